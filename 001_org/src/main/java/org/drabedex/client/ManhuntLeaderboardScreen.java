/*
 * Shows a per-role Manhunt ranking table with two role toggles, a back button and a scrollable
 * list whose rows open a player's profile. Each role's entries are fetched once through
 * APIClient.getLeaderboard and kept in a map, so switching roles only requests a role that was
 * never loaded. Buttons are widgets that take the clicks, while their frames and labels are drawn
 * separately from the Plate records. Each render derives the list bounds from the current screen
 * height, and the scrolling, scrollbar and click-to-row maths all reuse those fields.
 */
package org.drabedex.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class ManhuntLeaderboardScreen extends class_437 {

    private final class_437 parent;
    private String role;

    /**
     * Keyed by role name; a fetched list stays for the life of this screen and is never refreshed.
     */
    private final Map<String, List<APIClient.LeaderboardEntry>> cache = new HashMap<>();
    /**
     * One flag for both roles: each fetch sets it, and whichever request completes clears it.
     */
    private boolean loading = false;
    private float scrollAmount = 0;

    private int listStartX, listStartY, listEndY;
    private final int listWidth = 340;
    private final int lineHeight = 20;
    private int contentHeight = 0;
    /**
     * Render keeps this at least 1, so the scrollbar ratio never works on a zero or negative
     * height.
     */
    private int visibleListHeight = 1;

    private final List<Plate> plates = new ArrayList<>();

    /**
     * Holds what renderPlates needs to draw a button; active is re-evaluated on every frame to
     * pick the tint.
     */
    record Plate(int x, int y, int w, int h, String label, Supplier<Boolean> active) {
    }

    private void addPlate(int x, int y, int w, int h, String label, Supplier<Boolean> active, Runnable action) {
        // The widget gets empty text and only handles the click; its visible look comes from
        // renderPlates.
        class_4185 b = class_4185.method_46430(class_2561.method_43473(), btn -> action.run())
                .method_46434(x, y, w, h).method_46431();
        b.method_25350(0.0f);
        method_37063(b);
        plates.add(new Plate(x, y, w, h, label, active));
    }

    private void renderPlates(class_332 g, int mx, int my) {
        for (Plate p : plates) {
            // The bounds test includes the right and bottom edges, so the tint covers one pixel
            // past the widget's width and height.
            boolean hovered = mx >= p.x() && mx <= p.x() + p.w() && my >= p.y() && my <= p.y() + p.h();
            UiFrames.button(g, p.x(), p.y(), p.w(), p.h(), UiFrames.buttonTint(hovered, p.active().get()));
            // Centres the label vertically for 8-pixel text: a 20-high plate puts it at y + 6.
            g.method_27534(field_22793, class_2561.method_43470(p.label()),
                    p.x() + p.w() / 2, p.y() + (p.h() - 8) / 2, 0xFF1A1A1E);
        }
    }

    public ManhuntLeaderboardScreen(class_437 parent, String initialRole) {
        super(class_2561.method_43470("Manhunt Leaderboard"));
        this.parent = parent;
        this.role = initialRole;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        listStartX = (field_22789 - listWidth) / 2;
        listStartY = 74;

        // Setup can run more than once, and without clearing, each run would stack another set of
        // plates.
        plates.clear();

        int roleBtnWidth = 110;
        int gap = 8;
        // Centres two 110-wide buttons with an 8 gap: at width 480, Speedrunner starts at 126 and
        // Hunter at 244.
        int startX = field_22789 / 2 - roleBtnWidth - gap / 2;
        int y = 44;

        for (int i = 0; i < 2; i++) {
            String rName = (i == 0) ? "Speedrunner" : "Hunter";
            // rName is a fresh variable each pass, so each lambda compares against and selects its
            // own role.
            addPlate(startX + i * (roleBtnWidth + gap), y, roleBtnWidth, 20,
                    rName.toUpperCase(), () -> rName.equals(role),
                    () -> selectRole(rName));
        }

        addPlate(10, field_22790 - 30, 80, 20, "BACK", () -> false, this::method_25419);

        // Runs on every setup; the cache check in fetch stops repeat requests.
        fetch(role);
    }

    private void selectRole(String r) {
        // Picking the role already shown does nothing, so the scroll position is kept.
        if (r.equals(role)) return;
        this.role = r;
        this.scrollAmount = 0;
        this.method_41843();
        fetch(r);
    }

    private void fetch(String r) {
        if (cache.containsKey(r)) return;
        loading = true;
        // The result is applied on the client thread, because render and click handling read cache
        // and loading there.
        APIClient.getLeaderboard("Manhunt", r).thenAccept(data ->
                class_310.method_1551().execute(() -> {
                    cache.put(r, data);
                    loading = false;
                })
        );
    }

    /**
     * The list's overflow: 30 rows give 600, and in a 366-high view the scroll can reach 234; it
     * is 0 when everything fits.
     */
    private float getMaxScroll() {
        return Math.max(0, contentHeight - visibleListHeight);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTicks) {
        super.method_25394(g, mouseX, mouseY, partialTicks);

        g.method_27534(field_22793, class_2561.method_43470("MANHUNT LEADERBOARD").method_27692(class_124.field_1067), field_22789 / 2, 20, 0xFFFFCC33);
        g.method_27534(field_22793, class_2561.method_43470("§7Separate ladder per role — 10 matches to place."), field_22789 / 2, 32, 0xFFAAAAAA);

        renderPlates(g, mouseX, mouseY);

        // Recomputed each frame so a resized window moves the list bottom: height 480 gives
        // listEndY 440 and a visible height of 366.
        listEndY = field_22790 - 40;
        visibleListHeight = Math.max(1, listEndY - listStartY);

        g.method_27535(field_22793, class_2561.method_43470("#"), listStartX + 10, listStartY - 12, 0xFFAAAAAA);
        g.method_27535(field_22793, class_2561.method_43470("Player"), listStartX + 50, listStartY - 12, 0xFFAAAAAA);
        g.method_27535(field_22793, class_2561.method_43470("Rank"), listStartX + 220, listStartY - 12, 0xFFAAAAAA);
        g.method_27535(field_22793, class_2561.method_43470("ELO"), listStartX + 280, listStartY - 12, 0xFFAAAAAA);
        UiFrames.filledPanel(g, listStartX - 9, listStartY - 9,
                listWidth + 18, listEndY - listStartY + 18, 0xFF9AA8BE, 0xC00A0A0C);

        // Clips rows to just inside the panel while they scroll; the clip is removed after the
        // list is drawn.
        g.method_44379(listStartX - 5, listStartY - 5, listStartX + listWidth + 5, listEndY + 5);

        List<APIClient.LeaderboardEntry> data = cache.getOrDefault(role, new ArrayList<>());

        // Loading text shows only while this role has no entries; setting contentHeight to 0 hides
        // the scrollbar and makes max scroll 0.
        if (loading && data.isEmpty()) {
            g.method_27535(field_22793, class_2561.method_43470("Loading..."), listStartX, listStartY, 0xFFAAAAAA);
            contentHeight = 0;
        } else if (data.isEmpty()) {
            g.method_27535(field_22793, class_2561.method_43470("No ranked " + role.toLowerCase()
                    + "s yet — be the first."), listStartX, listStartY, 0xFFAAAAAA);
            contentHeight = 0;
        } else {
            contentHeight = data.size() * lineHeight;

            // Rows start above the list top by the scroll offset, so scrolling 30 puts the first
            // row 30 pixels higher.
            int currentY = (int) (listStartY - scrollAmount);

            for (APIClient.LeaderboardEntry entry : data) {
                // Rows outside the band are skipped; partly visible rows are drawn and cut by the
                // clip.
                if (currentY + lineHeight > listStartY && currentY < listEndY) {

                    if (mouseX >= listStartX && mouseX <= listStartX + listWidth && mouseY >= currentY && mouseY < currentY + lineHeight) {
                        g.method_25294(listStartX, currentY, listStartX + listWidth, currentY + lineHeight, 0x44FFFFFF);
                    }

                    // The OR forces full opacity on the tier colour.
                    int tierColor = MCPVPRClient.getTierColor(entry.tier()) | 0xFF000000;

                    g.method_27535(field_22793, class_2561.method_43470(entry.rank() + "."), listStartX + 10, currentY + 6, 0xFFFFFFFF);

                    PlayerSkinDrawer.draw(g, SkinManager.getSkin(entry.username()).comp_1626().comp_3626(), listStartX + 30, currentY + 2, 16);

                    g.method_27535(field_22793, class_2561.method_43470(entry.username()), listStartX + 50, currentY + 6, tierColor);

                    class_2960 badgeId = MCPVPRClient.getBadgeIdentifier(entry.tier());
                    g.method_25290(class_10799.field_56883, badgeId, listStartX + 225, currentY + 2, 0.0f, 0.0f, 16, 16, 16, 16);

                    g.method_27535(field_22793, class_2561.method_43470(String.valueOf(entry.elo())), listStartX + 280, currentY + 6, tierColor);
                }
                // Advances for skipped rows too, so each row's y always matches its index.
                currentY += lineHeight;
            }
        }

        g.method_44380();

        if (contentHeight > visibleListHeight) {
            int scrollBarX = listStartX + listWidth;
            // Thumb length scales with visible over total height, with a floor of 32: 366 visible
            // of 600 gives 223.
            int scrollBarHeight = Math.max(32, (int) ((float) visibleListHeight * visibleListHeight / contentHeight));
            // Only reached when content overflows, so getMaxScroll is positive and the division is
            // defined.
            int scrollBarY = listStartY + (int) ((scrollAmount / getMaxScroll()) * (visibleListHeight - scrollBarHeight));
            g.method_25294(scrollBarX, listStartY, scrollBarX + 6, listEndY, 0xFF000000);
            g.method_25294(scrollBarX, scrollBarY, scrollBarX + 6, scrollBarY + scrollBarHeight, 0xFF808080);
        }
    }

    @Override
    public boolean method_25402(class_11909 event, boolean isDoubleClick) {
        List<APIClient.LeaderboardEntry> data = cache.getOrDefault(role, new ArrayList<>());
        if (!data.isEmpty() && event.comp_4798() >= listStartX && event.comp_4798() <= listStartX + listWidth && event.comp_4799() >= listStartY && event.comp_4799() <= listEndY) {
            // Adds the scroll back to turn a screen y into a list offset: a click 50 below the top
            // with scroll 30 gives 80 / 20 = row 4.
            double clickedRelativeY = event.comp_4799() - listStartY + scrollAmount;
            int index = (int) (clickedRelativeY / lineHeight);
            // Rejects clicks below the last row when the list is shorter than the panel.
            if (index >= 0 && index < data.size() && field_22787 != null) {
                if (field_22787.field_1724 != null) {
                    field_22787.field_1724.method_5783(class_3417.field_15015.comp_349(), 1.0f, 1.0f);
                }
                field_22787.method_1507(new PlayerProfileScreen(this, data.get(index).username()));
                return true;
            }
        }
        return super.method_25402(event, isDoubleClick);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves one row (20 pixels), clamped between 0 and the overflow; a
        // positive scrollY scrolls up.
        scrollAmount = class_3532.method_15363(scrollAmount - (float) scrollY * lineHeight, 0.0f, getMaxScroll());
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // Goes back to the screen passed to the constructor.
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
