// Stand-in for Minecraft's server address: host and port parsed from "host:port".
package net.minecraft;

public record class_639(String host, int port) {
    public static class_639 method_2950(String address) {
        int colon = address.lastIndexOf(':');
        // A bad port throws here; Minecraft gives its invalid address instead.
        if (colon < 0) return new class_639(address, 25565);
        return new class_639(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
