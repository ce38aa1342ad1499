package org.drabedex.client.suit;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.drabedex.equipment.HeroSlot;

/**
 * The Suit id for each slot, stored on a render state.
 */
public interface HeroSuitRenderState {

    /**
     * Null means the slot has no suit.
     */
    @Nullable
    Identifier hero$getSuit(HeroSlot slot);

    void hero$setSuit(HeroSlot slot, @Nullable Identifier suitId);
}
