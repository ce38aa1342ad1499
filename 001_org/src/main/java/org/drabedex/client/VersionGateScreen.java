/*
 * Shows a blocking screen that names the client's mod version and the required one, with a single
 * button that opens the download page. The constructor stores both version strings. method_25426
 * adds the centered button. method_25394 redraws the background, pulsing side strips, logo and
 * text each frame. Every key press is consumed, and the two boolean overrides return false.
 */
package org.drabedex.client;

import java.net.URI;

import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Full-screen dialog shown when the client's mod version is older than the
 * required one. The player must update to continue.
 * The GUI cannot be closed (ESC is disabled).
 */
public class VersionGateScreen extends class_437 {

    private static final String DOWNLOAD_URL =
            "https://downloads.example/mod/arena-duels";

    private static final class_2960 LOGO =
            class_2960.method_60655("mcpvpranked", "textures/gui/duels_logo.png");

    /**
     * Inserted verbatim into the version line, so any § codes they contain also take effect.
     */
    private final String clientVersion;
    private final String requiredVersion;

    public VersionGateScreen(String clientVersion, String requiredVersion) {
        super(class_2561.method_43470("Outdated Mod Version"));
        this.clientVersion    = clientVersion;
        this.requiredVersion  = requiredVersion;
    }

    @Override
    protected void method_25426() {
        // The button is 180 wide at cx - 90, so it is centered, and its top sits 50 below the
        // middle, below the URL hint at cy + 28.
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Download on Modrinth"),
                btn -> {
                    // A bad URI or a failure to open the browser is swallowed, so the button then
                    // does nothing.
                    try { class_156.method_668().method_673(new URI(DOWNLOAD_URL)); }
                    catch (Exception ignored) {}
                }
        ).method_46434(cx - 90, cy + 50, 180, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        // Gradient background
        ctx.method_25296(0, 0, this.field_22789, this.field_22790, 0xFF0A0005, 0xFF1A000A);

        // Red warning banner with pulsing breathing effect
        float pulse = (float)(Math.sin(System.currentTimeMillis() / 800.0) * 0.5 + 0.5);
        // pulse runs from 0 to 1 with a period of about 5 s (2π × 800 ms), so alpha swings from 20
        // to 80; at pulse 0.5 it is 50.
        int alpha = (int)(pulse * 60) + 20;
        // Alpha goes in the top byte over red 0xAA0000; at alpha 80 this gives 0x50AA0000.
        int warnColor = (alpha << 24) | 0xAA0000;
        int stripW = this.field_22789 / 4;
        // Each strip is a quarter of the screen width; the right strip swaps the two colors so it
        // mirrors the left.
        ctx.method_25296(0, 0, stripW, this.field_22790, warnColor, 0x00000000);
        ctx.method_25296(this.field_22789 - stripW, 0, this.field_22789, this.field_22790, 0x00000000, warnColor);

        // Logo
        int logoW = 131;
        int logoH = 51;
        ctx.method_25291(class_10799.field_56883,
                LOGO, cx - logoW / 2, cy - 120, 0.0F, 0.0F, logoW, logoH, logoW, logoH, -1);

        // Separator
        ctx.method_25294(cx - 100, cy - 48, cx + 100, cy - 47, 0xFF441122);

        // Warning title
        ctx.method_51448().pushMatrix();
        // Translating before scaling centers the title at (cx, cy - 36) while it is drawn at 0,0
        // in scaled space.
        ctx.method_51448().translate(cx, cy - 36.0F);
        ctx.method_51448().scale(1.6f, 1.6f);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("OUTDATED VERSION").method_27695(class_124.field_1061, class_124.field_1067),
                0, 0, 0xFFFFFFFF);
        // Popping the matrix stops the 1.6 scale from applying to the text drawn after it.
        ctx.method_51448().popMatrix();

        // Version line
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("Your version: §c" + clientVersion
                        + "  §7|  §fRequired: §a" + requiredVersion),
                cx, cy - 6, 0xFFFFFFFF);

        // Instructions
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("Please update the mod to continue playing Duels.")
                        .method_27692(class_124.field_1080),
                cx, cy + 12, 0xFFFFFFFF);

        // URL hint
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(DOWNLOAD_URL).method_27692(class_124.field_1063),
                cx, cy + 28, 0xFFFFFFFF);

        // Calling super last draws the button over the custom background.
        super.method_25394(ctx, mx, my, delta);
    }

    // Block all close attempts
    @Override public boolean method_25404(class_11908 event) {
        // Every key press is swallowed — player must update the mod
        return true;
    }
    @Override public boolean method_25422() { return false; }
    @Override public boolean method_25421()    { return false; }
}
