/*
 * Adds a custom layer to class_442: a right-hand rail of 20x20 buttons that open other screens,
 * two added text buttons ("Play Ranked" and "Other Ranked Gamemodes"), and text-only relabelling
 * of existing widgets whose messages match the menu.singleplayer, menu.multiplayer, menu.options
 * or menu.quit translations. The tail hook on method_25426 builds the rail, moves up to two
 * class_8662 widgets into it, and places the added buttons centred when the "essential" mod is
 * loaded or in a left column at x 25 otherwise. Each frame, the head hook on method_25394 clears
 * field_22764 on every widget in buttonLabels. The tail hook draws their labels with a hover
 * animation, sets the flag back, then draws rail icons, rail tooltips and the logo. All
 * per-instance collections are created lazily and refilled on every method_25426 call.
 */
package org.drabedex.mixin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3417;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_8662;

import org.joml.Matrix3x2fStack;
import org.drabedex.client.APIClient;
import org.drabedex.client.CosmeticsManager;
import org.drabedex.client.CustomizeScreen;
import org.drabedex.client.LeaderboardScreen;
import org.drabedex.client.MCPVPRClient;
import org.drabedex.client.OtherModesScreen;
import org.drabedex.client.PlayerProfileScreen;
import org.drabedex.client.PlayerSkinDrawer;
import org.drabedex.client.PvPMenuScreen;
import org.drabedex.client.ReplayBrowserScreen;
import org.drabedex.client.SettingsScreen;
import org.drabedex.client.SkinManager;
import org.drabedex.client.SocialScreen;
import org.drabedex.client.StatsScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {

    /**
     * Kept so the left-column code can place this button first and skip it when scanning children.
     */
    @Unique private class_4185 pvpButton;
    @Unique private class_4185 otherModesButton;
    /**
     * Each widget whose text the overlay draws itself, mapped to that text. Its key set also
     * drives the click sound, the hiding in the head draw hook and the relabelled drawing in the
     * tail hook.
     */
    @Unique private Map<class_339, String> buttonLabels;
    /**
     * Per-widget hover animation value, clamped to 0..1 and moved by 0.15 each frame.
     */
    @Unique private Map<class_339, Float> hoverProgress;

    /**
     * Ordered widgets stacked by relayoutLeftColumn, filled only by ensureLeftColumn.
     */
    @Unique private List<class_339> leftColumn;
    /**
     * Set true in the essential path so ensureLeftColumn does nothing there. Reset to false in the
     * other path so the next draw builds the column once.
     */
    @Unique private boolean leftColumnBuilt = false;

    /**
     * Insertion-ordered so tooltips are drawn in rail order. It also holds the adopted class_8662
     * widgets, which get a tooltip but no icon.
     */
    @Unique private Map<class_4185, String> railLabels;
    @Unique private Map<class_4185, class_1799> railIcons;
    @Unique private Map<class_4185, class_2960> railTextures;
    /**
     * Compared by identity in the tail hook to choose the tier badge for this button.
     */
    @Unique private class_4185 railBadgeButton = null;
    /**
     * Compared by identity in the tail hook to draw the player's face for this button.
     */
    @Unique private class_4185 railFaceButton = null;

    @Unique private static final String OTHER_MODES_LABEL = "Other Ranked Gamemodes";
    @Unique private static final class_2960 SOCIAL_ICON =
            class_2960.method_60655("mcpvpranked", "textures/gui/socialicon.png");

    /**
     * Static and volatile because the completion callback of APIClient.getOverallTier writes it,
     * and the draw hook reads it. It starts as "Unranked" until a result arrives.
     */
    @Unique private static volatile String overallTier = "Unranked";
    /**
     * Shared by all instances, so rebuilding the screen does not refetch within 60 seconds.
     */
    @Unique private static long overallTierFetchedAt = 0;

    protected TitleScreenMixin(class_2561 title) { super(title); }

    // Mixin fields are not initialized through the target constructor, so create them lazily
    @Unique private void mcpvpr$ensureState() {
        if (buttonLabels == null) buttonLabels = new HashMap<>();
        if (hoverProgress == null) hoverProgress = new HashMap<>();
        if (leftColumn == null) leftColumn = new ArrayList<>();
        if (railLabels == null) railLabels = new LinkedHashMap<>();
        if (railIcons == null) railIcons = new HashMap<>();
        if (railTextures == null) railTextures = new HashMap<>();
    }


    @Inject(method = "method_25402", at = @At("HEAD"))
    private void playButtonClickSound(class_11909 click, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        mcpvpr$ensureState();
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        for (class_339 widget : buttonLabels.keySet()) {
            if (mouseX >= widget.method_46426() && mouseX <= widget.method_46426() + widget.method_25368()
                && mouseY >= widget.method_46427() && mouseY <= widget.method_46427() + widget.method_25364()) {
                if (field_22787 != null) {
                    field_22787.method_1483().method_4873(class_1109.method_4757(
                            class_3417.field_15015.comp_349(),
                            1.0F, 1.0F));
                }
                break;
            }
        }
    }

    @Unique
    private class_4185 addRailButton(String label, class_1799 icon,
                                     int x, int y, Runnable action) {
        mcpvpr$ensureState();
        var builder = class_4185.method_46430(class_2561.method_43473(), btn -> action.run());
        class_4185 btn = builder.method_46434(x, y, 20, 20).method_46431();
        this.method_37063(btn);
        railLabels.put(btn, label);
        railIcons.put(btn, icon);
        return btn;
    }

    @Unique
    private void buildIconRail() {
        mcpvpr$ensureState();
        railLabels.clear();
        railIcons.clear();

        // Without a method_1548 result no rail buttons are added and the tier is not refreshed.
        if (this.field_22787 == null || this.field_22787.method_1548() == null) {
            return;
        }

        String name = this.field_22787.method_1548().method_1676();
        int rx = this.field_22789 - 30;
        // Seven buttons step down by 26 from height-254, so the last sits at height-98. The
        // adopted widgets then continue the same spacing at height-72 and height-46. With height
        // 480 the rail runs from y 226 down to 434.
        int iy = this.field_22790 - 46 - 26 * 8;

        railBadgeButton = addRailButton(
                "Leaderboard", null, rx, iy,
                () -> this.field_22787.method_1507(new LeaderboardScreen(this, "Overall")));
        iy += 26;

        class_4185 socBtn = addRailButton(
                "Social", null, rx, iy,
                () -> this.field_22787.method_1507(new SocialScreen(this)));
        railTextures.put(socBtn, SOCIAL_ICON);
        iy += 26;

        railFaceButton = addRailButton(
                "Profile", null, rx, iy,
                () -> this.field_22787.method_1507(new PlayerProfileScreen(this, name)));
        iy += 26;

        addRailButton("Stats", new class_1799(class_1802.field_8674), rx, iy,
                () -> this.field_22787.method_1507(new StatsScreen(this, name)));
        iy += 26;

        addRailButton("Replays", new class_1799(class_1802.field_38747), rx, iy,
                () -> this.field_22787.method_1507(new ReplayBrowserScreen(this)));
        iy += 26;

        addRailButton("Customize",
                CosmeticsManager.swordPreviewStack(
                        CosmeticsManager.getSelectedSword()), rx, iy,
                () -> this.field_22787.method_1507(new CustomizeScreen(this)));
        iy += 26;

        addRailButton("Settings", new class_1799(class_1802.field_8857), rx, iy,
                () -> this.field_22787.method_1507(new SettingsScreen(this)));

        // Refresh the tier shown on the leaderboard badge at most once a minute
        if (System.currentTimeMillis() - overallTierFetchedAt > 60000) {
            overallTierFetchedAt = System.currentTimeMillis();
            // The fetch is asynchronous, so a new tier appears on a later frame. The timestamp is
            // set before any result, so a failed fetch is not retried for a minute.
            APIClient.getOverallTier().thenAccept(t -> overallTier = t);
        }
    }

    @Unique
    private void adoptVanillaIconButtons() {
        mcpvpr$ensureState();
        int rx = this.field_22789 - 30;
        int by = this.field_22790 - 46 - 26;
        int n = 0;
        for (class_364 e : method_25396()) {
            if (e instanceof class_8662 cw) {
                cw.method_46421(rx);
                cw.method_46419(by + n * 26);
                String tip = (n == 0) ? "Language" : "Accessibility";
                railLabels.put(cw, tip);
                n++;
                if (n >= 2) break;
            }
        }
    }


    @Inject(method = "method_25426", at = @At("TAIL"))
    private void modifyMainMenuLayout(CallbackInfo ci) {
        mcpvpr$ensureState();
        APIClient.checkVersion();

        // Clearing here drops widgets from the previous layout, whose instances no longer belong
        // to the rebuilt child list.
        buttonLabels.clear();
        hoverProgress.clear();

        buildIconRail();
        adoptVanillaIconButtons();

        int buttonHeight = 20;
        // Used as the button width, so the clickable area matches the unscaled label text.
        int playTextWidth = this.field_22793.method_1727("Play Ranked");
        int startY = this.field_22790 / 4 + 2;

        Set<String> leftLabels = new HashSet<>(Arrays.asList(
                class_2561.method_43471("menu.singleplayer").getString(),
                class_2561.method_43471("menu.multiplayer").getString(),
                class_2561.method_43471("menu.options").getString(),
                class_2561.method_43471("menu.quit").getString()
        ));

        // This path centres the added buttons at height/4+2 and 22 below it, and restyles matching
        // children in place. No column is built for it.
        if (ESSENTIAL_LOADED) {
            int playX = this.field_22789 / 2 - playTextWidth / 2;
            pvpButton = class_4185.method_46430(class_2561.method_43473(), btn -> {
                if (this.field_22787 != null) this.field_22787.method_1507(new PvPMenuScreen(this));
            }).method_46434(playX, startY, playTextWidth, buttonHeight).method_46431();
            this.method_37063(pvpButton);
            buttonLabels.put(pvpButton, "Play Ranked");
            hoverProgress.put(pvpButton, 0f);

            int modesTextWidth = this.field_22793.method_1727(OTHER_MODES_LABEL);
            otherModesButton = class_4185.method_46430(class_2561.method_43473(), btn -> {
                if (this.field_22787 != null) this.field_22787.method_1507(new OtherModesScreen(this));
            }).method_46434(this.field_22789 / 2 - modesTextWidth / 2, startY + 22, modesTextWidth, buttonHeight).method_46431();
            this.method_37063(otherModesButton);
            buttonLabels.put(otherModesButton, OTHER_MODES_LABEL);
            hoverProgress.put(otherModesButton, 0f);

            for (class_364 e : this.method_25396()) {
                if (!(e instanceof class_339 w) || w == pvpButton || w == otherModesButton) continue;
                // Widgets in the bottom 30 pixels are left untouched.
                if (w.method_46427() >= this.field_22790 - 30) continue;

                String msg = w.method_25369().getString();
                if (msg.equals(class_2561.method_43471("menu.online").getString())) {
                    // The menu.online widget is hidden and disabled in both layouts.
                    w.field_22764 = false;
                    w.field_22763 = false;
                    continue;
                }
                if (!leftLabels.contains(msg)) continue;
                // Matching widgets narrower than 50 are hidden and disabled rather than
                // relabelled.
                if (w.method_25368() < 50) {
                    w.field_22764 = false;
                    w.field_22763 = false;
                    continue;
                }
                // The width shrinks to the label text, and the message is emptied so only the
                // overlay draws the text.
                w.method_25358(this.field_22793.method_1727(msg));
                buttonLabels.put(w, msg);
                hoverProgress.put(w, 0f);
                w.method_25355(class_2561.method_43473());
            }

            leftColumnBuilt = true;
            return;
        }

        // The position, x 25 at height/4+48 and +70, matches the first two slots
        // relayoutLeftColumn assigns.
        pvpButton = class_4185.method_46430(class_2561.method_43473(), btn -> {
            if (this.field_22787 != null) this.field_22787.method_1507(new PvPMenuScreen(this));
        }).method_46434(25, this.field_22790 / 4 + 48, playTextWidth, buttonHeight).method_46431();
        this.method_37063(pvpButton);
        buttonLabels.put(pvpButton, "Play Ranked");
        hoverProgress.put(pvpButton, 0f);

        otherModesButton = class_4185.method_46430(class_2561.method_43473(), btn -> {
            if (this.field_22787 != null) this.field_22787.method_1507(new OtherModesScreen(this));
        }).method_46434(25, this.field_22790 / 4 + 70, this.field_22793.method_1727(OTHER_MODES_LABEL), buttonHeight).method_46431();
        this.method_37063(otherModesButton);
        buttonLabels.put(otherModesButton, OTHER_MODES_LABEL);
        hoverProgress.put(otherModesButton, 0f);

        leftColumnBuilt = false;
    }
    @Unique
    private void ensureLeftColumn() {
        mcpvpr$ensureState();
        if (leftColumnBuilt || pvpButton == null) return;
        leftColumnBuilt = true;

        leftColumn.clear();
        leftColumn.add(pvpButton);
        if (otherModesButton != null) leftColumn.add(otherModesButton);

        String sp   = class_2561.method_43471("menu.singleplayer").getString();
        String mp   = class_2561.method_43471("menu.multiplayer").getString();
        String opts = class_2561.method_43471("menu.options").getString();
        String quit = class_2561.method_43471("menu.quit").getString();
        String onl  = class_2561.method_43471("menu.online").getString();
        String[] order = { sp, mp, "Mods", opts, quit };

        Map<String, class_339> byMsg = new HashMap<>();
        for (class_364 e : this.method_25396()) {
            if (!(e instanceof class_339 w) || w == pvpButton || w == otherModesButton) continue;
            String msg = w.method_25369().getString();
            if (msg.equals(onl)) {
                w.field_22764 = false;
                w.field_22763 = false;
                continue;
            }
            // putIfAbsent keeps the first widget found for a repeated message.
            byMsg.putIfAbsent(msg, w);
        }

        for (String s : order) {
            class_339 w = byMsg.get(s);
            if (w == null) continue;
            buttonLabels.put(w, s);
            hoverProgress.putIfAbsent(w, 0f);
            w.method_25355(class_2561.method_43473());
            leftColumn.add(w);
        }
    }
    @Unique
    private void relayoutLeftColumn() {
        mcpvpr$ensureState();
        if (leftColumn.isEmpty()) return;
        int x = 25;
        int y = this.field_22790 / 4 + 48;

        final int h = 20;
        final int spacing = 22;

        for (class_339 w : leftColumn) {
            String label = buttonLabels.getOrDefault(w, "");
            w.method_46421(x);
            w.method_46419(y);

            // The width is the label's text width but never below 20. An unregistered widget, with
            // label "", gets exactly 20.
            w.method_25358(Math.max(20, this.field_22793.method_1727(label)));
            w.method_53533(h);

            y += spacing;
        }
    }

    @Unique
    private static final boolean ESSENTIAL_LOADED;
    static {
        boolean loaded = false;
        try {
            loaded = FabricLoader.getInstance().isModLoaded("essential");
        } catch (Exception ignored) {}
        ESSENTIAL_LOADED = loaded;
    }

    @Unique private static final class_2960 CUSTOM_LOGO =
            class_2960.method_60655("mcpvpranked", "textures/gui/duels_logo.png");

    // Hide the labelled buttons so vanilla does not draw them; the overlay draws their text instead
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void forceHideVanillaBackgrounds(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        mcpvpr$ensureState();
        // The column is built and positioned before the base draw, so the widgets already have
        // their final bounds for this frame.
        ensureLeftColumn();
        relayoutLeftColumn();
        for (class_339 widget : buttonLabels.keySet()) {
            widget.field_22764 = false;
        }
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void renderCustomOverlay(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {

        mcpvpr$ensureState();

        for (Map.Entry<class_339, String> entry : buttonLabels.entrySet()) {
            class_339 widget = entry.getKey();
            String text = entry.getValue();

            boolean isHovered = mouseX >= widget.method_46426() && mouseX <= widget.method_46426() + widget.method_25368() &&
                                mouseY >= widget.method_46427() && mouseY <= widget.method_46427() + widget.method_25364();

            float currentProg = hoverProgress.getOrDefault(widget, 0f);
            float speed = 0.15f;
            // With speed 0.15, seven hovered frames take progress from 0 to 1 (1.05 clamped).
            // Leaving the widget reverses it at the same rate.
            currentProg += (isHovered ? speed : -speed);
            currentProg = Math.max(0f, Math.min(1f, currentProg));
            hoverProgress.put(widget, currentProg);

            // Text grows up to 15% larger at full progress.
            float scale = 1.0f + (0.15f * currentProg);

            int targetColor = isHovered ? 0xFF00AAFF : 0xFFFFFFFF;

            Matrix3x2fStack matrices = context.method_51448();

            matrices.pushMatrix();

            float tx = widget.method_46426();
            // The origin is the widget's left edge at mid-height. Text drawn at y -4 is centred
            // around that line, and scaling grows it outward from there.
            float ty = widget.method_46427() + (widget.method_25364() / 2.0f);

            matrices.translate(tx, ty);
            matrices.scale(scale, scale);

            context.method_27535(this.field_22793, class_2561.method_43470(text), 0, -4, targetColor);

            matrices.popMatrix();
            // Restores the flag cleared in the head hook, so between frames the widget has it set.
            widget.field_22764 = true;
        }

        // Icon precedence is item stack, then texture, then tier badge, then face. The adopted
        // class_8662 widgets match none of these, so only their tooltip text is drawn.
        for (Map.Entry<class_4185, String> rail : railLabels.entrySet()) {
            class_4185 btn = rail.getKey();
            String label = rail.getValue();
            class_1799 icon = railIcons.get(btn);
            class_2960 tex = railTextures.get(btn);
            if (icon != null) {
                context.method_51427(icon, btn.method_46426() + 2, btn.method_46427() + 2);
            } else if (tex != null) {
                context.method_25291(class_10799.field_56883, tex,
                        btn.method_46426() + 2, btn.method_46427() + 2, 0, 0, 16, 16, 16, 16, -1);
            } else if (btn == railBadgeButton) {
                class_2960 badge = MCPVPRClient.getBadgeIdentifier(overallTier);
                context.method_25291(class_10799.field_56883, badge,
                        btn.method_46426() + 2, btn.method_46427() + 2, 0, 0, 16, 16, 16, 16, -1);
            } else if (btn == railFaceButton && this.field_22787 != null && this.field_22787.method_1548() != null) {
                // Any exception from the skin lookup or draw is swallowed, leaving the face slot
                // blank for that frame.
                try {
                    var skin = SkinManager.getSkin(this.field_22787.method_1548().method_1676());
                    PlayerSkinDrawer.draw(context, skin.comp_1626().comp_3626(),
                            btn.method_46426() + 2, btn.method_46427() + 2, 16);
                } catch (Exception ignored) {}
            }
            boolean hovered = mouseX >= btn.method_46426() && mouseX <= btn.method_46426() + btn.method_25368()
                    && mouseY >= btn.method_46427() && mouseY <= btn.method_46427() + btn.method_25364();
            int col = hovered ? 0xFFFFFFFF : 0xFFDDDDDD;
            int tw = this.field_22793.method_1727(label);
            // The tooltip is right-aligned 5 pixels left of the button. It is offset down by
            // (height-8)/2, which is 6 for a 20-pixel button.
            context.method_27535(this.field_22793, class_2561.method_43470(label),
                    btn.method_46426() - 5 - tw, btn.method_46427() + (btn.method_25364() - 8) / 2, col);
        }

        int logoW = 149, logoH = 58;
        // The 149x58 logo is centred in the essential layout and drawn at x 25 otherwise, always
        // at y 20.
        int logoX = ESSENTIAL_LOADED ? this.field_22789 / 2 - logoW / 2 : 25;
        int logoY = 20;
        context.method_25291(class_10799.field_56883, CUSTOM_LOGO, logoX, logoY, 0, 0, logoW, logoH, logoW, logoH, 0xFFFFFFFF);
    }
}
