// Stand-in for Minecraft's Inventory: 36 main slots, the selected hotbar slot, armour and offhand.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    @Override public int getContainerSize() { return INVENTORY_SIZE + 5; }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < INVENTORY_SIZE) return items.get(slot);
        return equipment.getOrDefault(extraSlot(slot), ItemStack.EMPTY);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) items.set(slot, stack);
        else equipment.put(extraSlot(slot), stack);
    }

    private static EquipmentSlot extraSlot(int slot) {
        return switch (slot - INVENTORY_SIZE) { case 0 -> EquipmentSlot.FEET; case 1 -> EquipmentSlot.LEGS; case 2 -> EquipmentSlot.CHEST; case 3 -> EquipmentSlot.HEAD; default -> EquipmentSlot.OFFHAND; };
    }

    ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? items.get(selected) : equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    void setItemBySlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) items.set(selected, stack);
        else equipment.put(slot, stack);
    }

    @Override public void setChanged() {}
    public Component getDisplayName() { return Component.translatable("container.inventory"); }
    public int getSelectedSlot() { return selected; }
    /**
     * Any int is accepted here, and a slot of 36 or more then makes the main-hand and
     * selected-item accessors throw, while Minecraft rejects non-hotbar slots at once.
     */
    public void setSelectedSlot(int slot) { this.selected = slot; }
    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }

    /**
     * Slots are filled in index order, so an empty early slot takes the stack before a matching
     * partial stack later on; Minecraft tops up matching stacks first, starting with the selected
     * slot.
     */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack here = items.get(i);
            if (here.isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            } else if (ItemStack.isSameItemSameComponents(here, stack) && here.getCount() < here.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                here.grow(moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    public void tick(Player player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, level, player, i == selected ? EquipmentSlot.MAINHAND : null);
        }
    }
}
