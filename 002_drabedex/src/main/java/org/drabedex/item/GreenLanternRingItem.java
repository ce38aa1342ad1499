/*
 * ring item worn as hero gear in either hand slot. it reports one fixed gear id for every slot and
 * stack, and answers true to rendersWornAsItemModel.
 */
package org.drabedex.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroEquipmentItem;
import org.drabedex.equipment.HeroSlot;

public class GreenLanternRingItem extends Item implements HeroEquipmentItem {
    public static final Identifier GEAR_ID = Identifier.fromNamespaceAndPath("hero", "green_lantern_ring");

    public GreenLanternRingItem(Properties settings) {
        super(settings);
    }

    @Override
    public boolean canEquipIn(HeroSlot slot, ItemStack stack) {
        // the stack is never checked, so the ring's charge does not affect which slot accepts it.
        return slot == HeroSlot.RIGHT_HAND || slot == HeroSlot.LEFT_HAND;
    }

    @Override
    public boolean rendersWornAsItemModel() {
        return true;
    }

    @Override
    public @Nullable Identifier getGearId(HeroSlot slot, ItemStack stack) {
        return GEAR_ID;
    }
}
