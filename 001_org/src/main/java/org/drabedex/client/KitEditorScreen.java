/*
 * A screen for rearranging the item layout of one kit from a fixed list and saving it through
 * LayoutManager. Opening the screen or switching kit builds that kit's default items and armor in
 * code. It then places them by the slot order in LayoutManager's answer, or in the default order
 * when the answer is null. Clicks over a slot move stacks between the 37-slot grid and a single
 * held cursor stack, and each move marks the layout dirty; Back, Save and kit switching all refuse
 * while a stack is held, so no item is ever left off the grid. The static unsavedKit records a kit
 * that was left with unsaved edits, and the header marks that kit with an asterisk whenever it is
 * shown.
 */
package org.drabedex.client;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_1068;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_7923;
import net.minecraft.class_8685;
import net.minecraft.class_9288;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Slots and items are drawn by hand rather than through a container menu, so clicks and the held
 * stack are handled entirely by the fields and methods below.
 */
public class KitEditorScreen extends class_437 {
    /**
     * Drawn at 176x166 from a 256x256 sheet; guiX and guiY are centred on the same 176x166 size,
     * so the hand-placed slots line up with the slot art in this texture.
     */
    private static final class_2960 INVENTORY_TEXTURE = class_2960.method_60655(
            "minecraft", "textures/gui/container/inventory.png");

    /**
     * The screen that Back switches to.
     */
    private final class_437 parent;
    /**
     * Kept equal to KITS[currentKitIndex] by the constructor and cycleKit; the layout callback in
     * loadKit compares against it to drop answers meant for another kit.
     */
    private String currentKit = "Sword";

    /**
     * The array order sets the cycle order of the arrow buttons. A name matches a builder branch
     * case-insensitively, and a name with no branch yields a kit that is entirely empty.
     */
    private final String[] KITS = { "Sword", "Axe", "Mace", "Pot", "UHC", "Crystal", "SMP", "DiamondSMP", "NetheriteOP", "Cart", "Spear" };
    private int currentKitIndex = 0;

    /**
     * Holds 37 entries, the same length as the saved id arrays. Entries are null until the first
     * loadKit, so the drawing, saving and click code all test for null as well as for an empty
     * stack.
     */
    private class_1799[] inventory = new class_1799[37];
    /**
     * Display only: the click handler never reads or writes these, so armor cannot be moved. The
     * constructor fills every entry because drawing calls method_7960 on each entry with no null
     * check.
     */
    private final class_1799[] armorSlots = new class_1799[4];
    /**
     * The stack attached to the pointer during a move. It starts as the empty stack and must be
     * empty again before Back, Save or a kit switch is allowed.
     */
    private class_1799 cursorStack = class_1799.field_8037;

    /**
     * The message text stays set after it expires; only warningTicks decides whether it is drawn.
     */
    private String warningMsg = "";
    /**
     * Decremented once per render call, not per game tick, so a value of 60 lasts 60 frames.
     */
    private int warningTicks = 0;
    /**
     * Set by any click that moves a stack and cleared by saving or switching kit. It also stops
     * method_25426 from reloading the layout and lights the Save plate.
     */
    private boolean isDirty = false;

    /**
     * Static, so its value outlives this screen and is seen by the next instance; it holds at most
     * one kit name.
     */
    public static String unsavedKit = null;

    /**
     * Top-left corner of the inventory texture; every slot, plate and panel position is an offset
     * from these two values.
     */
    private int guiX, guiY;
    /**
     * Stays null if no client was present at init; drawing then skips the preview.
     */
    private class_591 playerModel;

    /**
     * The three tiers are picked in the order active, then hovered, then normal, so an active
     * plate keeps its colours even under the pointer.
     */
    private static final int PLATE_BORDER = 0xFF6E6E76;
    private static final int PLATE_BORDER_HOVER = 0xFFFFFFFF;
    private static final int PLATE_BORDER_ACTIVE = 0xFFFFCC33;
    private static final int PLATE_BODY = 0xC00A0A0C;
    private static final int PLATE_BODY_HOVER = 0xD0191922;
    private static final int PLATE_BODY_ACTIVE = 0xD8332711;

    /**
     * Draws a plate only; the click for the same rectangle goes to the invisible button that
     * addVButton registers beside it.
     */
    class VirtualButton {
        int x, y, width, height;
        Supplier<String> textSupplier;
        Supplier<Boolean> highlighted;

        /**
         * The text supplier runs on every frame, so a label can change without rebuilding the
         * buttons.
         */
        VirtualButton(int x, int y, int width, int height, Supplier<String> textSupplier, Supplier<Boolean> highlighted) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            this.textSupplier = textSupplier; this.highlighted = highlighted;
        }

        /**
         * Called every frame with the current pointer position; it reads no click state.
         */
        void render(class_332 graphics, int mx, int my) {
            // Both edges are inclusive, so a plate 60 wide reacts over 61 columns of pixels.
            boolean hovered = mx >= x && mx <= x + width && my >= y && my <= y + height;
            // A null highlight supplier means the plate is never shown as active.
            boolean active = highlighted != null && highlighted.get();
            int border = active ? PLATE_BORDER_ACTIVE : (hovered ? PLATE_BORDER_HOVER : PLATE_BORDER);
            int body = active ? PLATE_BODY_ACTIVE : (hovered ? PLATE_BODY_HOVER : PLATE_BODY);
            // The body fills the whole rectangle first, and the four 1-pixel edges below are
            // painted over it.
            graphics.method_25294(x, y, x + width, y + height, body);
            graphics.method_25294(x, y, x + width, y + 1, border);
            graphics.method_25294(x, y + height - 1, x + width, y + height, border);
            graphics.method_25294(x, y, x + 1, y + height, border);
            graphics.method_25294(x + width - 1, y, x + width, y + height, border);
            // Text colour follows the same active, hovered, normal precedence as the plate.
            int tc = active ? 0xFFFFCC33 : (hovered ? 0xFFFFFFFF : 0xFFDDDDDD);
            // Text is centred on x + width/2; the vertical offset (height - 8) / 2 gives 6 for the
            // 20-pixel plates used here.
            graphics.method_27534(KitEditorScreen.this.field_22793, class_2561.method_43470(textSupplier.get())
                    .method_27692(class_124.field_1067), x + width / 2, y + (height - 8) / 2, tc);
        }
    }

    /**
     * Rebuilt in method_25426 alongside the invisible buttons; both lists must be rebuilt together
     * or the plates and the clickable areas drift apart.
     */
    private final List<VirtualButton> virtualButtons = new ArrayList<>();

    /**
     * Overload for plates that never show the active state.
     */
    private void addVButton(int x, int y, int width, int height, Supplier<String> textSupplier, Runnable onClick) {
        addVButton(x, y, width, height, textSupplier, null, onClick);
    }

    /**
     * The invisible button and the VirtualButton get the same rectangle; changing one without the
     * other makes a plate respond to clicks in a different place than it is drawn.
     */
    private void addVButton(int x, int y, int width, int height, Supplier<String> textSupplier, Supplier<Boolean> highlighted, Runnable onClick) {
        // An invisible vanilla button handles clicks; the visible plate is drawn by VirtualButton.
        class_4185 btn = class_4185.method_46430(class_2561.method_43473(), b -> onClick.run()).method_46434(x, y, width, height).method_46431();
        // Alpha zero keeps the vanilla button from showing, while the button still takes its
        // click.
        btn.method_25350(0.0F);
        // Registering the button with the screen is what lets it receive clicks through
        // super.method_25402.
        this.method_37063(btn);
        // The plate is only stored here; the render method draws all stored plates on each frame.
        virtualButtons.add(new VirtualButton(x, y, width, height, textSupplier, highlighted));
    }

    /**
     * The initial kit is Sword at index 0, matching the field defaults.
     */
    public KitEditorScreen(class_437 parent) {
        super(class_2561.method_43470("Kit Editor"));
        this.parent = parent;
        // Armor entries must be non-null before the first frame, because drawing calls method_7960
        // on them directly.
        for (int i = 0; i < 4; i++) armorSlots[i] = class_1799.field_8037;
    }

    /**
     * Matching ignores case. An unknown or null name matches nothing and leaves the default Sword
     * kit, since equalsIgnoreCase(null) returns false.
     */
    public KitEditorScreen(class_437 parent, String initialKit) {
        this(parent);
        for (int i = 0; i < KITS.length; i++) {
            // The stored name is taken from KITS, not from the argument, so currentKit keeps its
            // canonical spelling, e.g. "uhc" becomes "UHC".
            if (KITS[i].equalsIgnoreCase(initialKit)) { this.currentKitIndex = i; this.currentKit = KITS[i]; break; }
        }
    }

    /**
     * Can run more than once for one screen, for example after a window resize, so everything it
     * builds must be reset here first.
     */
    @Override protected void method_25426() {
        super.method_25426();
        // Centres the texture: a 480x300 window gives guiX = (480 - 176) / 2 = 152 and guiY = (300
        // - 166) / 2 = 67.
        this.guiX = (this.field_22789 - 176) / 2;
        this.guiY = (this.field_22790 - 166) / 2;

        // Clearing prevents a second init from drawing every plate twice.
        virtualButtons.clear();
        // Back sits 6 pixels below the 166-pixel texture, at the left edge.
        addVButton(guiX, guiY + 172, 60, 20, () -> "Back", () -> {
            // Refusing while a stack is held keeps that stack from being lost when the screen
            // closes.
            if (!cursorStack.method_7960()) { showWarning("Place your item back in a slot first!"); return; }
            // Dirty edits record this kit in unsavedKit. A clean exit clears the marker only when
            // it names this kit, so a marker left by another kit survives.
            if (isDirty) unsavedKit = currentKit; else if (currentKit.equals(unsavedKit)) unsavedKit = null;
            // Switches back to the parent screen without saving anything.
            if (this.field_22787 != null) this.field_22787.method_1507(parent);
        });
        // Right-aligned with the texture at guiX + 96, and highlighted for as long as the layout
        // is dirty.
        addVButton(guiX + 176 - 80, guiY + 172, 80, 20, () -> "Save Layout", () -> isDirty, this::saveLayout);
        // The arrow plates sit 25 pixels above the texture; the right one at guiX + 156 ends flush
        // with the texture's 176-pixel width.
        addVButton(guiX, guiY - 25, 20, 20, () -> "<", () -> cycleKit(-1));
        addVButton(guiX + 156, guiY - 25, 20, 20, () -> ">", () -> cycleKit(1));

        // The model is rebuilt on each init from the client's model loader; it is only used for
        // the preview panel.
        if (this.field_22787 != null) {
            this.playerModel = new class_591(this.field_22787.method_31974().method_32072(class_5602.field_27577), false);
        }

        // Layouts are reloaded on init unless there are unsaved edits, so a resize keeps the
        // edits and held item, while a clean init picks up layouts saved elsewhere before the
        // kit is rebuilt.
        if (!isDirty) {
            // Layouts are reloaded before loadKit so that loadKit reads fresh data.
            LayoutManager.load();
            loadKit(KITS[currentKitIndex]);
        }
    }

    /**
     * Takes -1 or +1 from the arrow buttons.
     */
    private void cycleKit(int delta) {
        // A held stack would otherwise carry over into the new kit's grid.
        if (!cursorStack.method_7960()) { showWarning("Place item before switching!"); return; }
        // Adding KITS.length keeps the sum positive before the modulo: stepping back from index 0
        // gives (0 - 1 + 11) % 11 = 10, which is Spear.
        currentKitIndex = (currentKitIndex + delta + KITS.length) % KITS.length;
        currentKit = KITS[currentKitIndex];
        // loadKit resets the slots, so the new kit starts clean.
        loadKit(currentKit);
        // unsavedKit is not touched here, so a kit that was marked earlier keeps its asterisk.
        isDirty = false;
    }

    /**
     * Resets the countdown to 60 frames, so a new message replaces any message still showing.
     */
    private void showWarning(String msg) { this.warningMsg = msg; this.warningTicks = 60; }

    /**
     * Saves only item ids by slot; counts and components are rebuilt from the default kit when the
     * layout is loaded again.
     */
    private void saveLayout() {
        // The held stack has no slot yet, so saving now would lose its position.
        if (!cursorStack.method_7960()) { showWarning("You must place all items in a slot!"); return; }
        // One id per grid slot, indexed exactly as inventory is.
        String[] items = new String[37];
        for (int i = 0; i < 37; i++) {
            if (inventory[i] != null && !inventory[i].method_7960()) {
                // The registry id is the only thing recorded for a stack; loadKit later matches on
                // this id alone.
                class_2960 id = class_7923.field_41178.method_10221(inventory[i].method_7909());
                // Written as text such as "minecraft:diamond_sword".
                items[i] = id.toString();
            } else items[i] = "minecraft:air";
        }
        // Whatever message LayoutManager returns is shown; the render method colours it one way if
        // it contains "Saved" and another way otherwise.
        showWarning(LayoutManager.saveLayout(currentKit, items));
        isDirty = false;
        // Clears the marker only for this kit, leaving a marker for any other kit in place.
        if (currentKit.equals(unsavedKit)) unsavedKit = null;
    }

    /** Adds a gray lore line that looks like an enchantment and forces the enchantment glint. */
    private static void addFakeEnchantment(class_1799 item, String translationKey, String roman) {
        // The suffix is appended to the translated name as literal text, so it carries its own
        // leading space, as in " IV". An empty suffix gives a line with no numeral.
        class_5250 nameComp = class_2561.method_43471(translationKey).method_27693(roman).method_27692(class_124.field_1080);
        // Reads the existing lore, or the empty default when the stack has none, so repeated calls
        // stack their lines in call order.
        class_9290 current = item.method_58695(class_9334.field_49632, class_9290.field_49340);
        // A new list is built from the current lines, and the result is written back as a new
        // component.
        List<class_2561> newLore = new ArrayList<>(current.comp_2400());
        newLore.add(nameComp);
        item.method_57379(class_9334.field_49632, new class_9290(newLore));
        // The glint flag is set on every call, whether or not the stack already had one.
        item.method_57379(class_9334.field_49641, true);
    }

    /**
     * Returns a new four-entry array. Index 0 is drawn in the top armor row and index 3 in the
     * bottom one; a kit with no branch gets four empty entries.
     */
    private class_1799[] buildDefaultArmor(String kitName) {
        class_1799[] armor = new class_1799[4];
        // Entries start empty so that any slot a branch does not set still draws safely.
        for (int i = 0; i < 4; i++) armor[i] = class_1799.field_8037;
        
        // Every branch sets the items and gives them lore lines through addFakeEnchantment; no
        // real enchantment data is attached to any piece.
        if (kitName.equalsIgnoreCase("Sword")) {
            armor[0] = new class_1799(class_1802.field_8805); addFakeEnchantment(armor[0], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[0], "enchantment.minecraft.unbreaking", " III");
            armor[1] = new class_1799(class_1802.field_8058); addFakeEnchantment(armor[1], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[1], "enchantment.minecraft.unbreaking", " III");
            armor[2] = new class_1799(class_1802.field_8348); addFakeEnchantment(armor[2], "enchantment.minecraft.protection", " III"); addFakeEnchantment(armor[2], "enchantment.minecraft.unbreaking", " III");
            armor[3] = new class_1799(class_1802.field_8285); addFakeEnchantment(armor[3], "enchantment.minecraft.protection", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.unbreaking", " III");
        } else if (kitName.equalsIgnoreCase("Axe")) {
            armor[0] = new class_1799(class_1802.field_8805);
            armor[1] = new class_1799(class_1802.field_8058);
            armor[2] = new class_1799(class_1802.field_8348);
            armor[3] = new class_1799(class_1802.field_8285);
        } else if (kitName.equalsIgnoreCase("Pot")) {
            armor[0] = new class_1799(class_1802.field_8805); addFakeEnchantment(armor[0], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[0], "enchantment.minecraft.unbreaking", " III");
            armor[1] = new class_1799(class_1802.field_8058); addFakeEnchantment(armor[1], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[1], "enchantment.minecraft.unbreaking", " III");
            armor[2] = new class_1799(class_1802.field_8348); addFakeEnchantment(armor[2], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[2], "enchantment.minecraft.unbreaking", " III");
            armor[3] = new class_1799(class_1802.field_8285); addFakeEnchantment(armor[3], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.unbreaking", " III");
        } else if (kitName.equalsIgnoreCase("UHC")) {
            armor[0] = new class_1799(class_1802.field_8805); addFakeEnchantment(armor[0], "enchantment.minecraft.protection", " III");
            armor[1] = new class_1799(class_1802.field_8058); addFakeEnchantment(armor[1], "enchantment.minecraft.protection", " II");
            armor[2] = new class_1799(class_1802.field_8348); addFakeEnchantment(armor[2], "enchantment.minecraft.protection", " II");
            armor[3] = new class_1799(class_1802.field_8285); addFakeEnchantment(armor[3], "enchantment.minecraft.protection", " III");
        } else if (kitName.equalsIgnoreCase("Crystal")) {
            // The Crystal, SMP and Cart branches build the same four item types, and they differ
            // only in which lore lines they add.
            armor[0] = new class_1799(class_1802.field_22027); addFakeEnchantment(armor[0], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[0], "enchantment.minecraft.respiration", " III"); addFakeEnchantment(armor[0], "enchantment.minecraft.aqua_affinity", " I"); addFakeEnchantment(armor[0], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[0], "enchantment.minecraft.mending", " I");
            armor[1] = new class_1799(class_1802.field_22028); addFakeEnchantment(armor[1], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[1], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[1], "enchantment.minecraft.mending", " I");
            armor[2] = new class_1799(class_1802.field_22029); addFakeEnchantment(armor[2], "enchantment.minecraft.blast_protection", " IV"); addFakeEnchantment(armor[2], "enchantment.minecraft.swift_sneak", " III"); addFakeEnchantment(armor[2], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[2], "enchantment.minecraft.mending", " I");
            armor[3] = new class_1799(class_1802.field_22030); addFakeEnchantment(armor[3], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.feather_falling", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.soul_speed", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.depth_strider", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.mending", " I");
        } else if (kitName.equalsIgnoreCase("SMP")) {
            armor[0] = new class_1799(class_1802.field_22027); addFakeEnchantment(armor[0], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[0], "enchantment.minecraft.respiration", " III"); addFakeEnchantment(armor[0], "enchantment.minecraft.aqua_affinity", " I"); addFakeEnchantment(armor[0], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[0], "enchantment.minecraft.mending", " I");
            armor[1] = new class_1799(class_1802.field_22028); addFakeEnchantment(armor[1], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[1], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[1], "enchantment.minecraft.mending", " I");
            armor[2] = new class_1799(class_1802.field_22029); addFakeEnchantment(armor[2], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[2], "enchantment.minecraft.swift_sneak", " III"); addFakeEnchantment(armor[2], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[2], "enchantment.minecraft.mending", " I");
            armor[3] = new class_1799(class_1802.field_22030); addFakeEnchantment(armor[3], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.feather_falling", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.soul_speed", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.depth_strider", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.mending", " I");
        } else if (kitName.equalsIgnoreCase("NetheriteOP") || kitName.equalsIgnoreCase("NethPot")) {
            armor[0] = new class_1799(class_1802.field_22027); addFakeEnchantment(armor[0], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[0], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[0], "enchantment.minecraft.mending", " I");
            armor[1] = new class_1799(class_1802.field_22028); addFakeEnchantment(armor[1], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[1], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[1], "enchantment.minecraft.mending", " I");
            armor[2] = new class_1799(class_1802.field_22029); addFakeEnchantment(armor[2], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[2], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[2], "enchantment.minecraft.mending", " I");
            armor[3] = new class_1799(class_1802.field_22030); addFakeEnchantment(armor[3], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.mending", " I");
        } else if (kitName.equalsIgnoreCase("Mace")) {
            armor[0] = new class_1799(class_1802.field_22027); addFakeEnchantment(armor[0], "enchantment.minecraft.protection", " IV");
            armor[1] = new class_1799(class_1802.field_22028); addFakeEnchantment(armor[1], "enchantment.minecraft.protection", " IV");
            armor[2] = new class_1799(class_1802.field_22029); addFakeEnchantment(armor[2], "enchantment.minecraft.protection", " IV");
            armor[3] = new class_1799(class_1802.field_22030); addFakeEnchantment(armor[3], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.feather_falling", " IV");
        } else if (kitName.equalsIgnoreCase("Spear")) {
            armor[0] = new class_1799(class_1802.field_22027); addFakeEnchantment(armor[0], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[0], "enchantment.minecraft.unbreaking", " III");
            armor[1] = new class_1799(class_1802.field_22028); addFakeEnchantment(armor[1], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[1], "enchantment.minecraft.unbreaking", " III");
            armor[2] = new class_1799(class_1802.field_22029); addFakeEnchantment(armor[2], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[2], "enchantment.minecraft.unbreaking", " III");
            armor[3] = new class_1799(class_1802.field_22030); addFakeEnchantment(armor[3], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.feather_falling", " IV");
        } else if (kitName.equalsIgnoreCase("DiamondSMP")) {
            // Mending is given an empty suffix in this branch, so its lore line shows the name
            // alone.
            armor[0] = new class_1799(class_1802.field_8805); addFakeEnchantment(armor[0], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[0], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[0], "enchantment.minecraft.mending", "");
            armor[1] = new class_1799(class_1802.field_8058); addFakeEnchantment(armor[1], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[1], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[1], "enchantment.minecraft.mending", "");
            armor[2] = new class_1799(class_1802.field_8348); addFakeEnchantment(armor[2], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[2], "enchantment.minecraft.swift_sneak", " III"); addFakeEnchantment(armor[2], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[2], "enchantment.minecraft.mending", "");
            armor[3] = new class_1799(class_1802.field_8285); addFakeEnchantment(armor[3], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.feather_falling", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.depth_strider", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.mending", "");
        } else if (kitName.equalsIgnoreCase("Cart")) {
            armor[0] = new class_1799(class_1802.field_22027); addFakeEnchantment(armor[0], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[0], "enchantment.minecraft.respiration", " III"); addFakeEnchantment(armor[0], "enchantment.minecraft.aqua_affinity", " I"); addFakeEnchantment(armor[0], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[0], "enchantment.minecraft.mending", " I");
            armor[1] = new class_1799(class_1802.field_22028); addFakeEnchantment(armor[1], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[1], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[1], "enchantment.minecraft.mending", " I");
            armor[2] = new class_1799(class_1802.field_22029); addFakeEnchantment(armor[2], "enchantment.minecraft.blast_protection", " IV"); addFakeEnchantment(armor[2], "enchantment.minecraft.swift_sneak", " III"); addFakeEnchantment(armor[2], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[2], "enchantment.minecraft.mending", " I");
            armor[3] = new class_1799(class_1802.field_22030); addFakeEnchantment(armor[3], "enchantment.minecraft.protection", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.feather_falling", " IV"); addFakeEnchantment(armor[3], "enchantment.minecraft.depth_strider", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(armor[3], "enchantment.minecraft.mending", " I");
        }
        // The caller copies the four entries into armorSlots.
        return armor;
    }

    /** Counts how many slots each item id fills in the default kit. */
    public static Map<String, Integer> defaultKitSlotCounts(String kitName) {
        // Counts the slots an id fills, not the item amounts. For Pot, the potion id maps to 35
        // (slots 1 to 35), while the sword and the offhand item map to 1 each.
        Map<String, Integer> counts = new HashMap<>();
        for (class_1799 stack : generateDefaultKit(kitName)) {
            // Empty and null entries are skipped, so unused slots add no "air" key.
            if (stack == null || stack.method_7960()) continue;
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            // merge starts an id at 1 and adds 1 for each further slot with the same id.
            counts.merge(id.toString(), 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Builds a new array of new stacks on every call, so loadKit can put them into the grid
     * without changing the result of a later call. Index 36 is the offhand slot, and any slot a
     * branch leaves alone stays empty.
     */
    private static class_1799[] generateDefaultKit(String kitName) {
        class_1799[] kit = new class_1799[37];
        // Every slot starts as the empty stack, so callers never meet a null from this method.
        for (int i = 0; i < 37; i++) kit[i] = class_1799.field_8037;

        if (kitName.equalsIgnoreCase("Sword")) {
            class_1799 sword = new class_1799(class_1802.field_8802);
            addFakeEnchantment(sword, "enchantment.minecraft.unbreaking", " III");
            // The Sword kit fills only the first hotbar slot.
            kit[0] = sword;
        } else if (kitName.equalsIgnoreCase("Axe")) {
            class_1799 axe = new class_1799(class_1802.field_8556);
            addFakeEnchantment(axe, "enchantment.minecraft.sharpness", " I");
            kit[0] = axe;
            kit[1] = new class_1799(class_1802.field_8802);
            kit[2] = new class_1799(class_1802.field_8102);
            kit[3] = new class_1799(class_1802.field_8399);
            // The second constructor argument sets the stack size; here slot 9 gets a stack of 6.
            kit[9] = new class_1799(class_1802.field_8107, 6);
            kit[36] = new class_1799(class_1802.field_8255);
        } else if (kitName.equalsIgnoreCase("Pot")) {
            class_1799 sword = new class_1799(class_1802.field_8802);
            addFakeEnchantment(sword, "enchantment.minecraft.sharpness", " V");
            addFakeEnchantment(sword, "enchantment.minecraft.unbreaking", " III");
            addFakeEnchantment(sword, "enchantment.minecraft.sweeping_edge", " III");
            kit[0] = sword;
            // Each potion type is the same item with a different potion contents component, so all
            // four share one registry id.
            class_1799 regenPot = new class_1799(class_1802.field_8436); regenPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966));
            class_1799 healPot = new class_1799(class_1802.field_8436); healPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            class_1799 fireResPot = new class_1799(class_1802.field_8436); fireResPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_9003));
            class_1799 spdPot = new class_1799(class_1802.field_8436); spdPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8980));
            // Each slot receives the result of its own method_7972 call instead of the shared
            // template. Slots 1-3, 4-6, 7-9 and 10-35 are filled in turn, which is 35 potion slots
            // in all.
            for (int i = 1; i <= 3; i++) kit[i] = regenPot.method_7972();
            for (int i = 4; i <= 6; i++) kit[i] = healPot.method_7972();
            for (int i = 7; i <= 9; i++) kit[i] = fireResPot.method_7972();
            for (int i = 10; i < 36; i++) kit[i] = spdPot.method_7972();
            // The offhand slot 36 holds a stack of 5.
            kit[36] = new class_1799(class_1802.field_8176, 5);
        } else if (kitName.equalsIgnoreCase("UHC")) {
            class_1799 sword = new class_1799(class_1802.field_8802); addFakeEnchantment(sword, "enchantment.minecraft.sharpness", " III"); kit[0] = sword;
            class_1799 pick = new class_1799(class_1802.field_8556); addFakeEnchantment(pick, "enchantment.minecraft.efficiency", " III"); kit[1] = pick;
            class_1799 shov = new class_1799(class_1802.field_8377); addFakeEnchantment(shov, "enchantment.minecraft.efficiency", " III"); kit[4] = shov;
            class_1799 bow = new class_1799(class_1802.field_8102); addFakeEnchantment(bow, "enchantment.minecraft.power", " I"); kit[2] = bow;
            class_1799 crossbow = new class_1799(class_1802.field_8399); addFakeEnchantment(crossbow, "enchantment.minecraft.piercing", " I"); kit[3] = crossbow;
            // This stack is only a template, named and given the glint; slots 15 and 16 below
            // receive separate method_7972 results from it.
            class_1799 gap = new class_1799(class_1802.field_8575); gap.method_57379(class_9334.field_49631, class_2561.method_43470("Golden Head").method_27692(class_124.field_1065)); gap.method_57379(class_9334.field_49641, true);
            kit[5] = new class_1799(class_1802.field_8705);
            kit[6] = new class_1799(class_1802.field_8705);
            kit[7] = new class_1799(class_1802.field_8705);
            kit[8] = new class_1799(class_1802.field_8705);
            kit[9] = new class_1799(class_1802.field_8187);
            kit[10] = new class_1799(class_1802.field_8187);
            kit[11] = new class_1799(class_1802.field_8118, 64);
            kit[12] = new class_1799(class_1802.field_8118, 64);
            kit[13] = new class_1799(class_1802.field_8786, 8);
            kit[14] = new class_1799(class_1802.field_8463, 8);
            // Slots 18 to 35 stay empty in this kit.
            kit[15] = gap.method_7972();
            kit[16] = gap.method_7972();
            kit[17] = new class_1799(class_1802.field_8107, 10);
            kit[36] = new class_1799(class_1802.field_8255);
        } else if (kitName.equalsIgnoreCase("Crystal")) {
            class_1799 sword = new class_1799(class_1802.field_22022); addFakeEnchantment(sword, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(sword, "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(sword, "enchantment.minecraft.mending", " I"); kit[0] = sword;
            class_1799 pick = new class_1799(class_1802.field_22024); addFakeEnchantment(pick, "enchantment.minecraft.efficiency", " V"); addFakeEnchantment(pick, "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(pick, "enchantment.minecraft.mending", " I"); kit[1] = pick;
            class_1799 shield = new class_1799(class_1802.field_8255); addFakeEnchantment(shield, "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(shield, "enchantment.minecraft.mending", " I");
            // A stack of 64 with a potion contents component; it goes to slot 34 below.
            class_1799 tippedArrows = new class_1799(class_1802.field_8087, 64); tippedArrows.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8964));
            class_1799 crossbow = new class_1799(class_1802.field_8399); addFakeEnchantment(crossbow, "enchantment.minecraft.multishot", " I"); kit[2] = crossbow;
            class_1799 axe = new class_1799(class_1802.field_22025); addFakeEnchantment(axe, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(axe, "enchantment.minecraft.efficiency", " V"); addFakeEnchantment(axe, "enchantment.minecraft.unbreaking", " III");
            kit[3] = new class_1799(class_1802.field_8301, 64);
            kit[4] = new class_1799(class_1802.field_8301, 64);
            kit[5] = new class_1799(class_1802.field_8281, 64);
            kit[6] = new class_1799(class_1802.field_8281, 64);
            kit[7] = new class_1799(class_1802.field_23141, 64);
            kit[8] = shield;
            kit[9] = new class_1799(class_1802.field_8801, 64);
            // Slots 10-16 get stacks of 16 and slots 17-29 single items, so thirteen slots share
            // one id there.
            for(int i=10; i<=16; i++) kit[i] = new class_1799(class_1802.field_8634, 16);
            for(int i=17; i<=29; i++) kit[i] = new class_1799(class_1802.field_8288);
            kit[30] = new class_1799(class_1802.field_8463, 64); kit[31] = new class_1799(class_1802.field_8463, 64);
            kit[32] = new class_1799(class_1802.field_8287, 64); kit[33] = new class_1799(class_1802.field_8287, 64);
            // The shield built above goes to slot 8, and these two stacks fill slots 34 and 35.
            kit[34] = tippedArrows; kit[35] = axe;
            kit[36] = new class_1799(class_1802.field_8288);
        } else if (kitName.equalsIgnoreCase("SMP")) {
            class_1799 sword = new class_1799(class_1802.field_22022); addFakeEnchantment(sword, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(sword, "enchantment.minecraft.sweeping_edge", " III"); addFakeEnchantment(sword, "enchantment.minecraft.fire_aspect", " II"); addFakeEnchantment(sword, "enchantment.minecraft.knockback", " I"); addFakeEnchantment(sword, "enchantment.minecraft.unbreaking", " III"); kit[0] = sword;
            class_1799 sword2 = new class_1799(class_1802.field_22022); addFakeEnchantment(sword2, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(sword2, "enchantment.minecraft.sweeping_edge", " III"); addFakeEnchantment(sword2, "enchantment.minecraft.fire_aspect", " II"); addFakeEnchantment(sword2, "enchantment.minecraft.unbreaking", " III"); kit[1] = sword2;
            class_1799 axe = new class_1799(class_1802.field_22025); addFakeEnchantment(axe, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(axe, "enchantment.minecraft.efficiency", " V"); addFakeEnchantment(axe, "enchantment.minecraft.unbreaking", " III"); kit[2] = axe;
            class_1799 healPot = new class_1799(class_1802.field_8436); healPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            class_1799 regenPot = new class_1799(class_1802.field_8436); regenPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966));
            class_1799 slowPot = new class_1799(class_1802.field_8574); slowPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8969));
            kit[3] = new class_1799(class_1802.field_8634, 16);
            kit[4] = new class_1799(class_1802.field_8634, 16);
            kit[5] = new class_1799(class_1802.field_8463, 64);
            kit[6] = new class_1799(class_1802.field_8463, 64);
            kit[7] = new class_1799(class_1802.field_8288);
            kit[8] = new class_1799(class_1802.field_8287, 64);
            // Potions take slots 9-11, 12-23 and 24-35, which fills the rest of the main
            // inventory.
            for(int i=9; i<=11; i++) kit[i] = slowPot.method_7972();
            for(int i=12; i<=23; i++) kit[i] = healPot.method_7972();
            for(int i=24; i<=35; i++) kit[i] = regenPot.method_7972();
            kit[36] = new class_1799(class_1802.field_8255);
        } else if (kitName.equalsIgnoreCase("NetheriteOP") || kitName.equalsIgnoreCase("NethPot")) {
            class_1799 sword = new class_1799(class_1802.field_22022); addFakeEnchantment(sword, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(sword, "enchantment.minecraft.sweeping_edge", " III"); addFakeEnchantment(sword, "enchantment.minecraft.unbreaking", " III"); kit[0] = sword;
            kit[1] = new class_1799(class_1802.field_8287, 64);
            kit[2] = new class_1799(class_1802.field_8288);
            kit[3] = new class_1799(class_1802.field_8288);
            class_1799 healPot = new class_1799(class_1802.field_8436); healPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            class_1799 regenPot = new class_1799(class_1802.field_8436); regenPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966));
            class_1799 spdPot = new class_1799(class_1802.field_8436); spdPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8980));
            // Slots 4-9, 10-15 and 16-35 are filled with healing, regeneration and speed potions
            // in that order.
            for (int i=4; i<=9; i++) kit[i] = healPot.method_7972();
            for (int i=10; i<=15; i++) kit[i] = regenPot.method_7972();
            for (int i=16; i<36; i++) kit[i] = spdPot.method_7972();
            kit[36] = new class_1799(class_1802.field_8463, 64);
        } else if (kitName.equalsIgnoreCase("Mace")) {
            // The two maces have the same id, so loadKit tells them apart only by their order in
            // this array.
            class_1799 mace = new class_1799(class_1802.field_49814); addFakeEnchantment(mace, "enchantment.minecraft.wind_burst", " I"); addFakeEnchantment(mace, "enchantment.minecraft.density", " V"); addFakeEnchantment(mace, "enchantment.minecraft.unbreaking", " III"); kit[0] = mace;
            class_1799 mace2 = new class_1799(class_1802.field_49814); addFakeEnchantment(mace2, "enchantment.minecraft.breach", " IV"); addFakeEnchantment(mace2, "enchantment.minecraft.unbreaking", " III"); kit[1] = mace2;
            class_1799 sword = new class_1799(class_1802.field_22022); addFakeEnchantment(sword, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(sword, "enchantment.minecraft.unbreaking", " III"); kit[3] = sword;
            class_1799 axe = new class_1799(class_1802.field_22025); addFakeEnchantment(axe, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(axe, "enchantment.minecraft.unbreaking", " III"); kit[2] = axe;
            class_1799 shield = new class_1799(class_1802.field_8255); addFakeEnchantment(shield, "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(shield, "enchantment.minecraft.mending", " I");
            kit[4] = new class_1799(class_1802.field_8634, 16); kit[5] = new class_1799(class_1802.field_8634, 16); kit[6] = new class_1799(class_1802.field_8634, 16);
            kit[7] = new class_1799(class_1802.field_8463, 64); kit[8] = new class_1799(class_1802.field_8463, 64);
            kit[9] = new class_1799(class_1802.field_49098, 64); kit[10] = new class_1799(class_1802.field_49098, 64);
            kit[11] = shield;
            kit[12] = new class_1799(class_1802.field_8288);
            
            class_1799 healPot = new class_1799(class_1802.field_8436); healPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            class_1799 regenPot = new class_1799(class_1802.field_8436); regenPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966));
            class_1799 shulker = new class_1799(class_1802.field_8816);
            // 27 entries, all starting empty, are given to the container component below.
            class_2371<class_1799> contents = class_2371.method_10213(27, class_1799.field_8037);
            // Even indices get the healing potion and odd ones regeneration: index 0 heal, index 1
            // regen, and so on, 14 heal in all.
            for(int i=0; i<27; i++) contents.set(i, i % 2 == 0 ? healPot.method_7972() : regenPot.method_7972());
            // The list is turned into a container component and attached to the box item.
            shulker.method_57379(class_9334.field_49622, class_9288.method_57493(contents));
            kit[13] = shulker;
            
            class_1799 elytra = new class_1799(class_1802.field_8833); addFakeEnchantment(elytra, "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(elytra, "enchantment.minecraft.mending", " I"); kit[14] = elytra;
            
            // The same parity rule applies to slots 15-35: slot 15 is odd and gets regeneration,
            // slot 16 gets healing, and so on.
            for (int i=15; i<36; i++) kit[i] = (i % 2 == 0 ? healPot.method_7972() : regenPot.method_7972());
            kit[36] = new class_1799(class_1802.field_8288);
        } else if (kitName.equalsIgnoreCase("Spear")) {
            // Slot numbers are set out of order in this branch, but each slot from 0 to 36 is set
            // exactly once.
            class_1799 spear = new class_1799(class_1802.field_63390); addFakeEnchantment(spear, "enchantment.minecraft.lunge", " III"); addFakeEnchantment(spear, "enchantment.minecraft.sharpness", " V"); kit[0] = spear;
            class_1799 mace = new class_1799(class_1802.field_49814); addFakeEnchantment(mace, "enchantment.minecraft.wind_burst", " I"); addFakeEnchantment(mace, "enchantment.minecraft.density", " V"); addFakeEnchantment(mace, "enchantment.minecraft.unbreaking", " III"); kit[1] = mace;
            class_1799 sword = new class_1799(class_1802.field_22022); addFakeEnchantment(sword, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(sword, "enchantment.minecraft.unbreaking", " III"); kit[2] = sword;
            class_1799 axe = new class_1799(class_1802.field_22025); addFakeEnchantment(axe, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(axe, "enchantment.minecraft.unbreaking", " III"); kit[3] = axe;
            class_1799 shield = new class_1799(class_1802.field_8255); addFakeEnchantment(shield, "enchantment.minecraft.unbreaking", " III"); kit[4] = shield;
            kit[5] = new class_1799(class_1802.field_8634, 16); kit[6] = new class_1799(class_1802.field_8634, 16); kit[7] = new class_1799(class_1802.field_8634, 16);
            kit[8] = new class_1799(class_1802.field_8463, 64); kit[9] = new class_1799(class_1802.field_49098, 64); kit[10] = new class_1799(class_1802.field_49098, 64); kit[11] = new class_1799(class_1802.field_49098, 64);
            kit[12] = new class_1799(class_1802.field_8176, 64); kit[13] = new class_1799(class_1802.field_8288);
            kit[36] = new class_1799(class_1802.field_8288);
            
            class_1799 regenPot = new class_1799(class_1802.field_8436); regenPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966));
            class_1799 healPot = new class_1799(class_1802.field_8436); healPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            // Regeneration takes slots 14-25 and healing takes slots 26-35.
            for (int i=14; i<=25; i++) kit[i] = regenPot.method_7972();
            for (int i=26; i<=35; i++) kit[i] = healPot.method_7972();
        } else if (kitName.equalsIgnoreCase("DiamondSMP")) {
            class_1799 sword = new class_1799(class_1802.field_8802); addFakeEnchantment(sword, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(sword, "enchantment.minecraft.fire_aspect", " II"); addFakeEnchantment(sword, "enchantment.minecraft.unbreaking", " III"); kit[0] = sword;
            class_1799 axe = new class_1799(class_1802.field_8556); addFakeEnchantment(axe, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(axe, "enchantment.minecraft.unbreaking", " III"); kit[1] = axe;
            class_1799 pick = new class_1799(class_1802.field_22024); addFakeEnchantment(pick, "enchantment.minecraft.efficiency", " V"); addFakeEnchantment(pick, "enchantment.minecraft.silk_touch", " I"); addFakeEnchantment(pick, "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(pick, "enchantment.minecraft.mending", ""); kit[2] = pick;
            // The shield goes straight to the offhand slot 36.
            class_1799 shield = new class_1799(class_1802.field_8255); addFakeEnchantment(shield, "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(shield, "enchantment.minecraft.mending", ""); kit[36] = shield;
            kit[3] = new class_1799(class_1802.field_8463, 64); kit[4] = new class_1799(class_1802.field_8463, 64); kit[5] = new class_1799(class_1802.field_8288);
            kit[6] = new class_1799(class_1802.field_8705); kit[7] = new class_1799(class_1802.field_8705); kit[8] = new class_1799(class_1802.field_8705);
            kit[9] = new class_1799(class_1802.field_8233, 64); kit[10] = new class_1799(class_1802.field_8786, 64); kit[11] = new class_1799(class_1802.field_8583, 64); kit[12] = new class_1799(class_1802.field_8287, 64);
            
            class_1799 healPot = new class_1799(class_1802.field_8436); healPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            class_1799 strengthPot = new class_1799(class_1802.field_8436); strengthPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8983));
            class_1799 slowPot = new class_1799(class_1802.field_8436); slowPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8969));
            kit[13] = slowPot.method_7972(); kit[14] = slowPot.method_7972();
            kit[15] = strengthPot.method_7972(); kit[16] = strengthPot.method_7972();
            // Healing takes slots 17-31 and slot 32 is set below, so slots 33 to 35 stay empty.
            for (int i=17; i<=31; i++) kit[i] = healPot.method_7972();
            
            kit[32] = new class_1799(class_1802.field_8634, 16);
        } else if (kitName.equalsIgnoreCase("Cart")) {
            class_1799 sword = new class_1799(class_1802.field_22022); addFakeEnchantment(sword, "enchantment.minecraft.sharpness", " V"); addFakeEnchantment(sword, "enchantment.minecraft.knockback", " I"); addFakeEnchantment(sword, "enchantment.minecraft.unbreaking", " III"); kit[0] = sword;
            class_1799 bow = new class_1799(class_1802.field_8102); addFakeEnchantment(bow, "enchantment.minecraft.power", " V"); addFakeEnchantment(bow, "enchantment.minecraft.flame", " I"); addFakeEnchantment(bow, "enchantment.minecraft.punch", " I"); addFakeEnchantment(bow, "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(bow, "enchantment.minecraft.infinity", " I"); kit[1] = bow;
            class_1799 pick = new class_1799(class_1802.field_22024); addFakeEnchantment(pick, "enchantment.minecraft.efficiency", " V"); addFakeEnchantment(pick, "enchantment.minecraft.silk_touch", " I"); addFakeEnchantment(pick, "enchantment.minecraft.unbreaking", " III"); addFakeEnchantment(pick, "enchantment.minecraft.mending", " I"); kit[2] = pick;
            kit[3] = new class_1799(class_1802.field_8129, 64);
            // Twelve single items in slots 4-15.
            for(int i=4; i<=15; i++) kit[i] = new class_1799(class_1802.field_8069);
            kit[16] = new class_1799(class_1802.field_8463, 64); kit[17] = new class_1799(class_1802.field_8463, 64);
            kit[18] = new class_1799(class_1802.field_8786, 64); kit[19] = new class_1799(class_1802.field_8107, 64); kit[20] = new class_1799(class_1802.field_8287, 64);
            
            class_1799 regenPot = new class_1799(class_1802.field_8436); regenPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8966));
            class_1799 healPot = new class_1799(class_1802.field_8436); healPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8993));
            class_1799 slowPot = new class_1799(class_1802.field_8436); slowPot.method_57379(class_9334.field_49651, new class_1844(class_1847.field_8969));
            class_1799 shulker = new class_1799(class_1802.field_8816);
            class_2371<class_1799> cont = class_2371.method_10213(27, class_1799.field_8037);
            // Box indices 0-18 get single items and the rest get potions: 3 regen, 3 heal and 2
            // slowness.
            for (int i=0; i<=18; i++) cont.set(i, new class_1799(class_1802.field_8069));
            for (int i=19; i<=21; i++) cont.set(i, regenPot.method_7972());
            for (int i=22; i<=24; i++) cont.set(i, healPot.method_7972());
            for (int i=25; i<=26; i++) cont.set(i, slowPot.method_7972());
            shulker.method_57379(class_9334.field_49622, class_9288.method_57493(cont));
            
            for (int i=21; i<=23; i++) kit[i] = regenPot.method_7972();
            for (int i=24; i<=26; i++) kit[i] = healPot.method_7972();
            for (int i=27; i<=28; i++) kit[i] = slowPot.method_7972();
            // Two separate method_7972 results from one filled box template go to slots 29 and 30.
            kit[29] = shulker.method_7972();
            kit[30] = shulker.method_7972();
            for (int i=31; i<=34; i++) kit[i] = new class_1799(class_1802.field_8634, 16);
            kit[35] = new class_1799(class_1802.field_8583, 64);
            kit[36] = new class_1799(class_1802.field_8288);
        }
        // Returns the array untouched when the name matched no branch, so every slot is empty.
        return kit;
    }

    /**
     * The grid is cleared and the armor set at once, while the items themselves are placed only
     * inside the LayoutManager callback. Until that callback runs, the grid shows empty slots.
     */
    private void loadKit(String kitName) {
        // This clears items left from the previous kit, so a callback that is dropped leaves no
        // stale stacks behind.
        for (int i = 0; i < 37; i++) {
            inventory[i] = class_1799.field_8037;
        }
        // Copied into the existing final array, since armorSlots cannot be reassigned.
        System.arraycopy(buildDefaultArmor(kitName), 0, armorSlots, 0, 4);

        // Built once per call and captured by the callback, so the placement works on the stacks
        // made for this kit name.
        final class_1799[] generated = generateDefaultKit(kitName);

        LayoutManager.fetchLayoutForEditor(kitName, (String[] items) -> {
            // Ignore a late answer for a kit that is no longer shown.
            if (!kitName.equals(this.currentKit)) return;
            
            // A null answer means no saved layout, and the default order is used as built.
            if (items != null) {
                // Place the default kit's items into the saved slots by item id; unmatched ones fill the first free slots.
                List<class_1799> pool = new ArrayList<>();
                for (int i = 0; i < 37; i++) {
                    if (generated[i] != null && !generated[i].method_7960()) {
                        // Pool entries come from method_7972, so taking one out does not touch
                        // generated.
                        pool.add(generated[i].method_7972());
                    }
                }
                
                // A saved array longer than 37 is cut short, and a shorter one leaves the
                // remaining slots to the leftover pass.
                int limit = Math.min(items.length, 37);
                for (int i = 0; i < limit; i++) {
                    String savedId = items[i];
                    // Null and "minecraft:air" entries leave the slot for the leftover pass.
                    if (savedId != null && !savedId.equals("minecraft:air")) {
                        class_1799 match = class_1799.field_8037;
                        // A linear search that takes the first pool stack whose id matches. Stacks
                        // with the same id but different components, such as different potions,
                        // are handed out in default-slot order.
                        for (int j = 0; j < pool.size(); j++) {
                            class_1799 candidate = pool.get(j);
                            class_2960 candidateId = class_7923.field_41178.method_10221(candidate.method_7909());
                            if (candidateId.toString().equals(savedId)) {
                                match = candidate;
                                // Removing the match stops a later saved slot with the same id
                                // from taking it again.
                                pool.remove(j);
                                break;
                            }
                        }
                        // If no stack is left with the saved id, the slot stays empty. This
                        // happens when the saved layout names more slots of an id than the default
                        // kit provides.
                        if (!match.method_7960()) {
                            inventory[i] = match;
                        }
                    }
                }
                
                // Leftovers go into the lowest-index empty slots in pool order: with slots 0 and 2
                // empty and two leftovers, the first goes to 0 and the second to 2.
                for (class_1799 leftover : pool) {
                    for (int i = 0; i < 37; i++) {
                        // If there are more leftovers than empty slots, the extras are not placed
                        // anywhere; with 37 slots and at most 37 pool stacks this does not occur.
                        if (inventory[i] == null || inventory[i].method_7960()) {
                            inventory[i] = leftover;
                            break;
                        }
                    }
                }
            } else {
                // The generated stacks themselves go into the grid; this is safe because each call
                // builds new ones.
                System.arraycopy(generated, 0, inventory, 0, 37);
            }
        });
    }

    /**
     * Draws an L-shaped mark at each corner, with arms len long and t thick, using two rectangles
     * per corner, eight in all.
     */
    private void cornerBrackets(class_332 g, int x, int y, int w, int h, int len, int t, int c) {
        g.method_25294(x, y, x + len, y + t, c);
        g.method_25294(x, y, x + t, y + len, c);
        g.method_25294(x + w - len, y, x + w, y + t, c);
        g.method_25294(x + w - t, y, x + w, y + len, c);
        g.method_25294(x, y + h - t, x + len, y + h, c);
        g.method_25294(x, y + h - len, x + t, y + h, c);
        g.method_25294(x + w - len, y + h - t, x + w, y + h, c);
        g.method_25294(x + w - t, y + h - len, x + w, y + h, c);
    }

    /**
     * Drawing order matters here: the background first, then the panel, texture, preview, plates,
     * slots and held stack, with tooltips last so they sit on top.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTicks) {
        // The super call comes first, so everything below is painted over whatever it draws.
        super.method_25394(graphics, mouseX, mouseY, partialTicks);

        // A vertical gradient covering the whole window, which darkens whatever is behind the
        // screen.
        graphics.method_25296(0, 0, this.field_22789, this.field_22790, 0xCC05070C, 0x9A0A0F1A);

        // The panel extends 16 pixels past the texture on each side. Its top is clamped to at
        // least 2, so a small window with guiY = 30 gets by = 2 instead of -20.
        int bx = guiX - 16, by = Math.max(2, guiY - 50), bx2 = guiX + 176 + 16, by2 = guiY + 202;
        graphics.method_25296(bx, by, bx2, by2, 0xE00E1626, 0xE0090E1A);
        graphics.method_25294(bx, by, bx2, by + 1, 0x559AA8BE);
        graphics.method_25294(bx, by2 - 1, bx2, by2, 0x559AA8BE);
        graphics.method_25294(bx, by, bx + 1, by2, 0x559AA8BE);
        graphics.method_25294(bx2 - 1, by, bx2, by2, 0x559AA8BE);
        // Corner marks of 14 by 2 pixels are drawn over the panel's 1-pixel outline.
        cornerBrackets(graphics, bx, by, bx2 - bx, by2 - by, 14, 2, 0xFF42C8FF);

        // Horizontal centre of the 176-pixel texture.
        int cx = guiX + 88;
        graphics.method_27534(this.field_22793, class_2561.method_43470("KIT EDITOR").method_27692(class_124.field_1067), cx, guiY - 40, 0xFF42C8FF);
        graphics.method_25294(cx - 22, guiY - 30, cx + 22, guiY - 29, 0xFF42C8FF);

        // The asterisk and the alternate colour come only from unsavedKit, not from isDirty, so
        // edits made in this visit do not show here until Back is pressed.
        boolean unsaved = currentKit.equals(unsavedKit);
        String kname = currentKit.toUpperCase() + (unsaved ? " *" : "");
        graphics.method_27534(this.field_22793, class_2561.method_43470(kname).method_27692(class_124.field_1067), cx, guiY - 19, unsaved ? 0xFFFFCC33 : 0xFFFFFFFF);

        // The texture is drawn after the panel, so the slots sit on top of it.
        graphics.method_25290(class_10799.field_56883, INVENTORY_TEXTURE, guiX, guiY, 0.0F, 0.0F, 176, 166, 256, 256);

        // A flat box behind the player preview; it still shows when the preview is skipped.
        graphics.method_25294(guiX + 26, guiY + 8, guiX + 76, guiY + 84, 0xFF8B8B8B);
        if (this.field_22787 != null && this.playerModel != null) {
            // Player preview is best-effort; failures just leave the panel empty.
            try {
                String playerName = this.field_22787.method_1548().method_1676();
                class_8685 skin = SkinManager.getSkin(playerName);
                // Uses the skin texture from SkinManager when it has one; otherwise it falls back
                // to the default skin chosen from a name-based UUID built from "OfflinePlayer:"
                // plus the player's name.
                class_2960 skinId = (skin != null && skin.comp_1626() != null) ? skin.comp_1626().comp_3626() :
                    class_1068.method_4648(UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8))).comp_1626().comp_3626();
                // The model is drawn inside the same 50x76 box as the grey backdrop.
                graphics.method_70854(this.playerModel, skinId, 38.0F, 0.0F, 0.0F, 0.0F, guiX + 26, guiY + 8, guiX + 76, guiY + 84);
            } catch (Exception e) {}
        }

        // Plates are drawn after the texture, so they appear above the panel.
        for(VirtualButton b : virtualButtons) b.render(graphics, mouseX, mouseY);

        // The four armor rows are 18 pixels apart, down the left edge of the texture.
        int[] armorRowY = new int[]{ guiY + 8, guiY + 26, guiY + 44, guiY + 62 };
        for (int i = 0; i < 4; i++) {
            int ax = this.guiX + 8;
            int ay = armorRowY[i];
            // The highlight uses the same inclusive 16-pixel test as the inventory slots.
            if (mouseX >= ax && mouseX <= ax + 16 && mouseY >= ay && mouseY <= ay + 16) {
                graphics.method_25294(ax, ay, ax + 16, ay + 16, 0x80FFFFFF);
            }
            if (!armorSlots[i].method_7960()) {
                graphics.method_51427(armorSlots[i], ax, ay);
                graphics.method_51431(this.field_22793, armorSlots[i], ax, ay);
            }
        }

        // Every slot's highlight and item are drawn before any tooltip, so tooltips are never
        // covered by a later slot.
        for (int i = 0; i < 37; i++) {
            int slotX = getSlotX(i);
            int slotY = getSlotY(i);

            if (mouseX >= slotX && mouseX <= slotX + 16 && mouseY >= slotY && mouseY <= slotY + 16) {
                graphics.method_25294(slotX, slotY, slotX + 16, slotY + 16, 0x80FFFFFF);
            }

            if (inventory[i] != null && !inventory[i].method_7960()) {
                graphics.method_51427(inventory[i], slotX, slotY);
                graphics.method_51431(this.field_22793, inventory[i], slotX, slotY);
            }
        }

        if (warningTicks > 0) {
            // Centred on the window rather than the texture, 62 pixels above the texture's top.
            graphics.method_27534(this.field_22793, class_2561.method_43470(warningMsg).method_27692(warningMsg.contains("Saved") ? class_124.field_1060 : class_124.field_1061), this.field_22789 / 2, this.guiY - 62, 0xFFFFFFFF);
            // Counts down once per frame, so the message lasts as many frames as showWarning set.
            warningTicks--;
        }

        // Drawn after the slots and offset by 8, so a 16-pixel item is centred on the pointer.
        if (!cursorStack.method_7960()) {
            graphics.method_51427(cursorStack, mouseX - 8, mouseY - 8);
            graphics.method_51431(this.field_22793, cursorStack, mouseX - 8, mouseY - 8);
        }

        // Tooltips only show while nothing is held, which keeps them from hiding the held stack.
        for (int i = 0; i < 37; i++) {
            int slotX = getSlotX(i);
            int slotY = getSlotY(i);
            if (mouseX >= slotX && mouseX <= slotX + 16 && mouseY >= slotY && mouseY <= slotY + 16) {
                if (inventory[i] != null && !inventory[i].method_7960() && cursorStack.method_7960()) {
                    graphics.method_51446(this.field_22793, inventory[i], mouseX, mouseY);
                }
            }
        }

        // Armor tooltips follow the same rule as slot tooltips and come last of all.
        for (int i = 0; i < 4; i++) {
            int ax = this.guiX + 8;
            int ay = armorRowY[i];
            if (mouseX >= ax && mouseX <= ax + 16 && mouseY >= ay && mouseY <= ay + 16) {
                if (!armorSlots[i].method_7960() && cursorStack.method_7960()) {
                    graphics.method_51446(this.field_22793, armorSlots[i], mouseX, mouseY);
                }
            }
        }
    }

    // Slots 0-8 are the hotbar, 9-35 the main inventory, 36 the offhand.
    private int getSlotX(int index) { if (index == 36) return guiX + 77; if (index < 9) return guiX + 8 + (index * 18); return guiX + 8 + ((index - 9) % 9) * 18; }
    /**
     * Slot 9 is at (guiX + 8, guiY + 84) and slot 20 at (guiX + 8 + 2 * 18, guiY + 84 + 1 * 18) =
     * (guiX + 44, guiY + 102). The hotbar row is at guiY + 142 and the offhand slot at (guiX + 77,
     * guiY + 62).
     */
    private int getSlotY(int index) { if (index == 36) return guiY + 62; if (index < 9) return guiY + 142; return guiY + 84 + ((index - 9) / 9) * 18; }

    /**
     * Maps an armor stack to a humanoid equipment texture from the material named in its item
     * path, and returns null for an empty stack or an unknown material.
     */
    private class_2960 getArmorLayerTex(class_1799 stack, int slotIndex) {
        if (stack == null || stack.method_7960()) return null;
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        String type = null;
        // Tests run in this order and the first match wins. "gold" also matches paths spelled
        // "golden", so "golden_boots" gives the gold texture.
        if (path.contains("diamond")) type = "diamond";
        else if (path.contains("netherite")) type = "netherite";
        else if (path.contains("iron")) type = "iron";
        else if (path.contains("gold")) type = "gold";
        else if (path.contains("chainmail")) type = "chainmail";
        else if (path.contains("leather")) type = "leather";
        if (type == null) return null;
        // Index 2 takes the leggings texture, and every other index takes the main humanoid one.
        // For example, "iron_chestplate" at index 1 gives the path
        // textures/entity/equipment/humanoid/iron.png.
        if (slotIndex == 2) return class_2960.method_60655("minecraft", "textures/entity/equipment/humanoid_leggings/" + type + ".png");
        return class_2960.method_60655("minecraft", "textures/entity/equipment/humanoid/" + type + ".png");
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        // Slot rectangles do not overlap, so at most one slot can match a given click.
        for (int i = 0; i < 37; i++) {
            int slotX = getSlotX(i);
            int slotY = getSlotY(i);
            if (mouseX >= slotX && mouseX <= slotX + 16 && mouseY >= slotY && mouseY <= slotY + 16) {
                // Picking up: an empty cursor takes the whole stack and leaves the empty stack in
                // the slot.
                if (cursorStack.method_7960() && inventory[i] != null && !inventory[i].method_7960()) {
                    cursorStack = inventory[i];
                    inventory[i] = class_1799.field_8037;
                    isDirty = true;
                } 
                else if (!cursorStack.method_7960()) {
                    class_1799 temp = inventory[i];
                    inventory[i] = cursorStack;
                    // A null slot turns into the empty stack here, so cursorStack is never null.
                    cursorStack = (temp == null) ? class_1799.field_8037 : temp;
                    isDirty = true;
                }
                // The click is used up whenever it lands on a slot, even when both the cursor and
                // the slot are empty and nothing changes.
                return true;
            }
        }
        // Clicks outside every slot go to the base screen, where the invisible plate buttons are
        // checked.
        return super.method_25402(click, doubled);
    }
}
