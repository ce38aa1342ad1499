package org.drabedex.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.drabedex.client.MatchTracker;
import org.drabedex.client.MiniChat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Listens to every chat message the client receives to:
 *  1. Update the MiniChat overlay
 *  2. Pass it to MatchTracker
 */
@Mixin(class_338.class)
public class ChatMixin {

    /**
     * Runs at HEAD, so it sees every message before vanilla handles it.
     */
    @Inject(method = "method_44811",
            at = @At("HEAD"))
    private void onMessage(class_2561 message, class_7469 signature, class_7591 tag, CallbackInfo ci) {
        if (message == null) return;
        String raw = message.getString();

        // 1. MatchTracker
        MatchTracker.onChatMessage(raw);

        // 2. MiniChat overlay
        MiniChat.addMessage(raw);

        // 3. If this looks like a PM from/to the current opponent, add to private history
        String opp = MatchTracker.getOpponentName();
        if (opp != null && !opp.isEmpty()) {
            String lower = raw.toLowerCase();
            String oppLow = opp.toLowerCase();
            // Plain lowercase substring checks; any line where the opponent's name is followed by
            // ": " counts, public chat included.
            if (lower.contains("from " + oppLow) || lower.contains(oppLow + " whispered")
                    || lower.contains("you whispered to " + oppLow)
                    || lower.contains("[msg] " + oppLow) || lower.contains(oppLow + ": ")) {
                MiniChat.addPrivateMessage(raw);
            }
        }
    }

    /**
     * Also detect /leave and similar commands so MatchTracker is told immediately.
     */
    @Inject(method = "method_1803", at = @At("HEAD"))
    private void onCommand(String command, CallbackInfo ci) {
        // A null command becomes an empty string here, but the raw command is used again below.
        String cmd = command == null ? "" : command.trim().toLowerCase();
        if (cmd.startsWith("/leave") || cmd.startsWith("/hub")
                || cmd.startsWith("/lobby") || cmd.startsWith("/spawn")
                || cmd.startsWith("/server ")) {
            MatchTracker.onLeaveCommand();
        }

        // Track outgoing PMs (/msg or /w) while there is a current opponent
        if (command.startsWith("/msg ") || command.startsWith("/w ")) {
            String opp = MatchTracker.getOpponentName();
            if (opp != null && !opp.isEmpty()) {
                // Format as "You -> target: body" for the private history
                String[] parts = command.trim().split("\\s+", 3);
                if (parts.length >= 2) {
                    String target = parts[1];
                    if (!target.isEmpty()) {
                        String msgBody = parts.length >= 3 ? parts[2] : "";
                        MiniChat.addPrivateMessage("You -> " + target + ": " + msgBody);
                    }
                }
            }
        }
    }
}
