/*
 * Shows an admin console that first asks for an admin secret and, once a server check accepts it,
 * offers ban, unban, data wipe, IP ban and flag lookup for a named player. Mode is fixed per
 * instance from the static cachedSecret at construction, so a successful check opens a new
 * instance that builds the action layout, and invalidateSession sends the next instance back to
 * the prompt. Each action calls APIClient asynchronously and hands its reply to the client thread,
 * which stores it as status lines for the render pass.
 */
package org.drabedex.client;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Private Dev Menu — whitelisted usernames only.
 * Identity = Minecraft username. Admin secret required for admin actions.
 */
public class DevMenuScreen extends class_437 {

        /** Only these Minecraft usernames may open the Dev Menu. */
        private static final java.util.List<String> DEV_WHITELIST =
                java.util.List.of("example_dev");

        /** Returns true only for whitelisted Minecraft usernames. */
        public static boolean isAccessible() {
                // Any missing client or session denies access instead of throwing.
                class_310 mc = class_310.method_1551();
                if (mc == null || mc.method_1548() == null) return false;
                String name = mc.method_1548().method_1676();
                // The name is trimmed and lower-cased with the root locale before the lookup, so
                // whitelist entries must be written in lower case.
                return name != null && DEV_WHITELIST.contains(name.trim().toLowerCase(java.util.Locale.ROOT));
        }

        /** Returns the current Minecraft username or "?" if unavailable. */
        public static String currentUsername() {
                // Falls back to "?" when there is no client or session.
                class_310 mc = class_310.method_1551();
                return mc != null && mc.method_1548() != null
                        ? mc.method_1548().method_1676() : "?";
        }

        /** Forgets the cached admin secret so the next open asks for it again. */
        public static void invalidateSession() {
                // Only instances built after this call see auth mode; an open admin screen keeps
                // its layout.
                cachedSecret = null;
        }

        /**
         * Shared by all instances; it is set only after the server accepts the secret.
         */
        private static String cachedSecret = null;

        // ── UI ────────────────────────────────────────────────────────────
        private class_342 secretField, targetField;

        /**
         * Empty until status() runs, so nothing is drawn below the buttons at first.
         */
        private java.util.List<String> statusLines = java.util.List.of();
        /**
         * Stored as RGB without alpha; the render pass ORs in full alpha.
         */
        private int statusColor = 0xAAAAAA;
        /**
         * Read once at construction, so this instance keeps the same layout across re-inits and
         * resizes.
         */
        private final boolean authMode = cachedSecret == null;

        public DevMenuScreen() { super(class_2561.method_43470("Dev Console")); }

        @Override
        protected void method_25426() {
                int cx = this.field_22789 / 2, cy = this.field_22790 / 2;

                if (authMode) {
                        secretField = new class_342(this.field_22793, cx-100, cy-60, 200, 20, class_2561.method_43470("secret"));
                        // Input is capped at 128 characters and focused below so typing goes
                        // straight in.
                        secretField.method_1880(128);
                        secretField.method_1887("Admin secret...");
                        method_37063(secretField);
                        method_37063(class_4185.method_46430(class_2561.method_43470("Authenticate"), b -> doAuth())
                            .method_46434(cx-55, cy-33, 110, 20).method_46431());
                        // Preview button
                        method_37063(class_4185.method_46430(class_2561.method_43470("§bPreview Versus Screen"),
                            b -> previewVersus()).method_46434(cx-100, cy-7, 200, 20).method_46431());
                        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> method_25419())
                            .method_46434(cx-40, cy+19, 80, 20).method_46431());
                        method_48265(secretField);
                } else {
                        // Admin layout: a name field, then the action buttons stacked downward
                        // from it.
                        targetField = new class_342(this.field_22793, cx-100, cy-82, 200, 20, class_2561.method_43470("player"));
                        targetField.method_1880(64);
                        targetField.method_1887("Player name...");
                        method_37063(targetField);

                        method_37063(class_4185.method_46430(class_2561.method_43470("Ban"), b -> act("ban"))
                            .method_46434(cx-102, cy-56, 98, 20).method_46431());
                        method_37063(class_4185.method_46430(class_2561.method_43470("Unban"), b -> act("unban"))
                            .method_46434(cx+4, cy-56, 98, 20).method_46431());
                        method_37063(class_4185.method_46430(class_2561.method_43470("§cWipe All Data"), b -> act("wipe"))
                            .method_46434(cx-100, cy-30, 200, 20).method_46431());
                        method_37063(class_4185.method_46430(class_2561.method_43470("§4Ban IP"), b -> act("ban_ip"))
                            .method_46434(cx-100, cy-4, 200, 20).method_46431());
                        method_37063(class_4185.method_46430(class_2561.method_43470("View Flags"), b -> act("flags"))
                            .method_46434(cx-100, cy+22, 200, 20).method_46431());
                        method_37063(class_4185.method_46430(class_2561.method_43470("§bPreview Versus Screen"),
                            b -> previewVersus()).method_46434(cx-100, cy+48, 200, 20).method_46431());
                        method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
                            .method_46434(cx-40, cy+74, 80, 20).method_46431());
                        // The name field gets initial focus.
                        method_48265(targetField);
                }
        }

        private void previewVersus() {
                // The preview screen is given this one so it can return here.
                if (field_22787 != null) field_22787.method_1507(VersusScreen.createPreview(this));
        }

        private void doAuth() {
                // Blank input, after trimming, is ignored without showing any status.
                if (secretField == null) return;
                String s = secretField.method_1882().trim();
                if (s.isEmpty()) return;
                status("Verifying...", 0xFFFFAA);
                // The reply arrives off the render thread, so screen changes are queued on the
                // client; on success a new instance opens in admin mode.
                APIClient.adminPing(s).thenAccept(ok -> field_22787.execute(() -> {
                        if (ok) { cachedSecret = s; field_22787.method_1507(new DevMenuScreen()); }
                        else status("Wrong secret.", 0xFF5555);
                }));
        }

        private void act(String action) {
                // The flag lookup needs no player name, so it runs before the empty-name check.
                if ("flags".equals(action)) {
                        status("Loading...", 0xFFFFAA);
                        APIClient.adminGetFlags(cachedSecret).thenAccept(r -> field_22787.execute(() -> status(r, 0xAAAAAA)));
                        return;
                }
                String target = targetField != null ? targetField.method_1882().trim() : "";
                // Every other action requires a non-empty trimmed name.
                if (target.isEmpty()) { status("Enter a player name.", 0xFF5555); return; }
                status("Working...", 0xFFFFAA);
                // Each reply is shown in its own colour; an unknown action leaves "Working..."
                // shown.
                switch (action) {
                        case "ban"    -> APIClient.adminBan(target, true,  cachedSecret).thenAccept(r -> field_22787.execute(() -> status(r, 0xFF5555)));
                        case "unban"  -> APIClient.adminBan(target, false, cachedSecret).thenAccept(r -> field_22787.execute(() -> status(r, 0x55FF55)));
                        case "wipe"   -> APIClient.adminWipe(target, cachedSecret).thenAccept(r -> field_22787.execute(() -> status(r, 0xFF8800)));
                        case "ban_ip" -> APIClient.adminBanIp(target, true,  cachedSecret).thenAccept(r -> field_22787.execute(() -> status(r, 0xFF4444)));
                        default -> { }
                }
        }

        private void status(String msg, int color) {
                // Splits on newlines so multi-line replies render one line per row.
                statusLines = java.util.Arrays.asList(msg.split("\n"));
                statusColor = color;
        }

        @Override
        public void method_25394(class_332 g, int mx, int my, float delta) {
                int cx = this.field_22789 / 2, cy = this.field_22790 / 2;
                int pw = 240;
                // The panel is 240 wide and 210 or 280 tall depending on mode, centered on the
                // screen.
                int ph = authMode ? 210 : 280;
                int px = cx - pw/2, py = cy - ph/2;

                g.method_25294(px, py, px+pw, py+ph, 0xDD0A0A14);
                // 1-pixel border drawn as four edge rects.
                g.method_25294(px, py,     px+pw, py+1,    0xFF334466);
                g.method_25294(px, py+ph-1, px+pw, py+ph,  0xFF334466);
                g.method_25294(px, py,     px+1,  py+ph,   0xFF334466);
                g.method_25294(px+pw-1, py, px+pw, py+ph,  0xFF334466);

                g.method_27534(this.field_22793, class_2561.method_43470("§b§lDev Console"), cx, cy-97, 0xFFFFFFFF);

                int sy = authMode ? cy + 74 : cy + 98;
                // Lines start at cy + 74, or below the Close button in admin mode.
                for (int i = 0; i < Math.min(statusLines.size(), 4); i++) {
                        String l = statusLines.get(i);
                        // Lines longer than 42 characters keep the first 39 plus "...", so drawn
                        // lines never exceed 42; only the first four lines are shown.
                        if (l.length() > 42) l = l.substring(0, 39) + "...";
                        g.method_27534(this.field_22793, class_2561.method_43470(l), cx, sy + i*10, statusColor|0xFF000000);
                }
                // Widgets are drawn after the panel so the buttons and fields appear on top of it.
                super.method_25394(g, mx, my, delta);
        }

        @Override public boolean method_25421() { return false; }
        @Override public boolean method_25404(class_11908 input) {
            // Key code 256 closes the screen and consumes the event; other keys go to the base
            // handler.
            if (input.comp_4795() == 256) { method_25419(); return true; }
            return super.method_25404(input);
        }
}
