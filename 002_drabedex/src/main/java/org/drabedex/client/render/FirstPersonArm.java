package org.drabedex.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;

import org.drabedex.client.suit.Suit;
import org.drabedex.client.suit.SuitLoader;
import org.drabedex.client.suit.SuitResolver;
import org.drabedex.equipment.HeroAttachments;
import org.drabedex.equipment.HeroEquipment;
import org.drabedex.equipment.HeroSlot;

/**
 * Picks the texture for the local player's first-person arm: the suit resolved from the worn
 * shirt, in its slim or wide variant to match the skin, or the skin itself when there is none.
 */
public final class FirstPersonArm {
    private FirstPersonArm() {}

    /** The shirt texture to draw in this player's arms, or {@code skinTexture} to leave the skin. */
    public static Identifier texture(Identifier skinTexture) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return skinTexture;
        // Creates the equipment attachment if missing, so an unequipped player yields an empty
        // shirt slot, not null.
        HeroEquipment equipment = player.getAttachedOrCreate(HeroAttachments.EQUIPMENT);
        Suit suit = SuitLoader.get(SuitResolver.resolve(HeroSlot.SHIRT, equipment.get(HeroSlot.SHIRT)));
        if (suit == null) return skinTexture;
        // Slim skins have narrower arms, so the suit must supply the matching texture variant.
        boolean slim = player.getSkin().model() == PlayerModelType.SLIM;
        return suit.texture(slim);
    }
}
