// Stand-in for the game's class loader of Fabric's loader: child-first over the game's classpath, it passes the bytes of
// each class through Mixin's transformer before defining it, and generates the classes Mixin makes up. Java's own classes,
// Mixin, ASM, MixinExtras, this host and the test runner come from the host's loader, so that there is one copy of each.
package org.drabedex.stubs.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends URLClassLoader {
    private static final List<String> HOST_CLASSES = List.of("java.", "javax.", "jdk.", "sun.", "org.spongepowered.",
            "org.objectweb.asm.", "com.llamalad7.mixinextras.", "org.drabedex.stubs.mixin.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "org.apache.maven.surefire.");
    private static final String SYNTHETIC = "org.spongepowered.asm.synthetic.";
    private final ClassLoader host;
    IMixinTransformer transformer;

    static {
        registerAsParallelCapable();
    }

    GameClassLoader(URL[] classPath, ClassLoader host) {
        super("game", classPath, ClassLoader.getPlatformClassLoader());
        this.host = host;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                boolean hostClass = !name.startsWith(SYNTHETIC) && HOST_CLASSES.stream().anyMatch(name::startsWith);
                byte[] bytes = hostClass ? null : transformed(name);
                if (bytes == null) return hostClass ? host.loadClass(name) : super.loadClass(name, resolve);
                int dot = name.lastIndexOf('.');
                if (dot > 0 && getDefinedPackage(name.substring(0, dot)) == null) {
                    definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
                }
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    /** The class's bytes from the game's classpath with its mixins applied, a class Mixin generates, or null. */
    private byte[] transformed(String name) {
        URL resource = findResource(name.replace('.', '/') + ".class");
        if (resource == null) {
            return transformer == null ? null : transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
        }
        try (InputStream in = resource.openStream()) {
            byte[] bytes = in.readAllBytes();
            return transformer == null ? bytes : transformer.transformClassBytes(name, name, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The class file of a class on the game's classpath (or Java's), as read before any transformation. */
    InputStream classFile(String name) {
        return getResourceAsStream(name.replace('.', '/') + ".class");
    }
}
