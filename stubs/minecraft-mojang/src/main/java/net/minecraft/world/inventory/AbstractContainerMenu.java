// Stand-in for Minecraft's AbstractContainerMenu: a menu's slots, the carried stack and plain clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    private final @Nullable MenuType<?> menuType;
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }
    public Slot getSlot(int index) { return slots.get(index); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { this.carried = stack; }
    public void slotsChanged(Container container) {}
    public void removed(Player player) {
        // Runs on either side and only tries the inventory; Minecraft does this on the server only
        // and drops what does not fit.
        if (!carried.isEmpty()) { player.getInventory().add(carried); carried = ItemStack.EMPTY; }
    }
    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    /** Plain left click: pick up, put down or swap with the carried stack. */
    public void clicked(int index, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) { quickMoveStack(player, index); return; }
        Slot slot = slots.get(index);
        // Any other click type acts as a pickup, and a right click moves the whole stack rather
        // than half or one.
        ClickAction action = button == 0 ? ClickAction.PRIMARY : ClickAction.SECONDARY;
        ItemStack here = slot.getItem();
        if (!carried.isEmpty() && carried.getItem().overrideStackedOnOther(carried, slot, action, player)) return;
        if (!here.isEmpty() && here.getItem().overrideOtherStackedOnMe(here, carried, slot, action, player, access())) return;
        if (carried.isEmpty()) {
            if (!here.isEmpty() && slot.mayPickup(player)) { carried = here; slot.set(ItemStack.EMPTY); }
        } else if (here.isEmpty()) {
            carried = slot.safeInsert(carried);
        } else if (slot.mayPlace(carried) && slot.mayPickup(player)) {
            slot.set(carried);
            carried = here;
        }
    }

    private SlotAccess access() {
        return new SlotAccess() {
            @Override public ItemStack get() { return carried; }
            @Override public boolean set(ItemStack stack) { carried = stack; return true; }
        };
    }

    protected boolean moveItemStackTo(ItemStack stack, int from, int to, boolean backwards) {
        boolean moved = false;
        for (int n = 0; n < to - from && !stack.isEmpty(); n++) {
            Slot slot = slots.get(backwards ? to - 1 - n : from + n);
            int before = stack.getCount();
            slot.safeInsert(stack);
            if (stack.getCount() != before) moved = true;
        }
        return moved;
    }
}
