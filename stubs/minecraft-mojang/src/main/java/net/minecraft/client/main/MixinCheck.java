// Part of the stand-in launcher: checks the mixin configs a mod names, as the host does before it applies them (here they
// are not applied). Each mixin class must load, and so must each class its @Mixin names; each method its injectors name and
// each field it shadows or accesses must exist on a target (or its superclasses).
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
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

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
        ClassNode mixin = read(name);
        try {
            Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            errors.add("mixin " + name + " does not load: " + e);
            return;
        }
        List<ClassNode> found = new ArrayList<>();
        AnnotationNode annotation = annotation(mixin, "Lorg/spongepowered/asm/mixin/Mixin;");
        if (annotation == null) {
            errors.add(name + " has no @Mixin");
            return;
        }
        for (int i = 0; i < annotation.values.size(); i += 2) {
            Object value = annotation.values.get(i + 1);
            for (Object target : (List<?>) value) {
                String targetName = target instanceof Type t ? t.getClassName() : (String) target;
                try {
                    Class.forName(targetName, false, loader);
                    found.add(read(targetName));
                    targets++;
                } catch (ClassNotFoundException | LinkageError e) {
                    errors.add(name + ": target " + targetName + " is missing");
                }
            }
        }
        if (found.isEmpty()) return;
        for (MethodNode method : mixin.methods) {
            for (AnnotationNode a : annotations(method.invisibleAnnotations, method.visibleAnnotations)) {
                if (a.desc.startsWith("Lorg/spongepowered/asm/mixin/injection/") && value(a, "method") instanceof List<?> names) {
                    for (Object target : names) checkMember(name, found, (String) target, true);
                } else if (a.desc.equals("Lorg/spongepowered/asm/mixin/gen/Accessor;") && value(a, "value") instanceof String field) {
                    checkMember(name, found, field, false);
                } else if (a.desc.equals("Lorg/spongepowered/asm/mixin/Shadow;")) {
                    checkMember(name, found, method.name, true);
                }
            }
        }
        for (FieldNode field : mixin.fields) {
            if (annotation(field.invisibleAnnotations, field.visibleAnnotations, "Lorg/spongepowered/asm/mixin/Shadow;") != null) {
                checkMember(name, found, field.name, false);
            }
        }
    }

    private void checkMember(String mixin, List<ClassNode> targets, String member, boolean method) throws IOException {
        int paren = member.indexOf('(');
        String simple = paren < 0 ? member : member.substring(0, paren);
        String desc = paren < 0 ? null : member.substring(paren);
        for (ClassNode target : targets) {
            for (ClassNode c = target; c != null; c = c.superName == null ? null : read(c.superName.replace('/', '.'))) {
                if (method) {
                    for (MethodNode m : c.methods) if (m.name.equals(simple) && (desc == null || m.desc.equals(desc))) return;
                } else {
                    for (FieldNode f : c.fields) if (f.name.equals(simple)) return;
                }
            }
        }
        errors.add(mixin + ": " + (method ? "method " : "field ") + member + " not found in its target");
    }

    private ClassNode read(String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new IOException("no class file for " + name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            return node;
        }
    }

    private static Object value(AnnotationNode a, String key) {
        if (a.values == null) return null;
        for (int i = 0; i < a.values.size(); i += 2) if (a.values.get(i).equals(key)) return a.values.get(i + 1);
        return null;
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
