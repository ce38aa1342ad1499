package org.drabedex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.drabedex.equipment.HeroAttachments;

/**
 * Client -> server: the wrists went up.
 *
 * Only the go-signal crosses from the client — as with {@link WebNetPayload} and
 * {@link SuperJumpPayload}. The server sets the launch-glide deadline itself.
 */
public record WebLaunchPayload() implements CustomPacketPayload {
    public static final WebLaunchPayload INSTANCE = new WebLaunchPayload();

    public static final Type<WebLaunchPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath("hero", "web_launch"));

    /**
     * Unit codec: the packet has no body, and every decode yields INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WebLaunchPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    /** Registers the codec and the server-side handler; the glide lasts 60 ticks. */
    public static void initialize() {
        PayloadTypeRegistry.serverboundPlay().register(ID, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(ID, (payload, context) ->
                context.player().setAttached(HeroAttachments.LAUNCH_GLIDE,
                        context.player().level().getGameTime() + 60L));
    }
}
