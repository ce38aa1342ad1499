/*
 * Draws a queue banner that slides in while the player is queued and slides out afterwards, and
 * lets a left click on its bottom strip cancel the queue. startQueue fills the shared static state
 * (kit, label, start time, tier, status) and sets isQueued. The HUD callback and each screen's
 * after-render hook both call renderBanner, which advances slideProgress from elapsed wall-clock
 * time. renderBanner draws at the top when field_1687 is set and at the bottom otherwise. The
 * click hook repeats that geometry to hit-test the strip, then clears the queue, tells APIClient
 * and MatchTracker, and sends "leave".
 */
package org.drabedex.client;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class QueueOverlay {
    /**
     * Read by renderBanner to choose whether slideProgress grows toward 1 or shrinks toward 0, so
     * the banner keeps drawing while it slides out after this turns false.
     */
    public static boolean isQueued = false;
    /**
     * Kit passed to getIconForKit for the left icon and to getPlayerStats for the tier, while
     * queueLabel is the text shown before " Queue".
     */
    public static String queueType = "Sword";
    public static String queueLabel = "Sword";
    /**
     * Reset to "Unranked" by each startQueue and replaced only when the stats request completes
     * with non-null stats.
     */
    public static String queueTier = "Unranked";
    /**
     * Wall-clock millis of the last startQueue, used for the mm:ss timer whenever statusMessage is
     * null or empty.
     */
    public static long queueStartTime = 0;

    public static void register() {
        HudRenderCallback.EVENT.register((context, tickDelta) -> {
            class_310 client = class_310.method_1551();

            // While a screen is open, ScreenEvents.afterRender draws the banner instead.
            if (client.field_1755 != null) {
                return;
            }

            int screenWidth = client.method_22683().method_4486();
            int screenHeight = client.method_22683().method_4502();
            renderBanner(context, client, screenWidth, screenHeight, -1, -1); // -1 mouse coords for no hover when not focused
        });

        // Every screen init registers fresh render and click hooks on that screen; width and
        // height are the values captured at init.
        ScreenEvents.BEFORE_INIT.register((client, screen, width, height) -> {
            ScreenEvents.afterRender(screen).register((currentScreen, context, mouseX, mouseY, delta) -> {
                renderBanner(context, client, width, height, mouseX, mouseY);
            });
            
            // Returning false swallows the click. The strip test runs only for button 0 once
            // slideProgress is above 0.8, so a mostly hidden banner cannot be cancelled.
            ScreenMouseEvents.allowMouseClick(screen).register((currentScreen, click) -> {
                double mouseX = click.comp_4798();
                double mouseY = click.comp_4799();
                int button = click.method_74245();
                
                if (isQueued && slideProgress > 0.8f && button == 0) {
                    int bannerWidth = 200;
                    int bannerHeight = 50;
                    // Matches renderBanner's position at full slide (offset 0); e.g. width 854
                    // gives x = (854 - 200) / 2 = 327, and y is 10 in a world or height - 60
                    // otherwise.
                    int x = (width - bannerWidth) / 2;
                    int y = client.field_1687 != null ? 10 : height - bannerHeight - 10;

                    // Only the bottom WHITE_STRIP_HEIGHT rows count: with y = 10 that is y 45 to
                    // 60 inclusive.
                    if (mouseX >= x && mouseX <= x + bannerWidth && mouseY >= y + bannerHeight - WHITE_STRIP_HEIGHT && mouseY <= y + bannerHeight) {
                        isQueued = false;
                        // Resetting the clock makes the first slide-out step measure from the
                        // click.
                        lastRenderTime = System.currentTimeMillis();
                        org.drabedex.client.APIClient.setQueuing(false);
                        org.drabedex.client.APIClient.leaveQueue();
                        MatchTracker.setKit(null);

                        if (client.field_1724 != null) {
                            // Skipped when field_1724 is null; the queue is still cleared locally
                            // and through APIClient.
                            client.field_1724.field_3944.method_45730("leave");
                        }
                        return false; // Prevent the clicked widget underneath from being interacted with
                    }
                }
                return true;
            });
        });
    }

    /**
     * Animation state shared by all renderBanner callers, kept in [0, 1] where 0 means not drawn.
     */
    private static float slideProgress = 0.0f;
    /**
     * Time of the previous renderBanner call; 0 means none yet, so the first frame gets dt 0.
     */
    private static long lastRenderTime = 0;

    private static void renderBanner(class_332 context, class_310 client, int screenWidth, int screenHeight, int mouseX, int mouseY) {
        long currentTime = System.currentTimeMillis();
        if (lastRenderTime == 0) lastRenderTime = currentTime;
        // Seconds since the previous draw, capped at 0.1 so that after a 5 s pause the slide moves
        // by at most 1.5 * 0.1 = 0.15 instead of jumping to its end.
        float dt = (currentTime - lastRenderTime) / 1000f;
        lastRenderTime = currentTime;
        if (dt > 0.1f) dt = 0.1f;

        // Slide progress animation (0.0 to 1.0)
        float slideSpeed = 1.5f; // animation duration ~0.66s

        // At 60 fps (dt about 0.0167) each frame moves 0.025, so a full slide takes about 40
        // frames.
        if (isQueued) {
            if (slideProgress < 1.0f) {
                slideProgress += slideSpeed * dt;
                if (slideProgress > 1.0f) slideProgress = 1.0f;
            }
        } else {
            if (slideProgress > 0.0f) {
                slideProgress -= slideSpeed * dt;
                if (slideProgress < 0.0f) slideProgress = 0.0f;
            }
        }

        if (slideProgress <= 0.0f) return; // Do not draw if invisible

        // Ease-out cubic
        float easedProgress = 1.0f - (float)Math.pow(1.0f - slideProgress, 3);

        int bannerWidth = 200;
        int bannerHeight = 50;
        int x = (screenWidth - bannerWidth) / 2;

        // Position relative to top or bottom based on if player is in a world (top) or menus (bottom)
        int baseY = 10;
        // offset falls from 50 to 0 as easing rises; at slideProgress 0.5, eased = 1 - 0.125 =
        // 0.875 and offset = (int)(50 * 0.125) = 6.
        int offset = (int) (bannerHeight * (1.0f - easedProgress));
        int y;
        if (client.field_1687 != null) {
            y = baseY - offset; // Slide down from top
        } else {
            y = screenHeight - bannerHeight + offset - baseY; // Slide up from bottom
        }

        // Draw the custom background image from textures/gui/queuebanner.png
        context.method_25290(class_10799.field_56883, BANNER_TEX, x, y, 0, 0, bannerWidth, bannerHeight, bannerWidth, bannerHeight);

        // Highlight the Cancel strip on hover
        boolean isHovered = mouseX >= x && mouseX <= x + bannerWidth && mouseY >= y + bannerHeight - WHITE_STRIP_HEIGHT && mouseY <= y + bannerHeight;
        if (isHovered) {
            context.method_25294(x, y + bannerHeight - WHITE_STRIP_HEIGHT, x + bannerWidth, y + bannerHeight, 0x55FFFFFF);
        }

        // Draw Kit Icon on the Left (scaled)
        context.method_51448().pushMatrix();
        // Push and pop bracket the translate and scale so the text drawn later uses unscaled
        // banner coordinates.
        context.method_51448().translate(x + 12, y + 5);
        context.method_51448().scale(1.5f, 1.5f);
        context.method_51427(org.drabedex.client.MCPVPRClient.getIconForKit(queueType), 0, 0);
        context.method_51448().popMatrix();

        // Draw Rank Badge on the Right (scaled by 1.5x)
        context.method_51448().pushMatrix();
        // 12 + 24 puts the 16 px badge, 24 px after 1.5x scaling, 12 px in from the right edge,
        // mirroring the kit icon's 12 px left inset.
        context.method_51448().translate(x + bannerWidth - 12 - 24, y + 5);
        context.method_51448().scale(1.5f, 1.5f);
        
        String currentTier = queueTier;
        class_2960 badgeId = org.drabedex.client.MCPVPRClient.getBadgeIdentifier(currentTier);
        context.method_25290(class_10799.field_56883, badgeId, 0, 0, 0, 0, 16, 16, 16, 16);
        context.method_51448().popMatrix();

        // Draw texts centered

        // Line 1: Primary queue label centered at top
        String title = queueLabel + " Queue";
        // Centring example: a 60 px title on x = 327 starts at 327 + (200 - 60) / 2 = 397.
        int titleWidth = client.field_1772.method_1727(title);
        int titleX = x + (bannerWidth - titleWidth) / 2;
        context.method_51433(client.field_1772, title, titleX, y + 8, 0xFFFFFFFF, false);

        // Line 2: Status message if present, otherwise elapsed timer
        if (statusMessage != null && !statusMessage.isEmpty()) {
            int msgWidth = client.field_1772.method_1727(statusMessage);
            int msgX = x + (bannerWidth - msgWidth) / 2;
            context.method_51433(client.field_1772, statusMessage, msgX, y + 20, 0xFF55FF55, false);
        } else {
            // Whole seconds since queueStartTime; 125 s gives mins 2, secs 5 and "(02:05)".
            long elapsed = (System.currentTimeMillis() - queueStartTime) / 1000;
            long mins = elapsed / 60;
            long secs = elapsed % 60;
            String timerStr = String.format("(%02d:%02d)", mins, secs);
            int timerWidth = client.field_1772.method_1727(timerStr);
            int timerX = x + (bannerWidth - timerWidth) / 2;
            context.method_51433(client.field_1772, timerStr, timerX, y + 20, 0xFFAAAAAA, false);
        }

        // Center the "Cancel" text
        String leaveText = "Cancel";
        int textWidth = client.field_1772.method_1727(leaveText);
        int textX = x + (bannerWidth - textWidth) / 2;
        // Text sits (15 - 9) / 2 + 1 = 4 px below the strip's top, so with y = 10 it starts at 10
        // + 35 + 4 = 49.
        int textY = y + bannerHeight - WHITE_STRIP_HEIGHT + (WHITE_STRIP_HEIGHT - 9) / 2 + 1;
        
        // Use darker dark-gray/black text color
        context.method_51433(client.field_1772, leaveText, textX, textY, 0xFF333333, false);
    }

    public static void startQueue(String type) {
        // The kit name doubles as the label.
        startQueue(type, type);
    }

    public static void startQueue(String type, String label) {
        queueType = type;
        queueLabel = label;
        queueStartTime = System.currentTimeMillis();
        isQueued = true;
        statusMessage = null;
        lastRenderTime = System.currentTimeMillis();

        queueTier = "Unranked";
        // The tier arrives asynchronously for the name from method_1548; until then, or if stats
        // is null or starting the request throws, the badge shows Unranked.
        try {
            class_310 client = class_310.method_1551();
            if (client != null && client.method_1548() != null) {
                APIClient.getPlayerStats(client.method_1548().method_1676(), type).thenAccept(stats -> {
                    if (stats != null) {
                        queueTier = stats.tier();
                    }
                });
            }
        } catch (Exception ignored) {}
    }
    /**
     * When non-empty it replaces the timer line; startQueue clears it.
     */
    public static String statusMessage = null;

    private static final int BANNER_WIDTH = 200;
    private static final int BANNER_HEIGHT = 50;
    /**
     * Height of the clickable Cancel strip, shared by the hover, click and text placement math.
     */
    private static final int WHITE_STRIP_HEIGHT = 15;
    
    private static final class_2960 BANNER_TEX = class_2960.method_60655("mcpvpranked", "textures/gui/queuebanner.png");
}
