package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.drabedex.power.lantern.Constructs;
import org.drabedex.power.lantern.WillBlast;

/**
 * The lantern's attacks: fire a bolt or a wave, charge a blast, or cancel
 * the charge.  The server re-checks that the player has the power before
 * any attack.
 */
public record WillPayload(Act act) implements CustomPacketPayload
{
    /**
     * What the key does this tap: fire now, open the charge, or cancel it.
     */
    public enum Act
    {
        BOLT, WAVE, CHARGE, CANCEL
    }

    public static final Type<WillPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "will"));

    /**
     * Acts travel as their ordinal, so reordering or inserting constants in Act changes what old
     * clients mean; an index past the end fails in Act.values().
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WillPayload> CODEC =
            ByteBufCodecs.idMapper(i -> Act.values()[i], Act::ordinal)
                    .map(WillPayload::new, WillPayload::act)
                    .cast();

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return ID;
    }

    public static void initialize()
    {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) ->
        {
            ServerPlayer player = context.player();

            // Cancelling needs no power check.
            if (payload.act() == Act.CANCEL)
            {
                WillBlast.cancel(player);
                return;
            }

            // No power, no blast.
            if (!Constructs.hasPower(player))
            {
                return;
            }

            switch (payload.act())
            {
                case BOLT   -> WillBlast.bolt(player);
                case WAVE   -> WillBlast.wave(player);
                case CHARGE -> WillBlast.charge(player);
                // CANCEL already returned above, so this branch only keeps the switch total.
                default     -> {}
            }
        });
    }
}
