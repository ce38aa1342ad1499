// Stand-in for Minecraft's MutableComponent: text with siblings and a style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    private final @Nullable String literal;
    private final @Nullable String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String literal, @Nullable String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public @Nullable String translationKey() { return key; }
    public Object[] args() { return args; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        if (literal != null) {
            sb.append(literal);
        } else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            String pattern = Language.getInstance().getOrDefault(key);
            try {
                // Any Java format pattern works here, such as %d; Minecraft's translations accept
                // only %s, %n$s and %%.
                sb.append(String.format(pattern, shown));
            } catch (java.util.IllegalFormatException e) {
                sb.append(pattern);
            }
        }
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(String text) { return append(Component.literal(text)); }
    public MutableComponent withStyle(ChatFormatting... formats) { style = style.applyFormats(formats); return this; }
    /**
     * Replaces the style; Minecraft's withStyle(Style) merges it over the current one.
     */
    public MutableComponent withStyle(Style style) { this.style = style; return this; }
    public MutableComponent withStyle(UnaryOperator<Style> change) { this.style = change.apply(style); return this; }
    public MutableComponent withColor(int color) { style = style.withColor(color); return this; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public Style getStyle() { return style; }
    @Override public String toString() { return getString(); }
}
