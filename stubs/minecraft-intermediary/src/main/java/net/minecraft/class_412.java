// Stand-in for Minecraft's connect screen. The stand-in speaks no game protocol, so connecting only makes the
// entry the client's current server and says where it connects.
package net.minecraft;

public class class_412 {
    private class_412() {
    }

    /** @param cookies the cookies carried over from a transfer, or null */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 entry, boolean quickPlay, Object cookies) {
        client.connectTo(entry, address);
    }
}
