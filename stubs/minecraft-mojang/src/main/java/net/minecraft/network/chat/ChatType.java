// Stand-in for Minecraft's ChatType: how a chat line is shown.
package net.minecraft.network.chat;

public final class ChatType {
    private ChatType() {}

    /** A chat type bound to its sender's name. */
    public record Bound(Component name) {
    }
}
