/*
 * Shows a pre-match card for the pending Manhunt seed and then runs onContinue once, whichever
 * comes first of the Start button, any key press, or AUTO_CONTINUE_TICKS ticks. The continued flag
 * is shared by all three paths, so the callback cannot fire twice and the tick counter stops once
 * it has fired. Each frame, the seed's filtered, candidate and structure fields decide between two
 * layouts. The verified layout gives the structure name, its distance and a filtered-seed note.
 * The unverified layout names the structure the seed was rolled for. Both layouts end with the
 * hunter count and the skip hint.
 */
package org.drabedex.client;

import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Brief "Preparing Manhunt" screen. It names the structure the seed was
 * rolled for and, for filtered seeds, how far that structure sits from spawn.
 */
public class ManhuntSeedScreen extends class_437 {

    /** Auto-advances after this many ticks (~3.5s at 20 tps). */
    private static final int AUTO_CONTINUE_TICKS = 70;

    /**
     * Read on every frame; filtered, candidate, structure, rolledFor and distance together pick
     * which lines are drawn.
     */
    private final ManhuntSeeds.SeedInfo seed;
    private final int hunterCount;
    /**
     * Runs at most once, because every call goes through continueNow and its continued guard.
     */
    private final Runnable onContinue;
    /**
     * Starts at 0 and goes up by one per tick until continued is set, so the timeout fires on the
     * 70th tick.
     */
    private int ticksShown = 0;
    private boolean continued = false;

    public ManhuntSeedScreen(ManhuntSeeds.SeedInfo seed, int hunterCount, Runnable onContinue) {
        super(class_2561.method_43470("Manhunt — Seed"));
        this.seed = seed;
        this.hunterCount = hunterCount;
        this.onContinue = onContinue;
    }

    /**
     * Only the five ids listed get a display name; any other id falls through to "Unknown".
     */
    private static String structureName(String id) {
        return switch (id) {
            case "village" -> "Village";
            case "ruined_portal" -> "Ruined Portal";
            case "desert_temple" -> "Desert Temple";
            case "shipwreck" -> "Shipwreck";
            case "buried_treasure" -> "Buried Treasure";
            default -> "Unknown";
        };
    }

    /**
     * Uses the same ids as structureName; any other id gets a fallback item, so an icon is still
     * drawn.
     */
    private static class_1799 structureIcon(String id) {
        class_1792 item = switch (id) {
            case "village" -> class_1802.field_16315;
            case "ruined_portal" -> class_1802.field_22421;
            case "desert_temple" -> class_1802.field_8552;
            case "shipwreck" -> class_1802.field_8106;
            case "buried_treasure" -> class_1802.field_8207;
            default -> class_1802.field_8895;
        };
        return new class_1799(item);
    }

    @Override
    protected void method_25426() {
        // A Start button; the screen also auto-advances after AUTO_CONTINUE_TICKS.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Start"), b -> continueNow())
                .method_46434(this.field_22789 / 2 - 60, this.field_22790 / 2 + 100, 120, 22)
                .method_46431());
    }

    /**
     * The flag is set before the callback runs, so a second trigger in the same tick, or a call
     * made from inside the callback, returns early.
     */
    private void continueNow() {
        if (continued) return;
        continued = true;
        onContinue.run();
    }

    @Override
    public void method_25393() {
        // Once continued is set, the counter freezes and ticking does nothing more.
        if (continued) return;
        ticksShown++;
        // With >=, the first tick on which ticksShown reaches 70 advances the screen, even if it
        // is skipped past exactly 70.
        if (ticksShown >= AUTO_CONTINUE_TICKS) {
            continueNow();
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Any key at all skips the screen, and the method reports the key as handled.
        continueNow();
        return true;
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25422() { return false; }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Solid backdrop.
        int bg = 0xFF0A0A0F;
        // ARGB gold used for the structure heading in both layouts.
        int accent = 0xFFFFCC33;
        graphics.method_25294(0, 0, this.field_22789, this.field_22790, bg);

        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        // Title.
        graphics.method_51448().pushMatrix();
        // The text is translated first and then scaled, so text drawn at (0, -4) in scaled space
        // lands about 6.4 pixels above cy - 96, centred on cx.
        graphics.method_51448().translate(cx, cy - 96);
        graphics.method_51448().scale(1.6f, 1.6f);
        graphics.method_27534(this.field_22793,
                class_2561.method_43470("§6§lPREPARING MANHUNT"), 0, -4, 0xFFFFFFFF);
        graphics.method_51448().popMatrix();

        // Filtered seeds, and non-candidate entries with a known structure,
        // show that structure; otherwise the structure the seed was rolled for.
        boolean real = seed.filtered() || (!seed.candidate() && !seed.structure().isEmpty());
        String structureId = real ? seed.structure() : seed.rolledFor();

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(cx, cy - 40);
        graphics.method_51448().scale(3f, 3f);
        // The offset of (-8, -8) is half a 16-unit item icon, so after the 3x scale the icon is
        // centred on (cx, cy - 40).
        graphics.method_51427(structureIcon(structureId), -8, -8);
        graphics.method_51448().popMatrix();

        if (real) {
            graphics.method_27534(this.field_22793,
                    class_2561.method_43470(structureName(structureId)).method_27692(class_124.field_1067),
                    cx, cy + 4, accent);
            graphics.method_27534(this.field_22793,
                    class_2561.method_43470("§7" + seed.distance() + " blocks from spawn"),
                    cx, cy + 16, 0xFFAAAAAA);
            graphics.method_27534(this.field_22793,
                    class_2561.method_43470("§8✓ Filtered seed — verified good spawn"),
                    cx, cy + 30, 0xFF888888);
        } else {
            graphics.method_27534(this.field_22793,
                    class_2561.method_43470("Rolled for " + structureName(structureId)).method_27692(class_124.field_1067),
                    cx, cy + 4, accent);
            graphics.method_27534(this.field_22793,
                    class_2561.method_43470("§7Unverified seed — confirming once the world loads"),
                    cx, cy + 16, 0xFFAAAAAA);
            graphics.method_27534(this.field_22793,
                    class_2561.method_43470("§8This pool entry hasn't been played before"),
                    cx, cy + 30, 0xFF888888);
        }

        // Hunter count and grace period.
        String hunterLine = hunterCount == 1
                ? "§71 hunter" : "§7" + hunterCount + " hunters";
        graphics.method_27534(this.field_22793,
                class_2561.method_43470(hunterLine + " §8· §7grace period until you move (or 30s)"),
                cx, cy + 54, 0xFFFFFFFF);

        graphics.method_27534(this.field_22793,
                class_2561.method_43470("§8Filtered seeds — idea borrowed from MCSR Ranked"),
                cx, this.field_22790 - 40, 0xFF888888);

        // The super call draws the Start button over the text above; the skip hint is drawn after
        // it, on top.
        super.method_25394(graphics, mouseX, mouseY, delta);

        graphics.method_27534(this.field_22793,
                class_2561.method_43470("§8Press any key to skip"),
                cx, this.field_22790 / 2 + 128, 0xFF888888);

    }
}
