package org.drabedex.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroEquipmentItem;
import org.drabedex.equipment.HeroSlot;

// one piece of a superhero suit. worn in a HeroSlot; carries the id of
// the suit it completes.
public class SuitPieceItem extends Item implements HeroEquipmentItem {
    /**
     * The one slot this piece fits, fixed at construction.
     */
    private final HeroSlot slot;
    private final Identifier suit;

    public SuitPieceItem(Properties settings, HeroSlot slot, Identifier suit) {
        super(settings);
        this.slot = slot;
        this.suit = suit;
    }

    @Override
    public boolean canEquipIn(HeroSlot slot, ItemStack stack) {
        // The parameter shadows the field, so this.slot is needed to compare against the piece's
        // own slot.
        return slot == this.slot;
    }

    @Override
    public @Nullable Identifier getSuitId(HeroSlot slot, ItemStack stack) {
        // The same suit id is returned whatever slot is asked about.
        return suit;
    }
}
