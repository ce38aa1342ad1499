/*
 * Shows a grid of face-off kits for a ban phase (phase 1) or a pick phase (any other non-zero
 * phase), driven by phase packets from the server. handlePhase does one of three things: it closes
 * the screen on phase 0, updates an instance that is already showing, or opens a new one. Both
 * update paths first split the comma-separated selectable and blocked lists into sets. Init turns
 * each kit that is selectable and not blocked into an invisible button, and clicking it goes
 * through select, which accepts one choice per phase and sends it back as a FaceOffChoicePayload.
 * Render paints every pool entry itself and keeps the locked choice on screen until the next phase
 * packet clears it.
 */
package org.drabedex.client;

import anticheat.MatchManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;

import org.drabedex.network.FaceOffChoicePayload;
import org.drabedex.network.FaceOffPhasePayload;

public class FaceOffSelectScreen extends class_437 {

    /** Kit pool, in grid order, taken from MatchManager. */
    private static final String[] POOL = MatchManager.FACE_OFF_KITS.toArray(new String[0]);

    private static final int COLS = 4;
    private static final int TILE_W = 74;
    private static final int TILE_H = 52;
    /**
     * With 4 columns of 74 px and 10 px gaps the grid is 4*74 + 3*10 = 326 px wide, and each row
     * is 52 + 12 = 64 px below the previous one.
     */
    private static final int GAP_X = 10, GAP_Y = 12;

    /**
     * A value of 1 renders as a ban and any other stored value renders as a pick. handlePhase
     * never stores 0, because that value closes the screen.
     */
    private int phase;
    /**
     * A kit is usable only if it is in selectable and not in blocked, so blocked wins when a kit
     * appears in both sets.
     */
    private Set<String> selectable;
    private Set<String> blocked;
    private String chosen = null;   // locked-in kit; nulled when a new phase opens

    /**
     * Private constructor, so instances come only from handlePhase.
     */
    private FaceOffSelectScreen(int phase, Set<String> selectable, Set<String> blocked) {
        super(class_2561.method_43470("Face Off"));
        this.phase      = phase;
        this.selectable = selectable;
        this.blocked    = blocked;
    }

    /** Route an inbound phase packet: phase 0 closes, otherwise open/refresh. */
    public static void handlePhase(class_310 client, FaceOffPhasePayload payload) {
        // Phase 0 only closes the screen when this screen is the one showing, so a different
        // screen is left alone.
        if (payload.phase() == 0) {
            if (client.field_1755 instanceof FaceOffSelectScreen) client.method_1507(null);
            return;
        }
        Set<String> selectable = csvToSet(payload.selectableCsv());
        Set<String> blocked    = csvToSet(payload.blockedCsv());
        // Reusing the open screen lets it go from ban to pick without flicker. chosen is cleared
        // so select accepts a click again in the new phase.
        if (client.field_1755 instanceof FaceOffSelectScreen s) {
            // Move straight from ban -> pick (or refresh) without closing
            s.phase      = payload.phase();
            s.selectable = selectable;
            s.blocked    = blocked;
            s.chosen     = null;
            // Rebuilds the widgets so that init recreates the tile buttons from the new sets.
            s.method_41843();
        } else {
            client.method_1507(new FaceOffSelectScreen(payload.phase(), selectable, blocked));
        }
    }

    /**
     * A null or empty string yields an empty set, and duplicates collapse. Parts are not trimmed,
     * so "a, b" yields " b", which matches no pool entry.
     */
    private static Set<String> csvToSet(String csv) {
        Set<String> out = new HashSet<>();
        if (csv != null && !csv.isEmpty()) out.addAll(Arrays.asList(csv.split(",")));
        return out;
    }

    /*── Layout helpers ───────────────────────────────────────────────── */

    private int gridX()  { return (this.field_22789 - (COLS * TILE_W + (COLS - 1) * GAP_X)) / 2; }
    private int gridY()  { return 78; }
    /** X position of pool entry `poolIndex` in the fixed 4-column grid. */
    private int tileX(int poolIndex) { return gridX() + (poolIndex % COLS) * (TILE_W + GAP_X); }
    /**
     * For example, index 5 is in row 1, so its top is 78 + 1*64 = 142, and its left is gridX() +
     * 1*84.
     */
    private int tileY(int poolIndex) { return gridY() + (poolIndex / COLS) * (TILE_H + GAP_Y); }

    @Override
    protected void method_25426() {
        // Buttons use the same pool index as render, so each invisible button sits exactly under
        // its painted tile.
        for (int i = 0; i < POOL.length; i++) {
            final String kit = POOL[i];
            // only kits the server offered this phase get a clickable tile
            if (!selectable.contains(kit) || blocked.contains(kit)) continue;
            // A final copy of i is needed because the lambda and the layout call capture it.
            final int idx = i;
            // The button has an empty label because render draws the kit name and icon.
            class_4185 tile = class_4185.method_46430(class_2561.method_43473(), b -> select(kit))
                    .method_46434(tileX(idx), tileY(idx), TILE_W, TILE_H).method_46431();
            tile.method_25350(0f);          // invisible — we paint our own tile over it
            this.method_37063(tile);
        }
    }

    /**
     * Only the first valid click per phase counts. Setting chosen before sending makes a double
     * click send one payload.
     */
    private void select(String kit) {
        if (chosen != null) return;
        // The sets are checked again so a stale or unexpected click cannot send a kit that the
        // current phase disallows.
        if (!selectable.contains(kit) || blocked.contains(kit)) return;
        chosen = kit;
        ClientPlayNetworking.send(new FaceOffChoicePayload(kit));
    }

    /*── Render ───────────────────────────────────────────────────────── */

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        g.method_25294(0, 0, this.field_22789, this.field_22790, 0xE0101018);

        boolean banning = (phase == 1);

        class_5250 title = class_2561.method_43470(banning ? "BAN A KIT" : "PICK A KIT")
                .method_27695(banning ? class_124.field_1061 : class_124.field_1060,
                        class_124.field_1067);
        g.method_27534(this.field_22793, title, this.field_22789 / 2, 22, 0xFFFFFFFF);

        String sub = banning
                ? "Choose one kit to remove from this match for both players."
                : "Choose the kit you want to fight in.";
        String hint = banning
                ? "Bans stay hidden until both players have banned."
                : "Picks stay hidden until both players have locked in.";
        g.method_27534(this.field_22793, class_2561.method_43470(sub),
                this.field_22789 / 2, 42, 0xFFCCCCCC);
        g.method_27534(this.field_22793, class_2561.method_43470(hint),
                this.field_22789 / 2, 54, 0xFF888888);

        // 4-column grid of kit tiles
        for (int i = 0; i < POOL.length; i++) {
            String kit = POOL[i];
            int tx = tileX(i), ty = tileY(i);
            // This matches init's test, so the greyed tiles are exactly the ones with no button.
            boolean disabled = blocked.contains(kit) || !selectable.contains(kit);
            // Hover highlighting stops once a kit is locked, since select ignores further clicks.
            boolean hovered  = !disabled && chosen == null
                    && mouseX >= tx && mouseX <= tx + TILE_W && mouseY >= ty && mouseY <= ty + TILE_H;
            boolean selected = kit.equals(chosen);

            int bg;
            // Priority goes disabled, then selected, then hovered, then idle, so a locked kit
            // stays green even when hovered.
            if (disabled)       bg = 0x66000000;
            else if (selected)  bg = 0xCC2E6B2E;
            else if (hovered)   bg = 0xCC555555;
            else                bg = 0xAA26262E;
            g.method_25294(tx, ty, tx + TILE_W, ty + TILE_H, bg);

            int border;
            if (disabled)       border = 0x44FFFFFF;
            else if (selected)  border = 0xFF55FF55;
            else                border = 0xAAFFFFFF;
            // The border is four 1 px strips drawn just outside the tile rectangle.
            g.method_25294(tx - 1,          ty - 1,          tx + TILE_W + 1, ty,              border);
            g.method_25294(tx - 1,          ty + TILE_H,     tx + TILE_W + 1, ty + TILE_H + 1, border);
            g.method_25294(tx - 1,          ty,              tx,              ty + TILE_H,     border);
            g.method_25294(tx + TILE_W,     ty,              tx + TILE_W + 1, ty + TILE_H,     border);

            // kit item icon — 2× size (32×32 effective)
            org.joml.Matrix3x2fStack pose = g.method_51448();
            pose.pushMatrix();
            // The 16 px item is scaled 2x to 32 px. Shifting it left by 16 from the tile centre
            // (tx + 37) centres it.
            pose.translate(tx + TILE_W / 2f - 16, ty + 4);
            pose.scale(2f, 2f);
            g.method_51427(MCPVPRClient.getIconForKit(kit), 0, 0);
            pose.popMatrix();

            // name
            int nameColor = disabled ? 0xFF666666 : 0xFFFFFFFF;
            g.method_27534(this.field_22793,
                    class_2561.method_43470(kit),
                    tx + TILE_W / 2, ty + TILE_H - 12, nameColor);

            // ✕ overlay on kits that can't be chosen
            if (disabled) {
                pose.pushMatrix();
                // Scaled 3x, so the glyph's local offsets are tripled. The translation picks the
                // top-left point that puts it roughly over the icon.
                pose.translate(tx + TILE_W / 2f - 9, ty + 26 - 14);   // rough vertical center, accounting for scale
                pose.scale(3f, 3f);
                g.method_27535(this.field_22793, class_2561.method_43470("✕"), 0, 0, 0xFFFF5555);
                pose.popMatrix();
            }
        }

        // Widgets are drawn after the custom tiles. The buttons have zero alpha, so this adds
        // nothing visible over them.
        super.method_25394(g, mouseX, mouseY, partialTick);

        // Locked-in status line
        if (chosen != null) {
            // The status text goes 18 px below the bottom of the last row. The last pool index is
            // always in the final row.
            int below = tileY(POOL.length - 1) + TILE_H + 18;
            String done = (phase == 1 ? "Ban locked: " : "Pick locked: ") + chosen;
            g.method_27534(this.field_22793,
                    class_2561.method_43470(done), this.field_22789 / 2, below, 0xFF55FF55);
            g.method_27534(this.field_22793,
                    class_2561.method_43470("Waiting for opponent..."), this.field_22789 / 2, below + 12, 0xFFAAAAAA);
        }
    }

    /**
     * Both flags are forced off, so closing the screen is left to handlePhase's phase-0 branch.
     */
    @Override public boolean method_25422() { return false; }
    @Override public boolean method_25421() { return false; }
}
