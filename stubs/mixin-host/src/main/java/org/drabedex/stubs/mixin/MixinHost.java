// Stand-in for the part of Fabric's loader that boots Mixin: it creates the game's class loader over the classpath, starts
// Mixin with this host's service, adds every mixin config that a fabric.mod.json on the classpath names (client side, as
// the integrated server runs in the client's game), and then starts the launcher through that loader, so that each game
// class is loaded with its mixins applied. Once per JVM.
package org.drabedex.stubs.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class MixinHost {
    private static GameClassLoader loader;

    private MixinHost() {
    }

    /** The game's class loader, booting Mixin on the first call. */
    public static synchronized ClassLoader boot() {
        if (loader != null) return loader;
        loader = new GameClassLoader(classPath(), MixinHost.class.getClassLoader());
        MixinBootstrap.init();
        try {
            for (URL url : Collections.list(loader.findResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    if (!mod.has("mixins")) continue;
                    for (JsonElement config : mod.getAsJsonArray("mixins")) {
                        // An object entry may also name an environment; that is ignored here, so
                        // every config is added, whereas Fabric's loader adds only those for the
                        // running side.
                        Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try {
            // Fabric's loader moves Mixin through its phases the same way: the method is not public.
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin's phases could not be entered", e);
        }
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        loader.transformer = ((HostMixinService) MixinService.getService()).createTransformer();
        MixinExtrasBootstrap.init();
        Thread.currentThread().setContextClassLoader(loader);
        return loader;
    }

    /** Runs main(args) of that class as the game's class loader loads it. */
    public static void launch(String mainClass, String[] args) throws Throwable {
        Method main = Class.forName(mainClass, true, boot()).getMethod("main", String[].class);
        try {
            main.invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    static GameClassLoader loader() {
        return loader;
    }

    /** The classpath of the loader that loaded this host (Surefire's, where it lists a test run's classes), else the JVM's. */
    private static URL[] classPath() {
        if (MixinHost.class.getClassLoader() instanceof URLClassLoader host) return host.getURLs();
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            try {
                if (!entry.isEmpty()) urls.add(new File(entry).toURI().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(entry, e);
            }
        }
        return urls.toArray(new URL[0]);
    }
}
