// Stand-in for Minecraft's Language: the en_us lang files of the mods on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        // Only these six vanilla keys are known; other vanilla keys show as themselves.
        entries.put("gui.done", "Done");
        entries.put("container.crafting", "Crafting");
        entries.put("container.inventory", "Inventory");
        entries.put("options.on", "ON");
        entries.put("options.off", "OFF");
        entries.put("options.generic_value", "%s: %s");
        try {
            Enumeration<java.net.URL> files = Language.class.getClassLoader().getResources("assets");
            while (files.hasMoreElements()) {
                java.net.URL url = files.nextElement();
                // Jar entries are skipped, so only lang files in classpath directories load; the
                // game loads them from every resource pack.
                if (!"file".equals(url.getProtocol())) continue;
                java.io.File[] namespaces = new java.io.File(url.toURI()).listFiles();
                if (namespaces == null) continue;
                for (java.io.File ns : namespaces) {
                    java.io.File lang = new java.io.File(ns, "lang/en_us.json");
                    if (!lang.isFile()) continue;
                    try (Reader reader = Files.newBufferedReader(lang.toPath())) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException | RuntimeException e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
    }

    public static Language getInstance() { return INSTANCE; }
    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
    public boolean has(String key) { return entries.containsKey(key); }
}
