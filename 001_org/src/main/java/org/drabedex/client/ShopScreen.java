/*
 * Shows a scrollable grid of cosmetics that are not owned and are in rotation, filtered by a
 * subtype tab, and opens CosmeticInspectScreen for a clicked cell. The body is laid out in a
 * scaled space given by getScale. Both the click test and renderUI recompute each cell's position
 * from purchasableIds, rowStartX, gridStartY and scrollAmount, so the two must stay in step. The
 * sub-tab buttons write activeSubtype and reset scrollAmount, and the scroll handler clamps
 * scrollAmount to maxScroll. The nav bar and sub-tabs are drawn unscaled after the body, and their
 * clicks come from buttons with empty labels.
 */
package org.drabedex.client;

import anticheat.CosmeticCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Keeps only the filter, scroll offset and parent. The list of cosmetics, coins and prices are
 * read again from CosmeticsManager and CosmeticCatalog on every frame and every click.
 */
public class ShopScreen extends class_437 {
   /**
    * Screen that the back button returns to, also passed to nav tab navigation.
    */
   private final class_437 parent;
   /**
    * Grid constants in scaled units. The horizontal pitch from one cell to the next is CELL plus
    * SPACING_X, 120, and the vertical pitch is CELL plus SPACING_Y, 92, which leaves room for the
    * name and price under each cell.
    */
   private static final int COLS = 3;
   private static final int CELL = 52;
   private static final int SPACING_X = 68;
   private static final int SPACING_Y = 40;
   private static final int SUB_H = 18;
   /**
    * SUB_KEYS and SUB_LABELS are parallel arrays. Key i is compared with CosmeticCatalog.subtype
    * and label i is shown on tab i, so both arrays need the same length and order.
    */
   private static final String[] SUB_KEYS = new String[]{"all", "sword", "axe", "mace", "spear", "trim"};
   private static final String[] SUB_LABELS = new String[]{"All", "Sword", "Axe", "Mace", "Spear", "Armor"};
   /**
    * The value all turns off the subtype filter in purchasableIds.
    */
   private String activeSubtype = "all";
   private String statusMessage = null;
   /**
    * Scroll offset in scaled units, subtracted from each row's y. It stays between 0 and
    * maxScroll.
    */
   private float scrollAmount = 0.0F;

   /**
    * Total row height minus the space between the grid top and the scaled bottom, less a 34-unit
    * margin, floored at 0. Example: at height 270 the scale is 1 and gridTop is 96, so visibleH is
    * 140. Seven items make 3 rows of 92, so totalH is 276 and the result is 136.
    */
   private float maxScroll() {
      float s = this.getScale();
      int scaledH = (int)(this.field_22790 / s);
      int rows = (int)Math.ceil((double)this.purchasableIds().size() / COLS);
      int gridBottom = scaledH;
      int gridTop = this.gridStartY();
      int visibleH = gridBottom - gridTop - 34;
      int totalH = rows * (CELL + SPACING_Y);
      return Math.max(0, totalH - visibleH);
   }

   @Override
   public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
      // Each unit of vertical scroll moves 24 scaled units, and a positive value moves toward the
      // top. maxScroll is recomputed on each event, so the offset follows the current list length.
      this.scrollAmount = class_3532.method_15363(this.scrollAmount - (float)vertical * 24.0F, 0.0F, this.maxScroll());
      return true;
   }

   public ShopScreen(class_437 parent) {
      super(class_2561.method_43470("Shop"));
      this.parent = parent;
   }

   private float getScale() {
      // The layout is sized for 270 units of height and never shrinks below scale 1. Example: a
      // height of 540 gives scale 2.
      return Math.max(1.0F, this.field_22790 / 270.0F);
   }

   /**
    * Builds a new list on each call, in the catalog key order. It drops default, owned ids and ids
    * out of rotation, then applies the subtype filter. Cell index i maps to the same id in clicks
    * and rendering only while these results do not change.
    */
   private List<String> purchasableIds() {
      List<String> out = new ArrayList<>();

      for (String id : CosmeticCatalog.cosmetics.keySet()) {
         if (!"default".equals(id) && !CosmeticsManager.isOwned(id) && CosmeticsManager.isInRotation(id)) {
            if ("all".equals(this.activeSubtype) || CosmeticCatalog.subtype(id).equals(this.activeSubtype)) {
               out.add(id);
            }
         }
      }

      return out;
   }

   /**
    * Falls back to All when activeSubtype matches no key.
    */
   private String subtypeLabel() {
      for (int i = 0; i < SUB_KEYS.length; i++) {
         if (SUB_KEYS[i].equals(this.activeSubtype)) {
            return SUB_LABELS[i];
         }
      }

      return "All";
   }

   private int navOffset() {
      // Keeps the 40-pixel nav area at the same on-screen height at any scale. Example: scale 2
      // gives 20.
      return (int)(40.0F / this.getScale());
   }

   private int gridStartY() {
      // The 56 units leave room for the title, category and hint lines drawn at nav+8, nav+22 and
      // nav+36.
      return this.navOffset() + 56;
   }

   /**
    * Centres each row. Only the last row can be short, and only when total is not a multiple of
    * COLS. Example: with total 7 and scaledW 480, full rows are 292 wide and start at 94. The last
    * row holds one 52-wide cell and starts at 214.
    */
   private int rowStartX(int row, int total, int scaledW) {
      int totalRows = (int)Math.ceil((double)total / COLS);
      int colsInRow = row == totalRows - 1 && total % COLS != 0 ? total % COLS : COLS;
      int rowW = colsInRow * CELL + (colsInRow - 1) * SPACING_X;
      return (scaledW - rowW) / 2;
   }

   @Override
   protected void method_25426() {
      super.method_25426();
      CosmeticsManager.refresh();
      // Nav buttons split the top 22 pixels into equal slices. renderNavBar draws what is shown
      // for them. The loop copies i into d because a lambda may capture only effectively final
      // variables.
      int tabW = this.field_22789 / PvPMenuScreen.NAV_TABS.length;

      for (int i = 0; i < PvPMenuScreen.NAV_TABS.length; i++) {
         int d = i;
         class_4185 btn = class_4185.method_46430(
            class_2561.method_43473(), w -> PvPMenuScreen.navigateToTab(this.field_22787, this.parent, d, 4)
         )
            .method_46434(tabW * i, 0, tabW, 22)
            .method_46431();
         btn.method_25350(0.0F);
         this.method_37063(btn);
      }

      // Sub-tabs fill the band from y 22 to 40. Resetting scrollAmount matters because the old
      // offset could exceed the new list's maxScroll.
      int subW = this.field_22789 / SUB_KEYS.length;

      for (int i = 0; i < SUB_KEYS.length; i++) {
         int d = i;
         class_4185 b = class_4185.method_46430(class_2561.method_43473(), w -> {
            this.activeSubtype = SUB_KEYS[d];
            this.scrollAmount = 0.0F;
         }).method_46434(subW * i, 22, subW, SUB_H).method_46431();
         b.method_25350(0.0F);
         this.method_37063(b);
      }

      // The back button sits 25 scaled units above the bottom. Its bounds are multiplied back by s
      // because buttons use unscaled pixels.
      float s = this.getScale();
      int sh = (int)(this.field_22790 / s);
      this.method_37063(new BackButton((int)(10.0F * s), (int)((sh - 25) * s), (int)(80.0F * s), (int)(20.0F * s), w -> {
         if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
         }
      }));
   }

   private void playClick() {
      if (this.field_22787 != null) {
         this.field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0F, 1.0F));
      }
   }

   @Override
   public boolean method_25402(class_11909 event, boolean doubled) {
      // Nav, sub-tab and back buttons get the click first. The grid is tested only when none of
      // them took it.
      if (super.method_25402(event, doubled)) {
         this.playClick();
         return true;
      } else {
         float s = this.getScale();
         // The mouse position is divided by the scale to match the scaled cell coordinates used in
         // renderUI.
         int mx = (int)(event.comp_4798() / s);
         int my = (int)(event.comp_4799() / s);
         int sw = (int)(this.field_22789 / s);
         List<String> ids = this.purchasableIds();

         for (int i = 0; i < ids.size(); i++) {
            int row = i / COLS;
            int col = i % COLS;
            int startX = this.rowStartX(row, ids.size(), sw);
            int cx = startX + col * (CELL + SPACING_X);
            int cy = this.gridStartY() + row * (CELL + SPACING_Y) - (int)this.scrollAmount;
            // Cells scrolled up under the header, above gridStartY minus 4, ignore clicks, which
            // matches the hover test in renderUI. The edges are inclusive.
            if (my >= this.gridStartY() - 4 && mx >= cx && mx <= cx + CELL && my >= cy && my <= cy + CELL) {
               this.playClick();
               if (this.field_22787 != null) {
                  this.field_22787.method_1507(new CosmeticInspectScreen(this, ids.get(i)));
               }

               return true;
            }
         }

         return false;
      }
   }

   @Override
   public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
      // The body is drawn inside a push/pop scale transform using the mouse position divided by s.
      // The nav bar and sub-nav are drawn after the pop, in unscaled pixels and on top.
      super.method_25394(ctx, mouseX, mouseY, delta);
      float s = this.getScale();
      int scaledX = (int)(mouseX / s);
      int scaledY = (int)(mouseY / s);
      ctx.method_51448().pushMatrix();
      ctx.method_51448().scale(s, s);
      this.renderUI(ctx, scaledX, scaledY);
      ctx.method_51448().popMatrix();
      PvPMenuScreen.renderNavBar(ctx, this.field_22793, this.field_22789, 4);
      this.renderSubNav(ctx, mouseX, mouseY);
   }

   private void renderSubNav(class_332 ctx, int mouseX, int mouseY) {
      int tabW = this.field_22789 / SUB_KEYS.length;
      int y0 = 22;
      int y1 = y0 + SUB_H;
      // Background band, followed by a one-pixel divider below it.
      ctx.method_25294(0, y0, this.field_22789, y1, -872415232);
      ctx.method_25294(0, y1, this.field_22789, y1 + 1, 872415231);
      int textY = y0 + 5;

      for (int i = 0; i < SUB_KEYS.length; i++) {
         boolean active = SUB_KEYS[i].equals(this.activeSubtype);
         // Hover uses the same slices as the sub-tab buttons. The active state outranks hover in
         // the colour choice.
         boolean hover = mouseX >= tabW * i && mouseX < tabW * (i + 1) && mouseY >= y0 && mouseY < y1;
         int color = active ? -10496 : (hover ? -1 : -5592406);
         ctx.method_27534(this.field_22793, class_2561.method_43470(SUB_LABELS[i]), tabW * i + tabW / 2, textY, color);
         if (active) {
            // Underline for the active tab, inset 6 pixels on each side.
            ctx.method_25294(tabW * i + 6, y1 - 2, tabW * (i + 1) - 6, y1 - 1, -10496);
         }

         // Dividers go between tabs only, never after the last one.
         if (i < SUB_KEYS.length - 1) {
            ctx.method_25294(tabW * (i + 1), y0 + 3, tabW * (i + 1) + 1, y1 - 3, 872415231);
         }
      }
   }

   private void renderUI(class_332 ctx, int mouseX, int mouseY) {
      float s = this.getScale();
      int sw = (int)(this.field_22789 / s);
      int sh = (int)(this.field_22790 / s);
      int nav = this.navOffset();
      ctx.method_27534(this.field_22793, class_2561.method_43470("SHOP"), sw / 2, nav + 8, -1);
      String catLabel = "all".equals(this.activeSubtype) ? "All Cosmetics" : this.subtypeLabel() + " Cosmetics";
      ctx.method_27534(this.field_22793, class_2561.method_43470(catLabel), sw / 2, nav + 22, -10496);
      ctx.method_27534(
         this.field_22793,
         class_2561.method_43470("Earn coins from ranked matches: 25 per win, 10 per loss — click a skin to inspect it"),
         sw / 2,
         nav + 36,
         -7829368
      );
      // Shows a placeholder until CosmeticsManager reports the shop as loaded.
      String coins = CosmeticsManager.isShopLoaded() ? "Coins: " + CosmeticsManager.getCoins() : "Coins: ...";
      ctx.method_27535(this.field_22793, class_2561.method_43470(coins), sw - this.field_22793.method_1727(coins) - 10, nav + 8, -10496);
      String countdown = "🕒 " + shopCountdown();
      ctx.method_27535(this.field_22793, class_2561.method_43470(countdown), sw - this.field_22793.method_1727(countdown) - 10, nav + 20, -9517313);
      List<String> ids = this.purchasableIds();
      String hovered = null;
      if (ids.isEmpty()) {
         // An empty list shows one of three messages: still loading, everything owned in the all
         // view, or an empty subtype.
         String msg = !CosmeticsManager.isShopLoaded()
            ? "Loading shop..."
            : ("all".equals(this.activeSubtype) ? "You own every cosmetic — check back for new ones!" : "No " + this.subtypeLabel() + " cosmetics available yet.");
         ctx.method_27534(this.field_22793, class_2561.method_43470(msg), sw / 2, sh / 2 - 4, -5592406);
      }

      // The region is given in unscaled pixels, starting 6 scaled units above the grid. It is
      // closed by method_44380 after the cell loop.
      ctx.method_44379(0, (int)((this.gridStartY() - 6) * s), this.field_22789, this.field_22790);

      for (int i = 0; i < ids.size(); i++) {
         String id = ids.get(i);
         int row = i / COLS;
         int col = i % COLS;
         int startX = this.rowStartX(row, ids.size(), sw);
         int cx = startX + col * (CELL + SPACING_X);
         int cy = this.gridStartY() + row * (CELL + SPACING_Y) - (int)this.scrollAmount;
         // Skips a cell whose box and 20 units of text lie wholly above the grid top, and skips a
         // cell that starts below the bottom.
         if (cy + CELL + 20 >= this.gridStartY() - 8 && cy <= sh) {
            boolean hov = mouseX >= cx && mouseX <= cx + CELL && mouseY >= cy && mouseY <= cy + CELL && mouseY >= this.gridStartY() - 4;
            if (hov) {
               hovered = id;
            }

            // The catalog colour tints the border and the name, and hovering replaces the border
            // colour.
            int tc = CosmeticCatalog.get(id).color;
            ctx.method_25294(cx, cy, cx + CELL, cy + CELL, hov ? -869059789 : -1442840576);
            int border = hov ? -1 : tc;
            // Four one-pixel strips just outside the cell form its border.
            ctx.method_25294(cx - 1, cy - 1, cx + CELL + 1, cy, border);
            ctx.method_25294(cx - 1, cy + CELL, cx + CELL + 1, cy + CELL + 1, border);
            ctx.method_25294(cx - 1, cy, cx, cy + CELL, border);
            ctx.method_25294(cx + CELL, cy, cx + CELL + 1, cy + CELL, border);
            ctx.method_51448().pushMatrix();
            // Draws the preview item at double size, 10 units in from the cell corner.
            ctx.method_51448().translate(cx + 10.0F, cy + 10.0F);
            ctx.method_51448().scale(2.0F, 2.0F);
            ctx.method_51427(CosmeticsManager.previewStack(CosmeticCatalog.subtype(id), id), 0, 0);
            ctx.method_51448().popMatrix();
            ctx.method_27534(this.field_22793, class_2561.method_43470(CosmeticCatalog.displayName(id)), cx + 26, cy + CELL + 5, tc);
            int price = CosmeticsManager.getPrice(id);
            // A negative price shows as pending and is never affordable, and zero shows as FREE.
            // Example: a price of 50 with 30 coins picks the unaffordable colour.
            String priceStr = price == 0 ? "FREE" : (price > 0 ? price + " coins" : "...");
            boolean canAfford = price >= 0 && CosmeticsManager.getCoins() >= price;
            int pColor = price == 0 ? -11141291 : (canAfford ? -10496 : -43691);
            ctx.method_27534(this.field_22793, class_2561.method_43470(priceStr), cx + 26, cy + CELL + 16, pColor);
         }
      }

      ctx.method_44380();
      float ms = this.maxScroll();
      // The scrollbar is drawn only when the grid overflows. The thumb's share of the track is
      // track over track plus maxScroll, with a minimum of 20. Example: a track of 146 with
      // maxScroll 136 gives a thumb of 75. At half scroll the thumb starts 35 units down the
      // track.
      if (ms > 0.0F) {
         int gridTop = this.gridStartY() - 2;
         int gridBot = sh - 30;
         int trackH = gridBot - gridTop;
         int thumbH = Math.max(20, (int)(trackH * (trackH / (trackH + ms))));
         int thumbY = gridTop + (int)((trackH - thumbH) * (this.scrollAmount / ms));
         int scX = sw - 8;
         ctx.method_25294(scX, gridTop, scX + 4, gridBot, 1711276032);
         ctx.method_25294(scX, thumbY, scX + 4, thumbY + thumbH, -7829368);
      }

      if (this.statusMessage != null) {
         ctx.method_27534(this.field_22793, class_2561.method_43470(this.statusMessage), sw / 2, sh - 40, -1);
      }

      if (hovered != null) {
         // The §7 formatting code turns the label in brackets grey.
         String tip = "Inspect " + CosmeticCatalog.displayName(hovered) + " §7(" + CosmeticCatalog.get(hovered).label + ")";
         int tpad = 6;
         int tw = this.field_22793.method_1727(tip) + tpad * 2;
         int tx = mouseX + 8;
         int ty = mouseY + 8;
         Objects.requireNonNull(this.field_22793);
         // The backdrop is padded by tpad around the text, with 9 units as the line height.
         ctx.method_25294(tx - tpad, ty - tpad, tx + tw, ty + 9 + tpad, -16777216);
         ctx.method_27535(this.field_22793, class_2561.method_43470(tip), tx, ty, -1);
      }
   }

   // Time left until the next 12-hour shop rotation boundary.
   private static String shopCountdown() {
      // Rounds now up to the next multiple of 12 hours since the epoch, so the boundaries do not
      // depend on the local time zone. Example: 5h 30m past a boundary shows 6h 30m, and exactly
      // at a boundary shows 12h 0m.
      long rotationMs = 12L * 60L * 60L * 1000L;
      long now = System.currentTimeMillis();
      long resetAt = (now / rotationMs + 1L) * rotationMs;
      long ms = resetAt - now;
      return "New shop in " + ms / 3600000L + "h " + (ms % 3600000L / 60000L) + "m";
   }

   public boolean method_25421() {
      return false;
   }
}
