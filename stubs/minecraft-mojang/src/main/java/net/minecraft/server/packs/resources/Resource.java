// Stand-in for Minecraft's Resource: one resource file.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Resource {
    private final IoSupplier<InputStream> opener;

    public Resource(IoSupplier<InputStream> opener) {
        this.opener = opener;
    }

    public InputStream open() throws IOException { return opener.get(); }
    public BufferedReader openAsReader() throws IOException { return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8)); }

    @FunctionalInterface
    public interface IoSupplier<T> {
        T get() throws IOException;
    }
}
