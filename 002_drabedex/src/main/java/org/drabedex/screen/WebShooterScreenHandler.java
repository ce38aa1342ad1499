/*
 * Builds the cartridge menu. The private constructor loads each backing shooter stack into a Bays
 * container and adds that shooter's bay slots first, then the player's 27 main slots and 9 hotbar
 * slots, so indices below baySlotCount() are always bays. Edits to a Bays container, slot changes
 * and closing the menu all call persist, which copies each shooter's bay list back onto its stack
 * through WebShooterInventory.write. Menus built by the registered factories get an empty stack
 * list, so they use plain SimpleContainers and persist writes nothing.
 */
package org.drabedex.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.drabedex.item.WebCartridgeItem;
import org.drabedex.item.WebShooterInventory;

/**
 * Container menu for the cartridge bays of one or two Web-Shooters. Each shooter gets four bay
 * slots loaded from its item stack; the contents are written back to the stacks whenever they
 * change and when the menu is closed.
 */
public class WebShooterScreenHandler extends AbstractContainerMenu {
    /**
     * One container per shooter, in the same order as shooters, so persist can pair them by index.
     */
    private final List<Container> bays = new ArrayList<>();
    /**
     * Empty for menus made by the registered factories, in which case nothing is ever written
     * back.
     */
    private final List<ItemStack> shooters;

    public WebShooterScreenHandler(int syncId, Inventory playerInventory) {
        // Backs the WEB_SHOOTER type; its single bay container is a plain SimpleContainer.
        this(HeroScreenHandlers.WEB_SHOOTER, syncId, playerInventory, 1, List.of());
    }

    /** Creates the two-shooter menu without backing stacks. */
    public static WebShooterScreenHandler both(int syncId, Inventory player) {
        return new WebShooterScreenHandler(HeroScreenHandlers.WEB_SHOOTERS, syncId, player, 2, List.of());
    }

    /** Opens exactly these shooters as one menu. */
    public WebShooterScreenHandler(int syncId, Inventory playerInventory, List<ItemStack> selected) {
        // More than one stack picks the dual type, and the count is capped at 2, so three stacks
        // give two shooters and the third is ignored. An empty list gives the single type with no
        // bay slots.
        this(selected.size() > 1 ? HeroScreenHandlers.WEB_SHOOTERS : HeroScreenHandlers.WEB_SHOOTER,
                syncId, playerInventory, Math.min(2, selected.size()), selected);
    }

    private WebShooterScreenHandler(MenuType<?> type, int syncId, Inventory playerInventory, int shooterCount, List<ItemStack> stacks) {
        super(type, syncId);
        shooters = stacks;
        boolean two = shooterCount > 1;
        for (int hand = 0; hand < shooterCount; hand++) {
            // A hand past the end of stacks gets an empty SimpleContainer that reports no changes.
            Container inventory = hand < stacks.size() ? load(stacks.get(hand)) : new SimpleContainer(WebShooterInventory.BAY_COUNT);
            // Hooked up only after load has filled the container, so the setItem calls made while
            // loading do not write back.
            if (inventory instanceof Bays reporting) reporting.onChanged = this::persist;
            bays.add(inventory);
            for (int bay = 0; bay < WebShooterInventory.BAY_COUNT; bay++) {
                // With one shooter, bay b uses BAY_SLOTS[b] directly.
                int[] at = two ? WebShooterGuiLayout.BAY_SLOTS_DUAL[hand * WebShooterInventory.BAY_COUNT + bay] : WebShooterGuiLayout.BAY_SLOTS[bay];
                this.addSlot(new BaySlot(inventory, bay, at[0], at[1]));
            }
        }
        int[] inventoryY = two ? WebShooterGuiLayout.INVENTORY_Y_DUAL : WebShooterGuiLayout.INVENTORY_Y;
        // Main inventory slots 9 to 35 sit in rows 18 pixels apart; for example, row 1, column 2
        // is slot 2 + 9 + 9 = 20 at x 8 + 36 = 44.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, inventoryY[0] + row * 18));
        // Hotbar slots 0 to 8 go on the separate hotbar row.
        for (int col = 0; col < 9; col++)
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, inventoryY[1]));
    }

    public int shooterCount() { return bays.size(); }
    /**
     * Bay slots occupy indices 0 up to this value minus one, and quickMoveStack uses it as the
     * boundary.
     */
    public int baySlotCount() { return bays.size() * WebShooterInventory.BAY_COUNT; }

    /**
     * stored.get relies on read returning at least BAY_COUNT entries.
     */
    private static Container load(ItemStack shooter) {
        Bays inventory = new Bays(WebShooterInventory.BAY_COUNT);
        NonNullList<ItemStack> stored = WebShooterInventory.read(shooter);
        for (int bay = 0; bay < WebShooterInventory.BAY_COUNT; bay++) inventory.setItem(bay, stored.get(bay));
        return inventory;
    }

    /** Bay container that reports every change so it can be written back to the shooter. */
    private static final class Bays extends SimpleContainer {
        @Nullable private Runnable onChanged;

        private Bays(int size) { super(size); }

        @Override
        public void setChanged() {
            super.setChanged();
            // Null until a menu attaches its persist, so the container also works on its own.
            if (onChanged != null) onChanged.run();
        }
    }

    /** A bay slot accepts only cartridges, one at a time. */
    private static class BaySlot extends Slot {
        BaySlot(Container inventory, int index, int x, int y) { super(inventory, index, x, y); }

        @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof WebCartridgeItem; }
        @Override public int getMaxStackSize() { return 1; }
    }

    private void persist() {
        // Stops at the shorter of the two lists, so an empty shooters list writes nothing.
        for (int hand = 0; hand < shooters.size() && hand < bays.size(); hand++) {
            List<ItemStack> stacks = new ArrayList<>(WebShooterInventory.BAY_COUNT);
            for (int bay = 0; bay < WebShooterInventory.BAY_COUNT; bay++) stacks.add(bays.get(hand).getItem(bay));
            WebShooterInventory.write(shooters.get(hand), stacks);
        }
    }

    @Override
    public void slotsChanged(Container inventory) {
        super.slotsChanged(inventory);
        persist();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // The final write, so the stacks hold the bay contents after the menu closes.
        persist();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // On a shift-click, bay items move into the player slots and player items move into the
        // bays.
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack original = slot.getItem();
        ItemStack copy = original.copy();
        int bayCount = baySlotCount();
        if (index < bayCount) {
            // Reverse order starts the fill at the last slot, the rightmost hotbar slot.
            if (!moveItemStackTo(original, bayCount, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(original, 0, bayCount, false)) {
            return ItemStack.EMPTY;
        }
        // Clears the slot when everything moved; otherwise it marks the slot changed so a partial
        // move is kept.
        if (original.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
