// Stand-in for Fabric API's ServerMessageEvents.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.level.ServerPlayer;

public final class ServerMessageEvents {
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = Event.create(l -> (message, sender, params) -> {
        for (AllowChatMessage x : l) if (!x.allowChatMessage(message, sender, params)) return false;
        return true;
    });

    private ServerMessageEvents() {}

    public interface AllowChatMessage { boolean allowChatMessage(PlayerChatMessage message, ServerPlayer sender, ChatType.Bound params); }
}
