/*
 * Lets the player bind constructs to loadout slots. The screen keeps three pieces of state: a
 * working copy of the loadout's slot ids, the item picked from the curated or discovered lists,
 * and a local copy of the player's custom shapes. Clicking a list row picks an entry; clicking a
 * slot writes the current tab's pick into that slot and sends the full loadout. Shape edits open
 * VoxelEditorScreen, which returns its result through acceptStructure, and every shape change
 * updates the player's attachment and sends the whole list. The tab, search text and scroll live
 * in fields so they survive the widget rebuild that a tab switch triggers.
 */
package org.drabedex.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.drabedex.client.power.ConstructKeys;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.network.SetConstructLoadoutPayload;
import org.drabedex.network.SetStructuresPayload;
import org.drabedex.power.lantern.ConstructLoadout;
import org.drabedex.power.lantern.ConstructStructure;
import org.drabedex.power.lantern.ConstructType;
import org.drabedex.power.lantern.Constructs;

/**
 * The construct equip screen: tabbed construct lists (curated, discovered, custom shapes) on the left, the five
 * loadout slots on the right. Click a list entry to select it, click a slot to bind it; every slot change sends
 * the whole loadout in one {@link SetConstructLoadoutPayload}.
 */
public class ConstructScreen extends Screen implements VoxelEditorScreen.ShapeSink {
    /**
     * The panel is centred by left() and top(), and every other position is an offset from that
     * corner.
     */
    private static final int PANEL_W = 256;
    private static final int PANEL_H = 224;
    /**
     * List rows are spaced ROW_H apart, but both the filled area and the click area stop 2 pixels
     * short, leaving a gap between rows.
     */
    private static final int ROW_H = 18;
    private static final int VISIBLE_ROWS = 8;
    private static final int LIST_W = 132;
    private static final int SLOT = 24;
    private static final int ICON = 16;
    private static final int SEARCH_H = 16;

    /**
     * SIMPLE lists what Constructs.discovered returns for the player, and CUSTOM lists the
     * player's own shapes rather than items.
     */
    private enum Tab { CURATED, SIMPLE, CUSTOM }

    /** Every built-in construct type, in declaration order. */
    private static final List<ConstructType> CURATED = List.of(ConstructType.values());

    /**
     * One id string per loadout slot, with "" meaning empty. It is edited in place and sent whole
     * by push().
     */
    private final List<String> slots;
    /**
     * This is not cleared on a tab switch. A slot click on the curated or simple tab binds it even
     * when it is not in the list currently shown.
     */
    private Item selected;
    /**
     * Index of the first visible row. It is reset to 0 on a tab switch and on any change to the
     * search text.
     */
    private int scroll;
    private Tab tab = Tab.CURATED;
    private final List<ConstructStructure> structures = new ArrayList<>();
    /**
     * Index into structures, or -1 for none. selectedStructure() bounds-checks it before use.
     */
    private int selectedStructure = -1;
    /**
     * Kept outside the EditBox so that init can restore the text after rebuildWidgets replaces the
     * box.
     */
    private String search = "";
    private EditBox searchBox;

    public ConstructScreen(ConstructLoadout loadout) {
        super(Component.translatable("screen.hero.constructs"));
        // Copied into a mutable list because slot clicks and deleteShape set entries. drawSlots
        // reads it up to ConstructLoadout.SLOTS.
        this.slots = new ArrayList<>(loadout.sanitised().slots());
    }

    /** {@link VoxelEditorScreen} hands back a shape: replace it by id, or add it while under 32 shapes. */
    @Override
    public void acceptStructure(ConstructStructure structure) {
        // A shape with a matching id replaces the old one in place and keeps its position, so
        // editing an existing shape does not duplicate it.
        for (int i = 0; i < structures.size(); i++) {
            if (structures.get(i).id().equals(structure.id())) {
                structures.set(i, structure);
                selectedStructure = i;
                pushStructures();
                return;
            }
        }
        // Once 32 shapes exist, a shape with a new id is dropped: nothing is added and nothing is
        // sent.
        if (structures.size() < 32) {
            structures.add(structure);
            selectedStructure = structures.size() - 1;
            pushStructures();
        }
    }

    /**
     * Replaces the local list with the player's attachment. The list is left empty when there is
     * no player.
     */
    private void loadStructures() {
        structures.clear();
        if (minecraft == null || minecraft.player == null) return;
        structures.addAll(minecraft.player.getAttachedOrCreate(HeroAttachments.STRUCTURES));
    }

    /** Custom shapes are one synced attachment: update the client copy, push the one write. */
    private void pushStructures() {
        // A snapshot of the list is taken so that the attachment and the payload do not share the
        // list this screen keeps editing.
        List<ConstructStructure> sent = List.copyOf(structures);
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.setAttached(HeroAttachments.STRUCTURES, sent);
        }
        // The payload is sent even when there is no local player to update.
        ClientPlayNetworking.send(new SetStructuresPayload(sent));
    }

    private ConstructStructure selectedStructure() {
        return (selectedStructure >= 0 && selectedStructure < structures.size()) ? structures.get(selectedStructure) : null;
    }

    private void openEditor(ConstructStructure structure) {
        // This screen is passed as the sink, so the editor's result comes back through
        // acceptStructure.
        minecraft.setScreenAndShow(new VoxelEditorScreen(this, structure));
    }

    private int left() {
        return (this.width - PANEL_W) / 2;
    }

    private int top() {
        return (this.height - PANEL_H) / 2;
    }

    private int listTop() {
        // List rows and slots both start 66 pixels down, below the tab buttons at +24 and the
        // search box at +46.
        return top() + 66;
    }

    private int slotX() {
        // The slot column sits 12 pixels in from the panel's right edge.
        return left() + PANEL_W - 12 - SLOT;
    }

    @Override
    protected void init() {
        int x = left();
        int y = top();
        // Shapes are reloaded on every init, including each rebuild, which re-reads the attachment
        // that pushStructures keeps current.
        loadStructures();
        addRenderableWidget(Button.builder(Component.translatable("screen.hero.constructs.tab.curated"),
                        b -> switchTab(Tab.CURATED))
                .bounds(x + 12, y + 24, 60, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.hero.constructs.tab.simple"),
                        b -> switchTab(Tab.SIMPLE))
                .bounds(x + 76, y + 24, 60, 18).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.hero.constructs.tab.custom"),
                        b -> switchTab(Tab.CUSTOM))
                .bounds(x + 140, y + 24, 60, 18).build());
        // The new, edit and delete buttons exist only on the custom tab. Because of this, a tab
        // switch must rebuild the widgets.
        if (tab == Tab.CUSTOM) {
            addRenderableWidget(Button.builder(Component.translatable("screen.hero.constructs.shape.new"),
                            b -> newShape()).bounds(x + 12, y + PANEL_H - 26, 62, 18).build());
            addRenderableWidget(Button.builder(Component.translatable("screen.hero.constructs.shape.edit"),
                            b -> editShape()).bounds(x + 78, y + PANEL_H - 26, 62, 18).build());
            addRenderableWidget(Button.builder(Component.translatable("screen.hero.constructs.shape.delete"),
                            b -> deleteShape()).bounds(x + 144, y + PANEL_H - 26, 62, 18).build());
        }
        searchBox = new EditBox(font, x + 12, y + 46, LIST_W, SEARCH_H,
                Component.translatable("screen.hero.constructs.search"));
        searchBox.setHint(Component.translatable("screen.hero.constructs.search"));
        searchBox.setMaxLength(32);
        searchBox.setValue(search);
        // The responder is attached after setValue, so restoring the saved text on a rebuild does
        // not reset the scroll.
        searchBox.setResponder(text -> {
            search = text;
            scroll = 0;
        });
        addRenderableWidget(searchBox);
    }

    private void switchTab(Tab next) {
        tab = next;
        scroll = 0;
        if (next == Tab.CUSTOM) loadStructures();
        // rebuildWidgets runs init again, which creates the tab's own buttons and a fresh search
        // box.
        rebuildWidgets();
    }

    private void newShape() {
        // The selection is cleared first. The empty shape's id is not yet in the list, so
        // acceptStructure appends it and selects it.
        selectedStructure = -1;
        openEditor(ConstructStructure.empty("Construct"));
    }

    private void editShape() {
        ConstructStructure current = selectedStructure();
        if (current != null) openEditor(current);
    }

    /** Delete the selected shape and unbind it from any slot pointing at it. */
    private void deleteShape() {
        ConstructStructure current = selectedStructure();
        if (current == null) return;
        // Every slot that holds this shape's id is cleared, not only the first one.
        String bound = ConstructLoadout.idOf(current.id());
        boolean unbound = false;
        for (int s = 0; s < slots.size(); s++) {
            if (bound.equals(slots.get(s))) {
                slots.set(s, "");
                unbound = true;
            }
        }
        structures.remove(selectedStructure);
        // The selection stays at the same index, now the next shape, or falls back to the last
        // shape. For example, deleting index 2 of 3 gives min(2, 1) = 1. Deleting the only shape
        // gives -1.
        selectedStructure = Math.min(selectedStructure, structures.size() - 1);
        // The scroll is clamped to the shorter list. For example, with 10 shapes and scroll 2,
        // deleting one gives min(2, 9 - 8) = 1. With 8 or fewer shapes the value goes negative and
        // is floored to 0.
        scroll = Math.max(0, Math.min(scroll, structures.size() - VISIBLE_ROWS));
        pushStructures();
        // The loadout is resent only when a slot actually lost its binding.
        if (unbound) push();
    }

    /** The contents of the active tab, before search. */
    private List<Item> tabContents() {
        // Custom shapes are not Items, so this list is empty on that tab and drawShapes renders
        // the shapes instead.
        if (tab == Tab.CUSTOM) return List.of();
        if (tab == Tab.SIMPLE) {
            return minecraft != null && minecraft.player != null ? Constructs.discovered(minecraft.player) : List.of();
        }
        List<Item> items = new ArrayList<>(CURATED.size());
        for (ConstructType type : CURATED) items.add(type.shape());
        return items;
    }

    /** The active tab's contents, filtered by the search text — matching the shown name or the id. */
    private List<Item> visible() {
        List<Item> all = tabContents();
        // The needle is trimmed and lower-cased with the ROOT locale. An item matches if its
        // lower-cased display name or its loadout id contains the needle.
        String needle = search.trim().toLowerCase(java.util.Locale.ROOT);
        if (needle.isEmpty()) return all;
        List<Item> found = new ArrayList<>();
        for (Item item : all) {
            if (name(item).getString().toLowerCase(java.util.Locale.ROOT).contains(needle)
                    || ConstructLoadout.idOf(item).contains(needle)) {
                found.add(item);
            }
        }
        return found;
    }

    private Component name(Item item) {
        // The name comes from the cached icon stack, so it matches the stack drawn in the row.
        return ConstructIcon.of(item).getHoverName();
    }

    private void push() {
        ClientPlayNetworking.send(new SetConstructLoadoutPayload(new ConstructLoadout(List.copyOf(slots))));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x();
        double my = event.y();
        int x = left();
        // On the custom tab this list is empty, so the item-row loop below never matches there.
        List<Item> shown = visible();
        if (tab == Tab.CUSTOM) {
            // On the custom tab, widgets get the click before the shape rows. On other tabs they
            // get it only after rows and slots miss.
            if (super.mouseClicked(event, doubleClick)) return true;
            for (int row = 0; row < VISIBLE_ROWS; row++) {
                int index = scroll + row;
                if (index >= structures.size()) break;
                int rowY = listTop() + row * ROW_H;
                // This hit box matches the hover box in drawShapes: LIST_W wide and ROW_H - 2
                // tall.
                if (mx >= x + 12 && mx < x + 12 + LIST_W && my >= rowY && my < rowY + ROW_H - 2) {
                    selectedStructure = index;
                    return true;
                }
            }
        }
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int index = scroll + row;
            if (index >= shown.size()) break;
            int rowY = listTop() + row * ROW_H;
            if (mx >= x + 12 && mx < x + 12 + LIST_W && my >= rowY && my < rowY + ROW_H - 2) {
                selected = shown.get(index);
                return true;
            }
        }
        // The slots are stacked SLOT + 4 apart. A click binds the active tab's pick, or clears the
        // slot when nothing is picked, and then sends the whole loadout.
        for (int slot = 0; slot < ConstructLoadout.SLOTS; slot++) {
            int slotY = listTop() + slot * (SLOT + 4);
            if (mx >= slotX() && mx < slotX() + SLOT && my >= slotY && my < slotY + SLOT) {
                if (tab == Tab.CUSTOM) {
                    ConstructStructure current = selectedStructure();
                    slots.set(slot, current == null ? "" : ConstructLoadout.idOf(current.id()));
                } else {
                    slots.set(slot, selected == null ? "" : ConstructLoadout.idOf(selected));
                }
                push();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) {
        // The range depends on the tab. For example, with 12 rows the maximum scroll is 4. A wheel
        // notch moves one row by sign, with positive (up) decreasing the scroll. The event is
        // always consumed.
        int rows = tab == Tab.CUSTOM ? structures.size() : visible().size();
        int max = Math.max(0, rows - VISIBLE_ROWS);
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(vertical)));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float a) {
        int x = left();
        int y = top();
        context.fill(x, y, x + PANEL_W, y + PANEL_H, 0xF0061A11);
        context.fill(x, y, x + PANEL_W, y + 1, 0xFF117B4E);
        context.fill(x, y + PANEL_H - 1, x + PANEL_W, y + PANEL_H, 0xFF117B4E);
        context.text(this.font, this.title, x + 12, y + 11, 0xFFB8F6CC);

        context.text(this.font, Component.translatable("screen.hero.constructs.bound"),
                slotX() - 46, y + 51, 0xFF389E6A);

        // These x positions match the tab buttons in init, so the underline sits beneath the
        // active tab.
        int tabX = switch (tab) {
            case CURATED -> x + 12;
            case SIMPLE -> x + 76;
            case CUSTOM -> x + 140;
        };
        context.fill(tabX, y + 42, tabX + 60, y + 43, 0xFF95D9AE);

        if (tab == Tab.CUSTOM) drawShapes(context, x, mouseX, mouseY);
        else drawList(context, x, mouseX, mouseY);
        drawSlots(context, mouseX, mouseY);
        // Widgets are drawn last so they sit on top of the panel fill.
        super.extractRenderState(context, mouseX, mouseY, a);
    }

    private void drawList(GuiGraphicsExtractor context, int x, int mouseX, int mouseY) {
        List<Item> shown = visible();
        if (shown.isEmpty()) {
            // An empty simple tab with no search means nothing has been discovered. Any other
            // empty list is reported as no match.
            Component empty = tab == Tab.SIMPLE && search.trim().isEmpty()
                    ? Component.translatable("screen.hero.constructs.nothing_carried")
                    : Component.translatable("screen.hero.constructs.no_match");
            context.text(this.font, empty, x + 14, listTop() + 5, 0xFF0E452B);
            return;
        }
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int index = scroll + row;
            if (index >= shown.size()) break;
            Item item = shown.get(index);
            int rowY = listTop() + row * ROW_H;
            boolean hovered = mouseX >= x + 12 && mouseX < x + 12 + LIST_W
                    && mouseY >= rowY && mouseY < rowY + ROW_H - 2;
            // The selected colour takes precedence over the hover colour.
            int fill = item == selected ? 0xFF095D3B : hovered ? 0xFF0E452B : 0xFF0A2E1D;
            context.fill(x + 12, rowY, x + 12 + LIST_W, rowY + ROW_H - 2, fill);
            ItemStack icon = ConstructIcon.of(item);
            context.fakeItem(icon, x + 12 + 1, rowY);
            context.text(this.font, name(item), x + 12 + ICON + 5, rowY + 5,
                    item == selected ? 0xFFB8F6CC : 0xFF95D9AE);
        }
        drawScrollbar(context, x, shown.size());
    }

    /** The shape tab: one row per shape — icon, name, and a form badge. */
    private void drawShapes(GuiGraphicsExtractor context, int x, int mouseX, int mouseY) {
        if (structures.isEmpty()) {
            context.text(this.font, Component.translatable("screen.hero.constructs.shape.none"),
                    x + 14, listTop() + 5, 0xFF0E452B);
            return;
        }
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int index = scroll + row;
            if (index >= structures.size()) break;
            ConstructStructure shape = structures.get(index);
            int rowY = listTop() + row * ROW_H;
            boolean hovered = mouseX >= x + 12 && mouseX < x + 12 + LIST_W
                    && mouseY >= rowY && mouseY < rowY + ROW_H - 2;
            int fill = index == selectedStructure ? 0xFF095D3B : hovered ? 0xFF0E452B : 0xFF0A2E1D;
            context.fill(x + 12, rowY, x + 12 + LIST_W, rowY + ROW_H - 2, fill);
            context.fakeItem(ConstructIcon.of(shape), x + 12 + 1, rowY);
            context.text(this.font, Component.literal(shape.name()), x + 12 + ICON + 5, rowY + 5,
                    index == selectedStructure ? 0xFFB8F6CC : 0xFF95D9AE);
            // The badge is placed 32 pixels in from the row's right edge and shows held or built.
            context.text(this.font, Component.translatable(shape.form() == ConstructStructure.Form.HELD
                            ? "screen.hero.voxel.form.held" : "screen.hero.voxel.form.built"),
                    x + 12 + LIST_W - 32, rowY + 5, 0xFF389E6A);
        }
        drawScrollbar(context, x, structures.size());
    }

    private void drawScrollbar(GuiGraphicsExtractor context, int x, int rows) {
        // The bar is drawn only when there are more rows than VISIBLE_ROWS. The thumb is
        // proportional, with a minimum of 12. For example, 20 rows gives barHeight 142, thumb 142
        // * 8 / 20 = 56 and travel 86. At scroll 6 of max 12 the offset is 86 * 6 / 12 = 43.
        if (rows <= VISIBLE_ROWS) return;
        int barTop = listTop();
        int barHeight = VISIBLE_ROWS * ROW_H - 2;
        int thumb = Math.max(12, barHeight * VISIBLE_ROWS / rows);
        int travel = barHeight - thumb;
        int max = rows - VISIBLE_ROWS;
        int offset = max == 0 ? 0 : travel * scroll / max;
        // The bar sits 2 pixels to the right of the list.
        int barX = x + 12 + LIST_W + 2;
        context.fill(barX, barTop, barX + 2, barTop + barHeight, 0xFF0A2E1D);
        context.fill(barX, barTop + offset, barX + 2, barTop + offset + thumb, 0xFF389E6A);
    }

    /** The custom shape a slot id points at, or null if it names none. */
    private ConstructStructure structureBound(String id) {
        java.util.UUID bound = ConstructLoadout.structureIdOf(id);
        // A null here means the id is not a custom-shape id.
        if (bound == null) return null;
        // The search runs over the local list only. If the id is not found, null is returned and
        // drawSlots falls back to an item lookup.
        for (ConstructStructure structure : structures) {
            if (structure.id().equals(bound)) return structure;
        }
        return null;
    }

    private void drawSlots(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        for (int slot = 0; slot < ConstructLoadout.SLOTS; slot++) {
            int slotY = listTop() + slot * (SLOT + 4);
            int sx = slotX();
            String bound = slots.get(slot);
            ConstructStructure structure = structureBound(bound);
            // A shape binding is checked first, and the item lookup runs only when no shape
            // matched.
            Item filled = structure != null ? null : ConstructLoadout.itemFor(bound);
            if (filled != null || structure != null) {
                context.fill(sx, slotY, sx + SLOT, slotY + SLOT, 0xFF0E452B);
                context.fill(sx + 2, slotY + 2, sx + SLOT - 2, slotY + SLOT - 2, 0xFF095D3B);
                context.fill(sx + 5, slotY + 5, sx + SLOT - 5, slotY + SLOT - 5, 0xFF117B4E);
            }
            if (filled != null) {
                context.fakeItem(ConstructIcon.of(filled), sx + 4, slotY + 4);
            } else if (structure != null) {
                // At most the first two characters are shown, and an empty name shows nothing.
                String initials = structure.name().substring(0, Math.min(2, structure.name().length()));
                context.text(this.font, Component.literal(initials), sx + SLOT / 2 - this.font.width(initials) / 2,
                        slotY + SLOT / 2 - 4, 0xFFB8F6CC);
            } else {
                context.fill(sx, slotY, sx + SLOT, slotY + SLOT, 0xF0061A11);
                context.outline(sx, slotY, SLOT, SLOT, 0xFF0A2E1D);
            }
            // The label shows whatever key is currently bound to this slot's summon mapping. It is
            // dimmed when the slot is empty.
            Component key = ConstructKeys.summon(slot).getTranslatedKeyMessage();
            context.text(this.font, key, sx - 46, slotY + 8,
                    filled == null && structure == null ? 0xFF0E452B : 0xFF95D9AE);
            if (mouseX >= sx && mouseX < sx + SLOT && mouseY >= slotY && mouseY < slotY + SLOT) {
                if (filled != null) context.setTooltipForNextFrame(this.font, name(filled), mouseX, mouseY);
                else if (structure != null) context.setTooltipForNextFrame(this.font, Component.literal(structure.name()), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
