package org.drabedex.client.gui;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.gamerules.GameRules;

import org.jetbrains.annotations.Nullable;
import org.drabedex.network.WorldRulesPayload;
import org.drabedex.world.HeroGameRules;

/**
 * The screen that shows and edits Hero's game rules, grouped by category.
 *
 * <p>It either edits a given {@link GameRules} directly, or the connected
 * server's rules through {@link WorldRulesClient}, in which case the server
 * decides whether they can be changed.
 *
 * <p>Everything is drawn with fills and text; clickable areas are collected as
 * hotspots each frame.
 */
public class HeroGameRulesScreen extends Screen {

    /** Fixed header and footer; the rule list scrolls between them. */
    private static final int HEADER_H = 38;
    private static final int FOOTER_H = 38;

    /** Page width cap. */
    private static final int MAX_W = 520;

    /** Group heading row: accent label then a rule. */
    private static final int HEADING_H = 28;

    /** One rule: name on the first line, description underneath. */
    private static final int RULE_H = 40;

    private static final int STEP_W = 18;
    private static final int VALUE_W = 64;
    private static final int TOGGLE_W = 64;

    /** The accent of a category that matches no hero. */
    private static final int NEUTRAL = 0xFF5B9BD5;

    private final Screen parent;
    private final List<Hotspot> hotspots = new ArrayList<>();

    /** Body scroll offset in GUI pixels (header/footer are fixed and never move). */
    private int scroll;

    /**
     * When set, values are read from and written to these rules directly;
     * otherwise they come from and go to the server through {@link WorldRulesClient}.
     */
    @Nullable
    private final GameRules local;

    /** Run after a change is written to {@link #local}. */
    private final Runnable changed;

    /** Edits the connected server's rules. */
    public HeroGameRulesScreen(Screen parent) {
        this(parent, null, () -> {
        });
    }

    /** Edits the given rules directly, running {@code changed} after each change. */
    public HeroGameRulesScreen(Screen parent, @Nullable GameRules local, Runnable changed) {
        super(Component.translatable("screen.hero.game_rules"));
        this.parent = parent;
        this.local = local;
        this.changed = changed;
    }

    @Override
    protected void init() {
        // Without local rules, ask the server for its current ones.
        if (local == null) WorldRulesClient.refresh();
    }

    /** The current value, from the local rules or the server's last reply. */
    private Object value(GameRule<?> rule, @Nullable WorldRulesPayload.State mirror) {
        // With no local rules, the caller must pass a non-null server state; drawRules returns
        // early until one has arrived.
        return local != null ? local.get(rule) : mirror.get(rule);
    }

    /** Commit a new value: into the local rules, or as a request to the server. */
    private void change(GameRule<?> rule, String value) {
        if (local != null) {
            setLocal(local, rule, value);
            changed.run();
        } else {
            // Server changes are sent by registry id as text; the shown value updates only when
            // the server's next state arrives.
            WorldRulesClient.change(BuiltInRegistries.GAME_RULE.getKey(rule).toString(), value);
        }
    }

    /** Parses the text with the rule's own codec; a value that does not parse is ignored. */
    private static <T> void setLocal(GameRules rules, GameRule<T> rule, String value) {
        // Passing null as the server means no server is notified of the change.
        rule.deserialize(value).result().ifPresent(parsed -> rules.set(rule, parsed, null));
    }

    /** The Hero rules grouped by category, preserving registration order. */
    private static Map<GameRuleCategory, List<GameRule<?>>> groups() {
        Map<GameRuleCategory, List<GameRule<?>>> groups = new LinkedHashMap<>();
        for (GameRule<?> rule : HeroGameRules.all()) {
            // A LinkedHashMap keeps the category order of the first rule seen in each, so headings
            // appear in registration order.
            groups.computeIfAbsent(rule.category(), category -> new ArrayList<>()).add(rule);
        }
        return groups;
    }

    /** The accent of the hero whose id matches the category's path, else neutral. */
    private static int accent(GameRuleCategory category) {
        for (HeroControls.Hero hero : HeroControls.Hero.values()) {
            // A category is matched to a hero only when its id's path equals the hero's id
            // exactly.
            if (hero.id().equals(category.id().getPath())) return hero.accent();
        }
        return NEUTRAL;
    }

    private int columnWidth() {
        // Leaves a 16px margin each side on narrow screens; the column never exceeds 520px.
        return Math.min(MAX_W, width - 32);
    }

    private int left() {
        return (width - columnWidth()) / 2;
    }

    /** The whole body's height, lock banner included when one is showing. */
    private int contentHeight(Map<GameRuleCategory, List<GameRule<?>>> groups, boolean locked) {
        // Must mirror the layout in drawRules: a 38px banner when locked, then per group a 28px
        // heading, 44px per rule and 6px after, plus the 8px top padding. For one group of 3 rules
        // that is 28 + 132 + 6 + 8 = 174.
        int total = locked ? 38 : 0;
        for (List<GameRule<?>> rules : groups.values()) {
            total += HEADING_H + rules.size() * (RULE_H + 4) + 6;
        }
        return total + 8;
    }

    private int maxScroll() {
        WorldRulesPayload.State snapshot = WorldRulesClient.state();
        // The visible body height, less 16 for the 8px top padding and room below the last row.
        int view = height - HEADER_H - FOOTER_H - 16;
        boolean locked = local == null && snapshot != null && !snapshot.canEdit();
        return Math.max(0, contentHeight(groups(), locked) - view);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Hotspots are rebuilt every frame, so clicks always hit what was drawn last.
        hotspots.clear();
        // Clamps again each frame because the content height changes when the server's state
        // arrives or the window resizes.
        scroll = Math.max(0, Math.min(scroll, maxScroll()));

        // Dim the whole screen, then draw the opaque header and footer.
        graphics.fill(0, 0, width, height, HeroUi.PANEL);
        graphics.fill(0, 0, width, HEADER_H, HeroUi.CHROME);
        graphics.fill(0, height - FOOTER_H, width, height, HeroUi.CHROME);
        graphics.fill(0, HEADER_H, width, HEADER_H + 1, HeroUi.DIVIDER);
        graphics.fill(0, height - FOOTER_H - 1, width, height - FOOTER_H, HeroUi.DIVIDER);
        // Accent line along the top.
        graphics.fill(0, 0, width, 2, NEUTRAL);

        graphics.text(font, title, left(), 15, HeroUi.TEXT);

        // The rules scroll between the header and footer rules.
        int top = HEADER_H + 1;
        int bottom = height - FOOTER_H - 1;
        graphics.enableScissor(0, top, width, bottom);
        // The scissor clips rows to the body; the start y carries the 8px padding and the scroll
        // offset.
        drawRules(graphics, top + 8 - scroll, top, bottom, mouseX, mouseY);
        graphics.disableScissor();

        drawDone(graphics, mouseX, mouseY);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    // ------------------------------------------------------------------------
    // permission, and the rules themselves
    // ------------------------------------------------------------------------

    private void drawRules(GuiGraphicsExtractor graphics, int y, int top, int bottom,
            int mouseX, int mouseY) {
        int left = left();
        int columnWidth = columnWidth();

        // Local rules are always editable; otherwise wait for the server's reply
        // and show a banner when it refuses edits.
        WorldRulesPayload.State snapshot = local != null ? null : WorldRulesClient.state();
        if (local == null && snapshot == null) {
            graphics.text(font, Component.translatable("screen.hero.controls.world.asking"),
                    left, y + 4, HeroUi.TEXT_FAINT);
            return;
        }
        // Without local rules, snapshot is non-null here because the null case returned above.
        boolean can = local != null || snapshot.canEdit();
        if (!can) {
            graphics.fill(left, y, left + columnWidth, y + 30, HeroUi.ROW);
            graphics.outline(left, y, columnWidth, 30, HeroUi.WARN);
            graphics.text(font, Component.translatable("screen.hero.controls.world.locked"),
                    left + 8, y + 6, HeroUi.WARN);
            graphics.text(font, Component.translatable("screen.hero.controls.world.locked.how"),
                    left + 8, y + 17, HeroUi.TEXT_DIM);
            y += 38;
        }

        for (Map.Entry<GameRuleCategory, List<GameRule<?>>> group : groups().entrySet()) {
            int accent = accent(group.getKey());
            Component heading = group.getKey().label();
            graphics.text(font, heading, left, y + 13, accent);
            graphics.fill(left + font.width(heading) + 8, y + 16, left + columnWidth, y + 17, HeroUi.DIVIDER);
            y += HEADING_H;
            for (GameRule<?> rule : group.getValue()) {
                // Rows fully outside the body are skipped, so they add no hotspots; y still
                // advances so later rows keep their places.
                if (y + RULE_H > top && y < bottom) {
                    drawRule(graphics, rule, snapshot, can, accent, left, y, columnWidth, mouseX, mouseY);
                }
                y += RULE_H + 4;
            }
            y += 6;
        }
    }

    private void drawRule(GuiGraphicsExtractor graphics, GameRule<?> rule, @Nullable WorldRulesPayload.State snapshot,
            boolean can, int accent, int left, int y, int columnWidth, int mouseX, int mouseY) {
        graphics.fill(left, y, left + columnWidth, y + RULE_H, HeroUi.ROW);
        graphics.fill(left, y, left + 2, y + RULE_H, accent);

        // Room for the description: column less 16 for padding, two step buttons, the value box
        // and 12 spare. The toggle layout uses the same width.
        int textWidth = columnWidth - 16 - 2 * STEP_W - VALUE_W - 12;

        graphics.text(font, Component.translatable(rule.getDescriptionId()), left + 10, y + 8, HeroUi.TEXT);
        String tail = Component.translatable(rule.getDescriptionId() + ".description").getString();
        if (font.width(tail) > textWidth) {
            // Shortens to leave room for the "...", then drops trailing spaces so the ellipsis
            // sits against the text.
            tail = font.plainSubstrByWidth(tail, textWidth - font.width("...")).stripTrailing() + "...";
        }
        graphics.text(font, Component.literal(tail), left + 10, y + 22, HeroUi.TEXT_FAINT);

        // Value controls anchor to the right edge.
        int x = left + columnWidth - 8;
        int buttonY = y + (RULE_H - 18) / 2;
        Object value = value(rule, snapshot);
        // Rules with neither a Boolean nor an Integer value get no controls.
        if (value instanceof Boolean enabled) {
            int widgetX = x - TOGGLE_W;
            Component text = Component.translatable(enabled ? "options.on" : "options.off");
            // The button shows the current state and flips it.
            button(graphics, widgetX, buttonY, TOGGLE_W, text, can,
                    () -> change(rule, String.valueOf(!enabled)), accent, mouseX, mouseY);
        } else if (value instanceof Integer amount) {
            int low = 0;
            // Without integer argument bounds, any non-negative value is allowed.
            int high = Integer.MAX_VALUE;
            if (rule.argument() instanceof IntegerArgumentType bounds) {
                low = bounds.getMinimum();
                high = bounds.getMaximum();
            }
            int step = HeroGameRules.step(rule);
            int down = Math.max(low, amount - step);
            // Neighbour values clamp to the bounds, so a step of 5 at 3 with a minimum of 0 goes
            // down to 0, not -2.
            int up = Math.min(high, amount + step);

            int plusX = x - STEP_W;
            int valueX = plusX - VALUE_W;
            int minusX = valueX - STEP_W;

            // The minus button is off at the minimum and plus is off at the maximum, and both are
            // off when editing is refused.
            button(graphics, minusX, buttonY, STEP_W, Component.literal("-"), can && amount > low,
                    () -> change(rule, String.valueOf(down)), accent, mouseX, mouseY);
            Component shown = rule == HeroGameRules.RING_CHANCE
                    ? Component.translatable("screen.hero.controls.world.chance.value", amount)
                    : Component.literal(String.valueOf(amount));
            graphics.text(font, shown, valueX + (VALUE_W - font.width(shown)) / 2,
                    buttonY + 5, can ? HeroUi.TEXT : HeroUi.TEXT_DIM);
            button(graphics, plusX, buttonY, STEP_W, Component.literal("+"), can && amount < high,
                    () -> change(rule, String.valueOf(up)), accent, mouseX, mouseY);
        }
    }

    private void button(GuiGraphicsExtractor graphics, int x, int y, int width, Component text,
            boolean enabled, Runnable action, int accent, int mouseX, int mouseY) {
        int height = 18;
        boolean hovered = enabled && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        graphics.fill(x, y, x + width, y + height, hovered ? HeroUi.CHIP_HOVER : HeroUi.CHIP);
        graphics.outline(x, y, width, height, hovered ? accent : HeroUi.DIVIDER);
        graphics.text(font, text, x + (width - font.width(text)) / 2, y + 5, enabled ? HeroUi.TEXT : HeroUi.TEXT_FAINT);
        // A disabled button is drawn but never clickable because it adds no hotspot; an enabled
        // one is clickable only where it shows inside the scrolling body.
        int clipTop = Math.max(y, HEADER_H + 1);
        int clipBottom = Math.min(y + height, this.height - FOOTER_H - 1);
        if (enabled && clipBottom > clipTop) hotspots.add(new Hotspot(x, clipTop, width, clipBottom - clipTop, action));
    }

    // ------------------------------------------------------------------------
    // chrome
    // ------------------------------------------------------------------------

    private void drawDone(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        Component label = CommonComponents.GUI_DONE;
        int width = Math.max(62, font.width(label) + 24);
        int x = this.width - 16 - width;
        int y = height - FOOTER_H + (FOOTER_H - 18) / 2;
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + 18;
        graphics.fill(x, y, x + width, y + 18, hovered ? HeroUi.CHIP_HOVER : HeroUi.CHIP);
        graphics.outline(x, y, width, 18, hovered ? NEUTRAL : HeroUi.DIVIDER);
        graphics.text(font, label, x + (width - font.width(label)) / 2, y + 5, hovered ? HeroUi.TEXT : HeroUi.TEXT_DIM);
        // Done is always clickable, even while waiting for the server or when editing is refused.
        hotspots.add(new Hotspot(x, y, width, 18, this::onClose));
        graphics.text(font,
                Component.translatable(local != null ? "screen.hero.game_rules.new_world" : "screen.hero.controls.world.note"),
                16, y + 5, HeroUi.TEXT_FAINT);
    }

    // ------------------------------------------------------------------------
    // input
    // ------------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        for (Hotspot hotspot : hotspots) {
            // The first hotspot hit wins and swallows the click.
            if (hotspot.hit(click.x(), click.y())) {
                // The drawn controls are not widgets, so they play the click sound here.
                if (minecraft != null) {
                    minecraft.getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0F));
                }
                hotspot.action().run();
                return true;
            }
        }
        return super.mouseClicked(click, doubled);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // Each scroll notch moves 14 GUI pixels; scrolling up lowers the offset.
        scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) (vertical * 14)));
        return true;
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    /** A rectangle that maps a click to an action; rebuilt every frame. */
    private record Hotspot(int x, int y, int width, int height, Runnable action) {
        boolean hit(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

}
