/*
 * Shows a 16-player single-elimination bracket for one kit, filled from a leaderboard that
 * APIClient fetches asynchronously. Init computes fixed layout positions for every round, centres
 * the view and starts the fetch; the result is applied on the client's executor, which also clears
 * isLoading. Render draws the connector lines first and then the boxes, all shifted by scrollX and
 * scrollY. Panning comes from polling the left mouse button on every frame, and the wheel scrolls
 * vertically. Only first-round boxes show player names; later rounds show TBD and the final box
 * shows CHAMPION.
 */
package org.drabedex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7532;

import org.lwjgl.glfw.GLFW;

public class TournamentScreen extends class_437 {
    private final class_437 parent;
    private final String kit;
    /**
     * Render shows only a loading message until the fetched list is applied.
     */
    private boolean isLoading = true;
    private List<APIClient.LeaderboardEntry> players = new ArrayList<>();

    /**
     * Offsets added to every layout position; the last mouse position and button state from the
     * previous frame turn mouse movement into panning.
     */
    private double scrollX = 0;
    private double scrollY = 0;
    private double lastMouseX = 0;
    private double lastMouseY = 0;
    private boolean wasMouseDown = false;

    /**
     * Seed placed in each first-round slot. Adjacent slots meet in round one (1 v 16, 8 v 9, and
     * so on), and seeds 1 and 2 sit in opposite halves, so they can meet only in the final.
     */
    private static final int[] SEEDING_ORDER = {1, 16, 8, 9, 4, 13, 5, 12, 2, 15, 7, 10, 3, 14, 6, 11};
    private static final int BOX_WIDTH = 100;
    private static final int BOX_HEIGHT = 16;
    private static final int H_SPACING = 115;
    private static final int V_SPACING = 70;

    /**
     * xPos[level][i] is the left edge of box i in round level, which holds 16, 8, 4, 2 and then 1
     * boxes; yPos gives each round's top edge.
     */
    private float[][] xPos = new float[5][16];
    private float[] yPos = new float[5];

    public TournamentScreen(class_437 parent, String kit) {
        super(class_2561.method_43470(kit + " Top 16 Bracket"));
        this.parent = parent;
        this.kit = kit;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Placed 30 px above the bottom edge, so its position follows the window height.
        this.method_37063(new BackButton(10, this.field_22790 - 30, 60, 20, b -> {
            if (this.field_22787 != null) this.field_22787.method_1507(parent);
        }));

        calculateBracketMath();

        // Width of 16 boxes spaced 115 apart minus the trailing gap: 16 * 115 - 15 = 1825. The
        // first round sits at y 280, so the total height is 296, and scrollY puts that row 60 px
        // above the bottom of the screen.
        float totalWidth = 16 * H_SPACING - (H_SPACING - BOX_WIDTH);
        float totalHeight = yPos[0] + BOX_HEIGHT;
        scrollX = (this.field_22789 / 2.0) - (totalWidth / 2.0);
        scrollY = this.field_22790 - totalHeight - 60;

        // The callback may run off the client thread, so the list and flag are set inside execute;
        // if there is no client instance the result is dropped and the screen stays in loading
        // state.
        APIClient.getLeaderboard(kit).thenAccept(data -> {
            if (this.field_22787 != null) {
                this.field_22787.execute(() -> {
                    this.players = data;
                    this.isLoading = false;
                });
            }
        });
    }

    /**
     * Lays out the bracket bottom-up. The first round sits at y 280 and the final at 0, so the
     * bracket grows upward, and each parent box is centred over its two children. For round 1, box
     * 0, the child centres are 50 and 165, the midpoint is 107.5, and the box's left edge is 57.5.
     */
    private void calculateBracketMath() {
        yPos[0] = 4 * V_SPACING;
        yPos[1] = 3 * V_SPACING;
        yPos[2] = 2 * V_SPACING;
        yPos[3] = 1 * V_SPACING;
        yPos[4] = 0;

        for (int i = 0; i < 16; i++) {
            xPos[0][i] = i * H_SPACING;
        }

        for (int level = 1; level <= 4; level++) {
            // 16 >> level gives 8, 4, 2 and 1 matches for levels 1 to 4.
            int games = 16 >> level;
            for (int i = 0; i < games; i++) {
                int childLeft = i * 2;
                int childRight = i * 2 + 1;
                float center1 = xPos[level - 1][childLeft] + (BOX_WIDTH / 2.0f);
                float center2 = xPos[level - 1][childRight] + (BOX_WIDTH / 2.0f);
                float exactCenter = (center1 + center2) / 2.0f;
                xPos[level][i] = exactCenter - (BOX_WIDTH / 2.0f);
            }
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.method_25296(0, 0, this.field_22789, this.field_22790, 0xFF050A1F, 0xFF15254A);

        // Returns before any panning is handled, so dragging has no effect while loading.
        if (isLoading) {
            super.method_25394(graphics, mouseX, mouseY, partialTick);
            graphics.method_27534(this.field_22793, class_2561.method_43470(kit + " Qualification Bracket").method_27695(class_124.field_1065, class_124.field_1067), this.field_22789 / 2, 15, 0xFFFFFFFF);
            graphics.method_27534(this.field_22793, class_2561.method_43470("Loading Top 16 Players..."), this.field_22789 / 2, this.field_22790 / 2, 0xFFAAAAAA);
            return;
        }

        // The button state is polled on every frame rather than taken from mouse events. The delta
        // is applied only when the button was also down on the previous frame, so the first frame
        // of a press does not jump the view.
        long windowHandle = class_310.method_1551().method_22683().method_4490();
        boolean isMouseDown = GLFW.glfwGetMouseButton(windowHandle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        if (isMouseDown) {
            if (wasMouseDown) {
                scrollX += (mouseX - lastMouseX);
                scrollY += (mouseY - lastMouseY);
            }
            wasMouseDown = true;
        } else {
            wasMouseDown = false;
        }

        // Stored on every frame, even with the button up, so the next press starts from where the
        // cursor is now.
        lastMouseX = mouseX;
        lastMouseY = mouseY;

        int lineColor = 0xFF777777;

        // For each match this draws a vertical line up from each child's top edge to the midpoint,
        // a horizontal line joining them, and a vertical line from the midpoint to the parent's
        // bottom edge. At level 0 with no scroll, topY is 280, bottomY is 210 + 16 = 226 and midY
        // is 253.
        for (int level = 0; level < 4; level++) {
            int games = 16 >> (level + 1);
            for (int i = 0; i < games; i++) {
                int p1_x = (int)(xPos[level][i * 2] + scrollX) + (BOX_WIDTH / 2);
                int p2_x = (int)(xPos[level][i * 2 + 1] + scrollX) + (BOX_WIDTH / 2);
                int parent_x = (int)(xPos[level + 1][i] + scrollX) + (BOX_WIDTH / 2);

                int topY = (int)(yPos[level] + scrollY);
                int bottomY = (int)(yPos[level + 1] + scrollY) + BOX_HEIGHT;
                int midY = (topY + bottomY) / 2;

                drawLine(graphics, p1_x, topY, p1_x, midY, lineColor);
                drawLine(graphics, p2_x, topY, p2_x, midY, lineColor);
                drawLine(graphics, p1_x, midY, p2_x, midY, lineColor);
                drawLine(graphics, parent_x, midY, parent_x, bottomY, lineColor);
            }
        }

        // Boxes are drawn after the lines, so they cover the line ends.
        for (int level = 0; level <= 4; level++) {
            int boxesInThisRound = 16 >> level;

            for (int i = 0; i < boxesInThisRound; i++) {
                int drawX = (int)(xPos[level][i] + scrollX);
                int drawY = (int)(yPos[level] + scrollY);

                // A translucent body with four one-pixel grey strips just outside it.
                graphics.method_25294(drawX, drawY, drawX + BOX_WIDTH, drawY + BOX_HEIGHT, 0x88000000);
                graphics.method_25294(drawX - 1, drawY - 1, drawX + BOX_WIDTH + 1, drawY, 0xFF555555);
                graphics.method_25294(drawX - 1, drawY + BOX_HEIGHT, drawX + BOX_WIDTH + 1, drawY + BOX_HEIGHT + 1, 0xFF555555);
                graphics.method_25294(drawX - 1, drawY, drawX, drawY + BOX_HEIGHT, 0xFF555555);
                graphics.method_25294(drawX + BOX_WIDTH, drawY, drawX + BOX_WIDTH + 1, drawY + BOX_HEIGHT, 0xFF555555);

                String text = "TBD";
                int textColor = 0xFFAAAAAA;
                String playerName = null;

                if (level == 0) {
                    // The player list is indexed by seed minus one; when fewer players are
                    // returned than the seed, the slot stays TBD, so with 10 players seeds 11 to
                    // 16 are blank.
                    int seed = SEEDING_ORDER[i];
                    if (seed <= players.size()) {
                        APIClient.LeaderboardEntry p = players.get(seed - 1);
                        playerName = p.username();
                        text = "#" + seed + " " + playerName;
                        // ORing in 0xFF000000 forces the tier colour to full alpha.
                        textColor = MCPVPRClient.getTierColor(p.tier()) | 0xFF000000;
                    }
                } else if (level == 4) {
                    text = "CHAMPION";
                    textColor = 0xFFFFD700;
                }

                int textOffset = 4;
                if (playerName != null) {
                    // A 12 px skin head drawn at (3, 2) inside the box, which pushes the text
                    // start from 4 to 18.
                    class_7532.method_52722(graphics, SkinManager.getSkin(playerName), drawX + 3, drawY + 2, 12);
                    textOffset = 18;
                }

                // The text gets 94 px without a head or 80 px with one; characters are trimmed
                // until the text plus "..." fits, and an empty string ends the loop.
                int maxWidth = BOX_WIDTH - textOffset - 2;
                if (this.field_22793.method_1727(text) > maxWidth) {
                    while (this.field_22793.method_1727(text + "...") > maxWidth && text.length() > 0) {
                        text = text.substring(0, text.length() - 1);
                    }
                    text += "...";
                }
                graphics.method_27535(this.field_22793, class_2561.method_43470(text), drawX + textOffset, drawY + 4, textColor);
            }
        }

        super.method_25394(graphics, mouseX, mouseY, partialTick);

        // The header band is drawn after the bracket, so boxes panned under the top 35 px are
        // hidden behind it.
        graphics.method_25294(0, 0, this.field_22789, 35, 0xAA050A1F);
        graphics.method_27534(this.field_22793, class_2561.method_43470(kit + " Qualification Bracket").method_27695(class_124.field_1065, class_124.field_1067), this.field_22789 / 2, 15, 0xFFFFFFFF);
        graphics.method_27535(this.field_22793, class_2561.method_43470("Click & Drag to explore").method_27695(class_124.field_1080, class_124.field_1056), this.field_22789 - 130, this.field_22790 - 20, 0xFFFFFFFF);
    }

    /**
     * Draws only axis-aligned lines, 2 px thick and centred on the given coordinate; any pair of
     * points that is neither vertical nor horizontal draws nothing.
     */
    private void drawLine(class_332 graphics, int x1, int y1, int x2, int y2, int color) {
        if (x1 == x2) {
            graphics.method_25294(x1 - 1, Math.min(y1, y2), x1 + 1, Math.max(y1, y2), color);
        } else if (y1 == y2) {
            graphics.method_25294(Math.min(x1, x2), y1 - 1, Math.max(x1, x2), y1 + 1, color);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel moves the view 25 px per notch, vertically only; the parameter shadows the
        // field, hence this.scrollY.
        this.scrollY += scrollY * 25.0;
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
