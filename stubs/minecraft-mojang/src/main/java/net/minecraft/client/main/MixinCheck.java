// Part of the stand-in launcher: loads, through the game's class loader that applies the mods' mixins (MixinHost), every
// class that a mixin of the configs a mod names targets, so that each mixin is applied at the start; Mixin itself stops
// the start with its error when one can't apply. Mixin classes are read as class files, never loaded.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

final class MixinCheck {
    private final ClassLoader loader;
    final List<String> errors = new ArrayList<>();
    int mixins;
    int targets;

    MixinCheck(ClassLoader loader) {
        this.loader = loader;
    }

    void checkConfig(String resource) throws IOException {
        JsonObject config;
        try (InputStream in = loader.getResourceAsStream(resource)) {
            if (in == null) {
                errors.add("mixin config " + resource + " is missing");
                return;
            }
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        for (String list : new String[] {"mixins", "client"}) {
            if (!config.has(list)) continue;
            for (JsonElement name : config.getAsJsonArray(list)) checkMixin(pkg + "." + name.getAsString());
        }
    }

    private void checkMixin(String name) throws IOException {
        mixins++;
        AnnotationNode annotation = annotation(read(name), "Lorg/spongepowered/asm/mixin/Mixin;");
        if (annotation == null) {
            errors.add(name + " has no @Mixin");
            return;
        }
        for (int i = 0; i < annotation.values.size(); i += 2) {
            for (Object target : (List<?>) annotation.values.get(i + 1)) {
                String targetName = target instanceof Type t ? t.getClassName() : ((String) target).replace('/', '.');
                try {
                    // Loading the target through the game's class loader applies its mixins; one that can't apply throws.
                    Class.forName(targetName, false, loader);
                    targets++;
                } catch (ClassNotFoundException e) {
                    errors.add(name + ": target " + targetName + " is missing");
                }
            }
        }
    }

    private ClassNode read(String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new IOException("no class file for " + name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            return node;
        }
    }

    @SafeVarargs
    private static List<AnnotationNode> annotations(List<AnnotationNode>... lists) {
        List<AnnotationNode> all = new ArrayList<>();
        for (List<AnnotationNode> list : lists) if (list != null) all.addAll(list);
        return all;
    }

    private static AnnotationNode annotation(ClassNode node, String desc) {
        return annotation(node.invisibleAnnotations, node.visibleAnnotations, desc);
    }

    private static AnnotationNode annotation(List<AnnotationNode> a, List<AnnotationNode> b, String desc) {
        for (AnnotationNode n : annotations(a, b)) if (n.desc.equals(desc)) return n;
        return null;
    }
}
