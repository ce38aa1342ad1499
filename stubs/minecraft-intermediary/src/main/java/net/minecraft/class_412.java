// Stand-in for Minecraft's connect screen: the client connects to the server at the address (see
// class_310.connectTo and SocketLink).
package net.minecraft;

public class class_412 {
    private class_412() {
    }

    /** @param cookies the cookies carried over from a transfer, or null */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 entry, boolean quickPlay, Object cookies) {
        // No connect screen opens. The parent, quickPlay and cookies are ignored.
        client.connectTo(entry, address);
    }
}
