/*
 * Draws a full-screen controls editor with its own immediate-mode layout instead of widgets: every
 * frame recomputes which hero requirements the player meets, then draws the header, the hero rail,
 * the content list and the footer, recording a clickable Hotspot for each interactive area as it
 * goes. Clicks are matched against those hotspots, so input always acts on what the previous frame
 * drew. The content list is a flat list of rows rebuilt from the selected hero's sections whenever
 * the hero changes, while the world tab draws its own fixed layout from the last rules state
 * received. Key chips enter a listening state, and the next key or mouse button rebinds that
 * mapping, refreshes the key lookup and saves the options.
 */
package org.drabedex.client.gui;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.drabedex.client.power.ControlsKey;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.network.WorldRulesPayload;
import org.drabedex.power.lantern.ConstructLoadout;
import org.drabedex.power.lantern.ConstructStructure;
import org.drabedex.world.HeroGameRules;

/**
 * The control centre: a rail of heroes plus a world tab, and a scrolling list
 * of the chosen hero's keybinds and gestures. Clicking a key chip waits for the
 * next key or mouse button and binds it in place, saving straight to
 * Minecraft's own options.
 */
public class HeroControlsScreen extends Screen {
    private static final int HEADER_H = 38;
    private static final int FOOTER_H = 38;

    private static final int RAIL_ROW_H = 30;

    /**
     * The rail takes a quarter of the screen width, kept within these bounds.
     */
    private static final int RAIL_MIN = 112;
    private static final int RAIL_MAX = 168;
    /** Past this the rows stop growing. */
    private static final int MAX_ROW_W = 520;

    private static final int HEADING_H = 26;
    private static final int BIND_H = 26;
    private static final int GESTURE_H = 20;
    private static final int CHIP_W = 92;
    private static final int CHIP_H = 18;
    private static final int ICON = 16;

    /**
     * Sealed so the switch in drawContent can cover every kind of row without a default branch;
     * each kind has a fixed pixel height that scrolling and culling add up.
     */
    private sealed interface Row permits Row.Heading, Row.BindRow, Row.GestureRow {
        int height();

        record Heading(HeroControls.Section section) implements Row {
            @Override public int height() { return HEADING_H; }
        }

        record BindRow(HeroControls.Bind bind, HeroControls.Requirement requirement) implements Row {
            @Override public int height() { return BIND_H; }
        }

        record GestureRow(HeroControls.Section section, HeroControls.Gesture gesture) implements Row {
            @Override public int height() { return GESTURE_H; }
        }
    }

    /**
     * A clickable rectangle with half-open bounds, so two areas that share an edge never both
     * claim the same pixel.
     */
    private record Hotspot(int x, int y, int w, int h, Runnable action) {
        boolean hit(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        }
    }

    private final Screen parent;

    private HeroControls.Hero hero = HeroControls.Hero.SPIDER_MAN;

    /** True when the world tab is shown instead of a hero. */
    private boolean world;

    /** Accent colour of the world tab. */
    private static final int WORLD_ACCENT = 0xFF5B9BD5;

    /** Height of the world tab's game rules row. */
    private static final int RULE_H = 40;

    /**
     * Rows for the selected hero only, in draw order: each section's heading, then its binds, then
     * its gestures.
     */
    private final List<Row> rows = new ArrayList<>();

    /** Requirement of every hero's keybinds, so only binds that can actually fire count as clashing. */
    private final Map<KeyMapping, HeroControls.Requirement> live = new HashMap<>();

    /** Requirement results, recomputed at the start of each frame. */
    private final Map<HeroControls.Requirement, Boolean> metThisFrame = new EnumMap<>(HeroControls.Requirement.class);

    /**
     * Cleared and refilled on every frame in draw order; mouseClicked runs the first one hit, so
     * an area added earlier wins any overlap.
     */
    private final List<Hotspot> hotspots = new ArrayList<>();

    /**
     * Pixels scrolled down the content list, kept between 0 and maxScroll().
     */
    private int scroll;

    /** The keybind currently being pressed for, or null when none is. */
    private KeyMapping listening;

    /** Cached so the list does not allocate a stack every frame it is open. */
    private static final Map<Item, ItemStack> GEAR = new HashMap<>();

    /** The player's construct structures, read in init() to draw construct slot icons. */
    private final List<ConstructStructure> structures = new ArrayList<>();
    /**
     * Stays EMPTY, and structures stays empty, if init runs with no player.
     */
    private ConstructLoadout loadout = ConstructLoadout.EMPTY;

    public HeroControlsScreen(Screen parent) {
        super(Component.translatable("screen.hero.controls"));
        this.parent = parent;
    }

    private int accent() {
        return world ? WORLD_ACCENT : hero.accent();
    }

    private int railWidth() {
        // For example, a width of 640 gives 160, a width of 400 is raised to 112, and a width of
        // 800 is cut to 168.
        return Math.max(RAIL_MIN, Math.min(RAIL_MAX, width / 4));
    }

    private int pad() {
        return width < 480 ? 12 : 24;
    }

    private int contentLeft() {
        return railWidth() + pad();
    }

    private int rowWidth() {
        // For example, at a width of 640 this is min(520, 640 - 184 - 24) = 432.
        return Math.min(MAX_ROW_W, width - contentLeft() - pad());
    }

    private int contentTop() {
        return HEADER_H + 1;
    }

    private int contentBottom() {
        return height - FOOTER_H - 1;
    }

    @Override
    protected void init() {
        if (minecraft != null && minecraft.player != null) {
            loadout = minecraft.player.getAttachedOrCreate(HeroAttachments.CONSTRUCTS).sanitised();
            structures.clear();
            structures.addAll(minecraft.player.getAttachedOrCreate(HeroAttachments.STRUCTURES));
        }
        // Rows are rebuilt here as well, so the scroll position is clamped again to the current
        // view height.
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        // Every binding, every tab: this is how a clash across heroes surfaces at all.
        live.clear();
        for (HeroControls.Hero other : HeroControls.Hero.values()) {
            for (HeroControls.Section section : HeroControls.sections(other)) {
                for (HeroControls.Bind bind : section.binds()) {
                    // A mapping listed in more than one section keeps the requirement of the last
                    // one visited, because put replaces the earlier entry.
                    live.put(bind.mapping(), section.requirement());
                }
            }
        }
        for (HeroControls.Section section : HeroControls.sections(hero)) {
            rows.add(new Row.Heading(section));
            for (HeroControls.Bind bind : section.binds()) {
                rows.add(new Row.BindRow(bind, section.requirement()));
            }
            for (HeroControls.Gesture gesture : section.gestures()) {
                rows.add(new Row.GestureRow(section, gesture));
            }
        }
        // Clamped because the new hero's list may be shorter than the old scroll offset.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));
    }

    private int contentHeight() {
        int total = 0;
        for (Row row : rows) {
            total += row.height();
        }
        // The extra 8 matches the 8-pixel top margin drawContent puts before the first row.
        return total + 8;
    }

    private int maxScroll() {
        // For example, rows that sum to 392 give a content height of 400; with a 200-pixel view
        // the list can scroll 200 pixels.
        return Math.max(0, contentHeight() - (contentBottom() - contentTop()));
    }

    private void switchHero(HeroControls.Hero next) {
        hero = next;
        world = false;
        scroll = 0;
        // Any pending key capture is dropped so it cannot bind a mapping from the previous hero.
        listening = null;
        buildRows();
    }

    /**
     * Rows are not rebuilt here because the world tab draws its own layout and does not use them.
     */
    private void openWorld() {
        world = true;
        scroll = 0;
        listening = null;
        // Ask again every time the tab opens, so the rules shown are current.
        WorldRulesClient.refresh();
    }

    private void listen(KeyMapping mapping) {
        listening = mapping;
    }

    private void bind(InputConstants.Key key) {
        // listening is cleared before the null check, so the screen always leaves capture mode
        // whatever happens next.
        KeyMapping mapping = listening;
        listening = null;
        if (mapping == null) {
            return;
        }

        mapping.setKey(key);
        commit();
    }

    private void resetHero() {
        for (HeroControls.Bind bind : HeroControls.binds(hero)) {
            bind.mapping().setKey(bind.mapping().getDefaultKey());
        }
        listening = null;
        commit();
    }

    private void resetAll() {
        for (HeroControls.Bind bind : HeroControls.all()) {
            bind.mapping().setKey(bind.mapping().getDefaultKey());
        }
        // The key that opens this screen is not one of the hero binds, so reset it too.
        ControlsKey.OPEN.setKey(ControlsKey.OPEN.getDefaultKey());
        listening = null;
        commit();
    }

    private void commit() {
        // Rebuild the key lookup so a rebound key fires its new mapping.
        KeyMapping.resetMapping();
        if (minecraft != null) {
            minecraft.options.save();
        }
    }

    private boolean isLive(KeyMapping mapping) {
        HeroControls.Requirement requirement = live.get(mapping);
        // A mapping that belongs to no hero section, such as a vanilla one, has no requirement and
        // always counts as able to fire.
        return requirement == null || met(requirement);
    }

    /** The other mappings on the same key, but only when both of them can fire. */
    private List<Component> clashes(KeyMapping mapping) {
        // An unbound mapping, or one whose requirement is not met this frame, reports no clashes
        // at all.
        if (minecraft == null || mapping.isUnbound() || !isLive(mapping)) {
            return List.of();
        }
        List<Component> out = new ArrayList<>();
        for (KeyMapping other : minecraft.options.keyMappings) {
            // Only mappings on the same key that are also live count as clashes, so two binds
            // whose requirements rule each other out can share a key without a warning.
            if (other != mapping && !other.isUnbound() && mapping.same(other) && isLive(other)) {
                out.add(Component.translatable(other.getName()));
            }
        }
        return out;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // With nothing to capture, keys take the normal screen path, so Escape closes the screen
        // through onClose.
        if (listening == null) {
            return super.keyPressed(event);
        }
        // Escape unbinds the key instead of binding Escape.
        bind(event.key() == InputConstants.KEY_ESCAPE ? InputConstants.UNKNOWN : InputConstants.getKey(event));
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (listening != null) {
            // Any mouse button binds while listening, including the click that lands on the chip
            // itself, and the click never reaches the hotspots.
            bind(InputConstants.Type.MOUSE.getOrCreate(event.button()));
            return true;
        }

        for (Hotspot hotspot : hotspots) {
            if (hotspot.hit(event.x(), event.y())) {
                if (minecraft != null) {
                    minecraft.getSoundManager().play(SimpleSoundInstance
                            .forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f));
                }
                hotspot.action().run();
                return true;
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // Each scroll notch moves 14 pixels; scrolling up (positive vertical) lowers the offset,
        // and the result is clamped to the range 0 to maxScroll().
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) (vertical * 14)));
        return true;
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreenAndShow(parent);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // Hotspots from the last frame are dropped before anything draws, so each frame's click
        // areas match exactly what it showed.
        hotspots.clear();

        metThisFrame.clear();
        // Requirements are evaluated once per frame before any drawing, because met(), isLive()
        // and clashes() only read this cache; with no player every requirement counts as unmet.
        for (HeroControls.Requirement requirement : HeroControls.Requirement.values()) {
            metThisFrame.put(requirement, minecraft != null && minecraft.player != null && requirement.met(minecraft.player));
        }

        int rail = railWidth();
        context.fill(0, 0, width, height, 0xF014161A);

        context.fill(0, 0, width, HEADER_H, 0xFF1A1D23);
        context.fill(0, height - FOOTER_H, width, height, 0xFF1A1D23);

        context.fill(0, contentTop() - 1, width, contentTop(), 0xFF2A2F38);
        context.fill(0, contentBottom(), width, contentBottom() + 1, 0xFF2A2F38);
        context.fill(0, contentTop(), rail, contentBottom(), 0xFF1A1D23);
        context.fill(rail, contentTop(), rail + 1, contentBottom(), 0xFF2A2F38);

        // Accent strip along the top edge.
        context.fill(0, 0, width, 2, accent());

        drawHeader(context, mouseX, mouseY);
        drawRail(context, rail, mouseX, mouseY);
        drawContent(context, mouseX, mouseY);
        drawFooter(context, mouseX, mouseY);

        // Called last, so anything the base screen draws sits above the custom layout.
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    private void drawHeader(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        context.text(font, title, pad(), 15, 0xFFE8EAED);

        int chipX = width - pad() - CHIP_W;
        Component label = Component.translatable("screen.hero.controls.open");
        context.text(font, label, chipX - 8 - font.width(label), 15, 0xFF9AA0AA);
        // The key that opens this screen gets the same editable chip as the hero binds.
        drawKeyChip(context, ControlsKey.OPEN, chipX, 11, mouseX, mouseY);
    }

    private void drawRail(GuiGraphicsExtractor context, int rail, int mouseX, int mouseY) {
        HeroControls.Hero[] heroes = HeroControls.Hero.values();
        int rowY = contentTop() + 8;
        for (HeroControls.Hero candidate : heroes) {
            // A hero is highlighted only while the world tab is closed.
            boolean live = !world && candidate == hero;
            boolean hovered = mouseX >= 0 && mouseX < rail && mouseY >= rowY && mouseY < rowY + RAIL_ROW_H;

            if (live) {
                context.fill(0, rowY, rail, rowY + RAIL_ROW_H, 0xFF1B1F25);
                context.fill(0, rowY, 3, rowY + RAIL_ROW_H, candidate.accent());
            } else if (hovered) {
                context.fill(0, rowY, rail, rowY + RAIL_ROW_H, 0xFF252B34);
            }

            context.fakeItem(gear(candidate.icon()), 14, rowY + 7);
            context.text(font, Component.translatable(candidate.translationKey()), 38, rowY + 11, live ? 0xFFE8EAED : 0xFF9AA0AA);

            // Hero rows take clicks across the full rail width, even the padding around the icon
            // and name.
            hotspots.add(new Hotspot(0, rowY, rail, RAIL_ROW_H, () -> switchHero(candidate)));
            rowY += RAIL_ROW_H;
        }

        // The world tab sits below a divider, apart from the heroes.
        rowY += 6;
        context.fill(10, rowY, rail - 10, rowY + 1, 0xFF2A2F38);
        rowY += 7;

        boolean hovered = mouseX >= 0 && mouseX < rail && mouseY >= rowY && mouseY < rowY + RAIL_ROW_H;
        if (world) {
            context.fill(0, rowY, rail, rowY + RAIL_ROW_H, 0xFF1B1F25);
            context.fill(0, rowY, 3, rowY + RAIL_ROW_H, WORLD_ACCENT);
        } else if (hovered) {
            context.fill(0, rowY, rail, rowY + RAIL_ROW_H, 0xFF252B34);
        }

        context.fakeItem(gear(Items.GRASS_BLOCK), 14, rowY + 7);
        context.text(font, Component.translatable("screen.hero.controls.world"), 38, rowY + 11, world ? 0xFFE8EAED : 0xFF9AA0AA);

        // With N heroes this row starts at contentTop() + 8 + 30N + 13, below the divider gap.
        hotspots.add(new Hotspot(0, rowY, rail, RAIL_ROW_H, this::openWorld));
    }

    private void drawContent(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        if (world) {
            drawWorld(context, mouseX, mouseY);
            return;
        }

        int viewTop = contentTop();
        int viewBottom = contentBottom();
        int rail = railWidth();

        // Clips drawing to the area right of the rail divider so rows scrolled partly out of view
        // do not spill over the header or footer.
        context.enableScissor(rail + 1, viewTop, width, viewBottom);

        // The first row sits 8 pixels below the view top and every row moves up by the scroll
        // offset.
        int rowY = viewTop + 8 - scroll;
        for (Row row : rows) {
            int height = row.height();
            // Rows wholly above or below the view are skipped, which also keeps them from adding
            // hotspots.
            if (rowY + height > viewTop && rowY < viewBottom) {
                switch (row) {
                    case Row.Heading heading -> drawHeading(context, heading, rowY);
                    // Bind rows add key chip hotspots only for the part of the chip inside the
                    // view, so a chip partly off the view takes no clicks in its trimmed area.
                    case Row.BindRow bind -> drawBind(context, bind, rowY, mouseX, mouseY);
                    case Row.GestureRow gesture -> drawGesture(context, gesture, rowY);
                }
            }
            rowY += height;
        }

        context.disableScissor();

        drawScrollbar(context);
    }

    /**
     * The world tab: a row that opens the game rules screen, followed by the
     * server's answer about the rules and whether this player may edit them.
     */
    private void drawWorld(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        int x = contentLeft();
        int w = rowWidth();
        int y = contentTop() + 8;

        Component heading = Component.translatable("screen.hero.game_rules");
        context.text(font, heading, x, y + 13, WORLD_ACCENT);
        // The divider runs from just past the heading text to the right edge of the row.
        context.fill(x + font.width(heading) + 8, y + 16, x + w, y + 17, 0xFF2A2F38);

        y += 30;

        boolean hovered = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + RULE_H;
        context.fill(x, y, x + w, y + RULE_H, hovered ? 0xFF252B34 : 0xFF1B1F25);
        context.outline(x, y, w, RULE_H, hovered ? WORLD_ACCENT : 0xFF2A2F38);

        context.text(font, Component.translatable("screen.hero.controls.world.open"), x + 10, y + 8, 0xFFE8EAED);
        context.text(font, Component.translatable("screen.hero.controls.world.open.desc"), x + 10, y + 22, 0xFF6C737F);

        Component arrow = Component.literal(">");
        context.text(font, arrow, x + w - 12 - font.width(arrow), y + 16, hovered ? WORLD_ACCENT : 0xFF9AA0AA);

        // This hotspot calls minecraft without a null check, unlike the other handlers here.
        hotspots.add(new Hotspot(x, y, w, RULE_H, () -> minecraft.setScreenAndShow(new HeroGameRulesScreen(this))));

        y += RULE_H + 12;

        // No state yet means the server has not answered.
        WorldRulesPayload.State state = WorldRulesClient.state();
        if (state == null) {
            context.text(font, Component.translatable("screen.hero.controls.world.asking"), x, y, 0xFF6C737F);
            return;
        }

        // Shows the chosen value and the natural-lanterns rule value from the rules state the
        // server last sent.
        context.text(font,
                Component.translatable("screen.hero.controls.world.chosen", state.chosen(), state.get(HeroGameRules.NATURAL_LANTERNS)),
                x, y, 0xFF9AA0AA);

        y += 14;
        context.text(font,
                Component.translatable(state.canEdit() ? "screen.hero.controls.world.editable" : "screen.hero.controls.world.locked"),
                x, y, state.canEdit() ? 0xFF6C737F : 0xFFE5484D);
    }

    private void drawHeading(GuiGraphicsExtractor context, Row.Heading heading, int rowY) {
        Component label = Component.translatable(heading.section().translationKey());
        int x = contentLeft();
        int w = rowWidth();
        context.text(font, label, x, rowY + 13, accent());

        int ruleX = x + font.width(label) + 8;
        // An unmet requirement shows its own label after the heading, and the divider starts after
        // that label.
        if (!met(heading.section().requirement())) {
            Component needs = Component.translatable(heading.section().requirement().translationKey());
            context.text(font, needs, ruleX, rowY + 13, 0xFF6C737F);
            ruleX += font.width(needs) + 8;
        }
        context.fill(ruleX, rowY + 16, x + w, rowY + 17, 0xFF2A2F38);
    }

    private boolean met(HeroControls.Requirement requirement) {
        Boolean cached = metThisFrame.get(requirement);
        // A requirement missing from this frame's cache counts as unmet.
        return cached != null && cached;
    }

    private void drawBind(GuiGraphicsExtractor context, Row.BindRow row, int rowY, int mouseX, int mouseY) {
        HeroControls.Bind bind = row.bind();
        boolean usable = met(row.requirement());

        int rowLeft = contentLeft();
        int rowRight = rowLeft + rowWidth();

        // Hover also requires the cursor to be inside the view, so a row scrolled partly under the
        // header or footer does not light up through it.
        boolean hovered = mouseX >= rowLeft && mouseX < rowRight && mouseY >= rowY && mouseY < rowY + BIND_H - 2
                && mouseY >= contentTop() && mouseY < contentBottom();
        // Rows are drawn 2 pixels shorter than BIND_H, which leaves a gap between neighbouring
        // rows.
        context.fill(rowLeft, rowY, rowRight, rowY + BIND_H - 2, hovered ? 0xFF252B34 : 0xFF1B1F25);

        ItemStack icon = iconFor(bind);
        if (!icon.isEmpty()) {
            context.fakeItem(icon, rowLeft + 5, rowY + 4);
        } else {
            context.outline(rowLeft + 5, rowY + 4, ICON, ICON, 0xFF2A2F38);
        }

        List<Component> clash = clashes(bind.mapping());

        Component name = Component.translatable(bind.mapping().getName());
        int textX = rowLeft + 5 + ICON + 9;
        int nameColour = usable ? 0xFFE8EAED : 0xFF9AA0AA;

        // With clashes the name moves up and a second red line lists the clashing mappings under
        // it.
        if (clash.isEmpty()) {
            context.text(font, name, textX, rowY + 8, nameColour);
        } else {
            context.text(font, name, textX, rowY + 3, nameColour);
            context.text(font, clashLine(clash), textX, rowY + 14, 0xFFE5484D);
        }

        drawKeyChip(context, bind.mapping(), rowRight - 5 - CHIP_W, rowY + 3, mouseX, mouseY);
        // drawKeyChip has just appended exactly one hotspot, its chip, so taking the last entry
        // here gets that chip and nothing else.
        Hotspot chip = hotspots.remove(hotspots.size() - 1);
        // For example, a chip at contentTop() - 6 with height 18 is cut to a 12-pixel area
        // starting at contentTop(); a chip wholly outside the view adds no hotspot.
        int top = Math.max(chip.y(), contentTop());
        int bottom = Math.min(chip.y() + chip.h(), contentBottom());
        if (bottom > top) {
            hotspots.add(new Hotspot(chip.x(), top, chip.w(), bottom - top, chip.action()));
        }
    }

    private void drawGesture(GuiGraphicsExtractor context, Row.GestureRow row, int rowY) {
        int rowLeft = contentLeft();
        int rowRight = rowLeft + rowWidth();
        HeroControls.Section section = row.section();
        Component how = Component.translatable(section.gestureHowKey(row.gesture()));

        context.text(font, Component.translatable(section.gestureNameKey(row.gesture())),
                rowLeft + 5 + ICON + 9, rowY + 6, met(section.requirement()) ? 0xFF9AA0AA : 0xFF6C737F);
        context.text(font, how, rowRight - 5 - font.width(how), rowY + 6, 0xFF6C737F);
    }

    /**
     * A clickable chip showing the mapping's key. Clicking it waits for the next
     * key or mouse button and binds that; a clashing binding is drawn in the
     * warning colour.
     */
    private void drawKeyChip(GuiGraphicsExtractor context, KeyMapping mapping, int chipX, int chipY, int mouseX, int mouseY) {
        boolean waiting = mapping == listening;
        // While waiting for a key the chip skips the clash lookup, since its current key is about
        // to change.
        boolean clashing = !waiting && !clashes(mapping).isEmpty();
        boolean hovered = mouseX >= chipX && mouseX < chipX + CHIP_W && mouseY >= chipY && mouseY < chipY + CHIP_H;

        context.fill(chipX, chipY, chipX + CHIP_W, chipY + CHIP_H, waiting ? 0xFF2F3541 : hovered ? 0xFF2F3541 : 0xFF23272F);
        context.outline(chipX, chipY, CHIP_W, CHIP_H, waiting ? accent() : clashing ? 0xFFE5484D : 0xFF2A2F38);

        Component label = waiting
                ? Component.translatable("screen.hero.controls.press")
                : mapping.getTranslatedKeyMessage();

        // Colour priority runs waiting, then clashing, then unbound, then normal.
        int colour = waiting ? accent() : clashing ? 0xFFE5484D : mapping.isUnbound() ? 0xFF6C737F : 0xFFE8EAED;

        // The label is centred by width; a label wider than the chip overflows on both sides.
        context.text(font, label, chipX + (CHIP_W - font.width(label)) / 2, chipY + 5, colour);

        hotspots.add(new Hotspot(chipX, chipY, CHIP_W, CHIP_H, () -> listen(mapping)));
    }

    /**
     * Names up to two clashing bindings; past that, the first one and a count
     * of the rest.
     */
    private Component clashLine(List<Component> clash) {
        // Callers pass a non-empty list; drawBind calls this only after checking that clashes
        // exist.
        Component first = clash.get(0);
        if (clash.size() == 1) {
            return Component.translatable("screen.hero.controls.clash", first);
        }
        if (clash.size() == 2) {
            return Component.translatable("screen.hero.controls.clash.two", first, clash.get(1));
        }
        // For example, three clashes show the first name and a count of 2.
        return Component.translatable("screen.hero.controls.clash.more", first, clash.size() - 1);
    }

    private void drawScrollbar(GuiGraphicsExtractor context) {
        int max = maxScroll();
        // Nothing is drawn when the whole list fits, and this return also keeps the offset below
        // from dividing by zero.
        if (max == 0) {
            return;
        }

        int viewTop = contentTop();
        int height = contentBottom() - viewTop;
        // For example, a 200-pixel view over 400 pixels of content gives a thumb of 200 * 200 /
        // 400 = 100 pixels, never under 20.
        int thumb = Math.max(20, height * height / contentHeight());
        // Continuing that example, max is 200, so a scroll of 100 puts the thumb (200 - 100) * 100
        // / 200 = 50 pixels down the track.
        int offset = (height - thumb) * scroll / max;
        int barX = contentLeft() + rowWidth() + 8;

        context.fill(barX, viewTop + 8, barX + 2, contentBottom() - 8, 0xFF2A2F38);
        context.fill(barX, viewTop + 8 + offset, barX + 2, viewTop + 8 + offset + thumb, 0xFF6C737F);
    }

    private void drawFooter(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        int buttonY = height - FOOTER_H + 10;
        int h = 18;

        // In the world tab there is no hero to reset, so that button is left out.
        Component resetHero = Component.translatable("screen.hero.controls.reset_hero", Component.translatable(hero.translationKey()));
        Component resetAll = Component.translatable("screen.hero.controls.reset_all");
        Component microphone = Component.translatable("screen.hero.controls.microphone");
        Component debug = Component.translatable(HeroDebug.enabled() ? "screen.hero.controls.debug.on" : "screen.hero.controls.debug.off");

        // Each button is its label width plus 24 pixels of padding; Done is never narrower than
        // 62.
        int doneW = Math.max(62, font.width(CommonComponents.GUI_DONE) + 24);
        int allW = font.width(resetAll) + 24;
        int heroW = font.width(resetHero) + 24;
        int micW = font.width(microphone) + 24;
        int debugW = font.width(debug) + 24;

        // Buttons are laid out right to left from the Done button, each 8 pixels left of the one
        // before.
        int doneX = width - pad() - doneW;
        int allX = doneX - 8 - allW;
        // In the world tab heroX falls back to allX, so the microphone button moves right into the
        // space the hero reset would use.
        int heroX = world ? allX : allX - 8 - heroW;
        int micX = heroX - 8 - micW;
        int debugX = micX - 8 - debugW;

        drawButton(context, micX, buttonY, micW, h, microphone, mouseX, mouseY,
                () -> minecraft.setScreenAndShow(new VoiceSettingsScreen(this)));

        drawButton(context, debugX, buttonY, debugW, h, debug, mouseX, mouseY, HeroDebug::toggle);

        if (!world) {
            drawButton(context, heroX, buttonY, heroW, h, resetHero, mouseX, mouseY, this::resetHero);
        }
        drawButton(context, allX, buttonY, allW, h, resetAll, mouseX, mouseY, this::resetAll);
        drawButton(context, doneX, buttonY, doneW, h, CommonComponents.GUI_DONE, mouseX, mouseY, this::onClose);

        Component note = Component.translatable("screen.hero.controls.gesture_note");
        // The note is drawn only with at least 16 pixels left before the leftmost button, for
        // example pad 24 plus width 250 plus 16 is 290, which fits when debugX is 300.
        if (pad() + font.width(note) + 16 < debugX) {
            context.text(font, note, pad(), buttonY + 5, 0xFF6C737F);
        }
    }

    private void drawButton(GuiGraphicsExtractor context, int buttonX, int buttonY, int w, int h, Component label,
                            int mouseX, int mouseY,
                            Runnable action) {
        boolean hovered = mouseX >= buttonX && mouseX < buttonX + w && mouseY >= buttonY && mouseY < buttonY + h;
        context.fill(buttonX, buttonY, buttonX + w, buttonY + h, hovered ? 0xFF2F3541 : 0xFF23272F);
        context.outline(buttonX, buttonY, w, h, hovered ? accent() : 0xFF2A2F38);
        context.text(font, label, buttonX + (w - font.width(label)) / 2, buttonY + 5, hovered ? 0xFFE8EAED : 0xFF9AA0AA);
        hotspots.add(new Hotspot(buttonX, buttonY, w, h, action));
    }

    private ItemStack gear(Item item) {
        // The cache is static, so the stacks are shared by every instance of this screen and live
        // as long as the class.
        return GEAR.computeIfAbsent(item, ItemStack::new);
    }

    /**
     * The icon for a bind: its own item, or for a construct slot the structure
     * or item the loadout holds in that slot.
     */
    private ItemStack iconFor(HeroControls.Bind bind) {
        // A negative construct slot marks an ordinary bind, whose icon is its own item, if any.
        if (bind.constructSlot() < 0) {
            return bind.icon() == null ? ItemStack.EMPTY : gear(bind.icon());
        }

        // A structure in the slot wins over an item; only an empty structure entry falls back to
        // the slot's item.
        UUID shapeId = loadout.structureInSlot(bind.constructSlot());
        if (shapeId != null) {
            // A slot pointing at a structure the player no longer has shows no icon.
            for (ConstructStructure structure : structures) {
                if (structure.id().equals(shapeId)) {
                    return ConstructIcon.of(structure);
                }
            }
            return ItemStack.EMPTY;
        }

        Item item = loadout.inSlot(bind.constructSlot());
        return item == null ? ItemStack.EMPTY : ConstructIcon.of(item);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }
}
