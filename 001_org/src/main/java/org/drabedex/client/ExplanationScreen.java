/*
 * Shows a tabbed help screen. On every frame it lays out a centred tab strip, stores a hit box per
 * tab in tabRects, then draws the selected tab's prose in a clipped area shifted up by
 * scrollAmount. Each render* method and drawing helper takes the current y and returns the y below
 * what it drew. The final y gives contentHeight, which bounds scrolling and sizes the scrollbar.
 * Clicks are tested against the boxes from the last frame, and scroll and key input go to MiniChat
 * before anything else.
 */
package org.drabedex.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_5481;

public class ExplanationScreen extends class_437 {

    private static final int COL_TITLE = 0xFF55FFFF;
    private static final int COL_BODY = 0xFFAAAAAA;
    private static final int COL_GOLD = 0xFFFFAA00;
    private static final int COL_GREEN = 0xFF4CD463;

    /**
     * Array order is the tab index used by the switch in method_25394; an index with no matching
     * case falls to the default and shows Ranks.
     */
    private static final String[] TABS = { "Ranks", "Cosmetics", "Matches", "Seasons", "Creator", "Thanks" };
    // Text column width.
    private static final int CONTENT_W = 244;

    private final class_437 parent;
    /**
     * Index into TABS; changed only by a tab click, which also zeroes scrollAmount.
     */
    private int selectedTab = 0;
    /**
     * Pixels scrolled down, kept within 0 to getMaxScroll() by the scroll handler.
     */
    private float scrollAmount = 0;
    /**
     * Recomputed on every render from field_22790; zero until the first frame.
     */
    private int visibleListHeight;
    /**
     * Unscrolled height of the last drawn tab, so scroll limits always use the previous frame's
     * measurement.
     */
    private int contentHeight = 0;
    /**
     * Null until method_25426 runs, which is why every handler checks it first.
     */
    private MiniChat miniChat;
    /**
     * Each entry is {x, y, width, height, tab index}, rebuilt every frame so hit boxes follow the
     * current layout.
     */
    private final List<int[]> tabRects = new ArrayList<>();

    public ExplanationScreen(class_437 parent) {
        super(class_2561.method_43470("How It Works - Duels"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // A fresh MiniChat replaces the old one each time method_25426 runs, built with the
        // current field_22790.
        this.miniChat = new MiniChat(this.field_22790);
        
        // 60x20 button at the top-left that switches field_22787 back to the screen given to the
        // constructor.
        this.method_37063(new BackButton(10, 10, 60, 20, button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // super draws the back button before the header and tabs.
        super.method_25394(context, mouseX, mouseY, delta);

        // Header
        context.method_27534(this.field_22793, class_2561.method_43470("HOW IT WORKS"), this.field_22789 / 2, 14, 0xFFFFFFFF);

        // Tabs
        tabRects.clear();
        {
            // First pass measures every tab so the whole strip can be centred; for example widths
            // 50 and 70 plus one 4 px gap give 124, so startX is field_22789 / 2 - 62.
            int totalTabsWidth = 0;
            int[] tabWidths = new int[TABS.length];
            for (int i = 0; i < TABS.length; i++) {
                // Text width plus 16 leaves 8 px of padding on each side of the label.
                tabWidths[i] = this.field_22793.method_1727(TABS[i]) + 16;
                totalTabsWidth += tabWidths[i] + (i > 0 ? 4 : 0);
            }
            int startX = (this.field_22789 / 2) - (totalTabsWidth / 2);
            int tabY = 30;
            for (int i = 0; i < TABS.length; i++) {
                int tx = startX;
                int w = tabWidths[i];
                boolean selected = (i == selectedTab);
                // Bounds are inclusive on all edges, matching the click test in method_25402.
                boolean hovered = mouseX >= tx && mouseX <= tx + w && mouseY >= tabY && mouseY <= tabY + 16;

                // Selected beats hovered, which beats idle, for both the fill and the label colour
                // below.
                int bg = selected ? 0xCC33333F : hovered ? 0xAA333344 : 0x66222230;
                context.method_25294(tx, tabY, tx + w, tabY + 16, bg);

                // A 1 px bar along the tab's bottom edge, gold when selected and faint otherwise.
                if (selected) {
                    context.method_25294(tx, tabY + 15, tx + w, tabY + 16, COL_GOLD);
                } else {
                    context.method_25294(tx, tabY + 15, tx + w, tabY + 16, 0x22FFFFFF);
                }

                int color = selected ? 0xFFFFAA00 : hovered ? 0xFFFFFFFF : 0xFFAAAAAA;
                context.method_27534(this.field_22793, class_2561.method_43470(TABS[i]), tx + w / 2, tabY + 4, color);

                // Register click zone
                tabRects.add(new int[]{ tx, tabY, w, 16, i });

                // Advances by the tab width plus the same 4 px gap counted in totalTabsWidth.
                startX += w + 4;
            }
        }

        // Content area
        int contentY = 54;
        // Keeps 54 px above and 16 px below, so a height of 480 gives 410.
        this.visibleListHeight = (this.field_22790 - contentY - 16);
        int areaHeight = visibleListHeight;
        int contentLeft = this.field_22789 / 2 - CONTENT_W / 2;

        // Scissor
        context.method_44379(0, contentY, this.field_22789, contentY + areaHeight);

        // Shifting the start up by the truncated scroll moves content out through the top of the
        // clipped area.
        int y = contentY - (int) scrollAmount;
        int endY;

        // case 0 falls through to default, so any unexpected selectedTab also renders Ranks.
        switch (selectedTab) {
            case 0:
            default: endY = renderRanks(context, contentLeft, y); break;
            case 1: endY = renderCosmetics(context, contentLeft, y); break;
            case 2: endY = renderMatches(context, contentLeft, y); break;
            case 3: endY = renderSeasons(context, contentLeft, y); break;
            case 4: endY = renderCreator(context, contentLeft, y); break;
            case 5: endY = renderThanks(context, contentLeft, y); break;
        }

        // Adding scrollAmount back gives the unscrolled height; for example endY 300 at scroll 40
        // gives 340 - 54 = 286.
        this.contentHeight = (endY + (int) scrollAmount) - contentY;

        // Ends the clip region opened before the tab content; it must stay paired with
        // method_44379 or later drawing stays clipped.
        context.method_44380();

        // Scrollbar
        if (this.contentHeight > this.visibleListHeight) {
            int scrollbarX = this.field_22789 - 10;
            // Thumb height is proportional to the visible fraction with a 20 px minimum; 410
            // visible over 820 content gives 205.
            int scrollbarHeight = Math.max(20, (int) ((float) visibleListHeight / this.contentHeight * visibleListHeight));
            // getMaxScroll() is positive inside this branch, so the division is defined; scroll
            // 205 of max 410 with a 205 thumb puts the thumb top at 54 + 102 = 156.
            int scrollbarY = contentY + (int) (scrollAmount / getMaxScroll() * (visibleListHeight - scrollbarHeight));
            context.method_25294(scrollbarX, contentY, scrollbarX + 6, contentY + visibleListHeight, 0x88000000);
            context.method_25294(scrollbarX, scrollbarY, scrollbarX + 6, scrollbarY + scrollbarHeight, 0xFF808080);
        }

        // Drawn last so the chat overlay sits above the tab content and the scrollbar.
        if (miniChat != null) miniChat.render(context, mouseX, mouseY, false);
    }

    // -----------------------------------------------------------------------
    // Tab content (wrapping prose, legible sizes)
    // -----------------------------------------------------------------------

    private int renderRanks(class_332 ctx, int x, int y) {
        // Sections are spaced with 4 px between paragraphs and 8 px, or 6 after the tier list,
        // before the next title.
        y = title(ctx, "Ranking System", x, y);
        y = para(ctx, "Win ranked duels to gain ELO and lose it when you fall. Your first "
                + "10 matches are placements — you face progressively tougher opponents as you keep "
                + "winning, so you land near your true skill fast instead of grinding up from the "
                + "bottom.", x, y);
        y += 4;
        y = para(ctx, "Win streaks and dominant (flawless) wins earn bonus ELO on top.", x, y);
        y += 8;

        y = title(ctx, "Tiers", x, y);
        // Tier strings go straight to MCPVPRClient for the badge and colour lookups in rankRow.
        y = rankRow(ctx, "Coal", "0 - 400 ELO", x, y);
        y = rankRow(ctx, "Copper", "400 - 700 ELO", x, y);
        y = rankRow(ctx, "Iron", "700 - 1000 ELO", x, y);
        y = rankRow(ctx, "Gold", "1000 - 1300 ELO", x, y);
        y = rankRow(ctx, "Emerald", "1300 - 1600 ELO", x, y);
        y = rankRow(ctx, "Diamond", "1600 - 1900 ELO", x, y);
        y = rankRow(ctx, "Netherite", "1900+ ELO", x, y);
        y += 6;

        y = title(ctx, "Leaderboard Ranks", x, y);
        y = para(ctx, "The current top 3 players hold exclusive ranks:", x, y);
        y = rankRow(ctx, "Warden", "#1 Leaderboard", x, y);
        y = rankRow(ctx, "Dragon", "#2 Leaderboard", x, y);
        y = rankRow(ctx, "Wither", "#3 Leaderboard", x, y);
        return y;
    }

    private int renderCosmetics(class_332 ctx, int x, int y) {
        y = title(ctx, "Cosmetics & Shop", x, y);
        // Same title/para chain as the other tabs, with each call's returned y feeding the next
        // one.
        y = para(ctx, "Earn coins from ranked matches — +25 for a win, +10 for a loss — and spend "
                + "them on weapon skins and armor trims.", x, y);
        y += 4;
        y = para(ctx, "The shop rotates: 5 items per category refresh every 12 hours, the same for "
                + "every player. Grab what you like before it rotates out. Cosmetics you own are yours "
                + "forever — equip them from the Customize menu.", x, y);
        y += 8;

        y = title(ctx, "Rarities", x, y);
        // The swatch colour is also used for the label text, so each rarity reads in its own
        // colour.
        y = rarityRow(ctx, "Common", "250 coins", 0xFFAAAAAA, x, y);
        y = rarityRow(ctx, "Rare", "600 coins", 0xFF55AAFF, x, y);
        y = rarityRow(ctx, "Epic", "1,200 coins", 0xFFAA55FF, x, y);
        y = rarityRow(ctx, "Legendary", "2,500 coins", 0xFFFFAA00, x, y);
        y += 8;

        y = title(ctx, "What You Can Skin", x, y);
        y = para(ctx, "Sword, Axe, Mace and Spear skins (with separate Diamond and Netherite "
                + "variants), plus armor trims that show on your worn gear.", x, y);
        return y;
    }

    private int renderMatches(class_332 ctx, int x, int y) {
        y = title(ctx, "Matches & Kits", x, y);
        y = para(ctx, "Matchmaking pairs you with an opponent near your own skill. Some kits are "
                + "best-of-3; the rest are decided in a single round.", x, y);
        y += 4;

        // keyValue puts the value at x + 96, the same column used by rankRow and rarityRow.
        y = keyValue(ctx, "Best-of-3", "Sword, Axe, Pot", COL_GREEN, x, y);
        y += 8;

        y = title(ctx, "Kits", x, y);
        y = para(ctx, "Sword, Axe, Mace, Pot, UHC, Crystal, SMP, Diamond SMP, Netherite OP, Cart, "
                + "Spear.", x, y);
        y += 8;

        y = title(ctx, "Face Off", x, y);
        y = para(ctx, "A multi-round ban/pick showdown with its own rank. From a shared kit pool, "
                + "both players secretly ban a kit, then pick one to fight — choices stay hidden "
                + "until you both lock in. You play out a series of rounds across the chosen kits, "
                + "and round wins add up to decide the match.", x, y);
        y += 8;

        y = title(ctx, "Team Modes", x, y);
        y = para(ctx, "Queue 2v2 and 3v3 with a party. Team ranks are tracked separately from "
                + "your 1v1 rank.", x, y);
        return y;
    }

    private int renderSeasons(class_332 ctx, int x, int y) {
        y = title(ctx, "Seasons", x, y);
        y = para(ctx, "Every season ends with a rank reset and coin rewards paid to the top of the "
                + "leaderboard — plus a participation reward for everyone who played that season.", x, y);
        y += 8;

        y = title(ctx, "Season Rewards", x, y);
        // Six keyValue rows at 14 px each add 84 px below the title.
        y = keyValue(ctx, "#1", "2,500 coins", 0xFFFFAA00, x, y);
        y = keyValue(ctx, "#2", "2,000 coins", 0xFFFFFFFF, x, y);
        y = keyValue(ctx, "#3", "1,500 coins", 0xFFFFFFFF, x, y);
        y = keyValue(ctx, "#4 - #10", "1,000 coins", 0xFFAAAAAA, x, y);
        y = keyValue(ctx, "#11 - #15", "500 coins", 0xFFAAAAAA, x, y);
        y = keyValue(ctx, "Played", "250 coins", 0xFFAAAAAA, x, y);
        return y;
    }

    private int renderCreator(class_332 ctx, int x, int y) {
        y = title(ctx, "The Creator", x, y);
        // Paragraphs here are long, so this tab is the one most likely to exceed the visible
        // height and show the scrollbar.
        y = para(ctx, "Duels is made by Ravenbrook — its founder and, for now, its only developer.", x, y);
        y += 4;
        y = para(ctx, "The idea grew out of the competitive community, its tier system, and my "
                + "own experience with it, with a lot of inspiration from projects like MCSR, "
                + "PVP Ranked, and pvp.club.", x, y);
        y += 8;

        y = title(ctx, "My PvP Story", x, y);
        y = para(ctx, "My own PvP days were back in the 1.8 era, so when all these newer formats "
                + "showed up I felt pretty out of place and honestly wasn't very good at them. "
                + "But I grew to love it.", x, y);
        y += 8;

        y = title(ctx, "Why I Make Mods", x, y);
        y = para(ctx, "I started playing Minecraft around 2012. I didn't own an account back then, "
                + "so I played the demo and glitched it to squeeze out more time. I've always loved "
                + "modifying the game.", x, y);
        y += 4;
        y = para(ctx, "The first mod I ever installed was the Paxel mod — it adds the paxel, "
                + "an all-in-one tool that works as a pickaxe, axe, and shovel in a single item. "
                + "My very first creation was emerald tools for Minecraft Pocket Edition.", x, y);
        y += 4;
        y = para(ctx, "I love adding my own custom things into Minecraft, and this project has "
                + "been nothing but fun — with a huge amount of effort behind it.", x, y);
        y += 8;

        y = title(ctx, "Why \"Duels\"", x, y);
        y = para(ctx, "This project launched publicly on February 26, 2026, originally as MCPvP Ranked.", x, y);
        y += 4;
        y = para(ctx, "I renamed it to Duels to step away from that name as bigger projects "
                + "like MCPVP appeared — chasing or competing with them wouldn't do this any good. "
                + "Duels is its own thing: not a competitor, not a rival route to rank up. It's its "
                + "own IP — a way to enjoy Minecraft PvP in your own kits, without needing to be on "
                + "a server.", x, y);
        return y;
    }

    private int renderThanks(class_332 ctx, int x, int y) {
        y = title(ctx, "Special Thanks", x, y);
        y = para(ctx, "Duels wouldn't be what it is without the people who've backed it along the "
                + "way. Huge thanks to:", x, y);
        y += 8;

        // Each credit draws the name line, then the wrapped description, then adds 7 px before the
        // next entry.
        y = credit(ctx, "Pinecrest", "Built the website, keeps the Discord running day to day, and "
                + "has helped out immensely across just about everything.", x, y);
        y = credit(ctx, "Marlowe", "For the constant support and always lifting up the community in the Discord.", x, y);
        y = credit(ctx, "Tovrik", "For all the help testing and developing the mod.", x, y);
        y = credit(ctx, "Brielle & Corvan", "For running events and everything they do to keep the Discord thriving.", x, y);
        y += 4;
        y = para(ctx, "And to everyone in the community who plays, reports bugs, and shares ideas — thank you.", x, y);
        return y;
    }

    // -----------------------------------------------------------------------
    // Drawing helpers
    // -----------------------------------------------------------------------

    private int credit(class_332 ctx, String name, String description, int x, int y) {
        // The name is a single line; the 11 px step places the description just under it.
        ctx.method_27535(this.field_22793, class_2561.method_43470(name), x, y, COL_GOLD);
        y += 11;
        y = para(ctx, description, x, y);
        return y + 7;
    }

    private int title(class_332 ctx, String text, int x, int y) {
        // Titles are a single unwrapped line followed by a 16 px step.
        ctx.method_27535(this.field_22793, class_2561.method_43470(text), x, y, COL_TITLE);
        return y + 16;
    }

    private int para(class_332 ctx, String text, int x, int y) {
        // method_1728 wraps the text to CONTENT_W, and each wrapped line advances y by 12, so the
        // return value grows with the line count.
        for (class_5481 line : this.field_22793.method_1728(class_2561.method_43470(text), CONTENT_W)) {
            ctx.method_35720(this.field_22793, line, x, y, COL_BODY);
            y += 12;
        }
        return y;
    }

    private int rankRow(class_332 ctx, String tier, String range, int x, int y) {
        class_2960 badge = MCPVPRClient.getBadgeIdentifier(tier);
        // Draws the whole 16x16 texture at its native size.
        ctx.method_25290(class_10799.field_56883, badge, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
        // ORing in 0xFF000000 forces full alpha, so a plain RGB value from getTierColor still
        // shows.
        ctx.method_27535(this.field_22793, class_2561.method_43470(tier), x + 24, y + 4,
                0xFF000000 | MCPVPRClient.getTierColor(tier));
        ctx.method_27535(this.field_22793, class_2561.method_43470(range), x + 96, y + 4, COL_BODY);
        // 20 px row: the 16 px badge plus 4 px spacing; the text is offset 4 px down to sit
        // centred on the badge.
        return y + 20;
    }

    /** A labeled colour swatch row (rarity tiers). */
    private int rarityRow(class_332 ctx, String label, String value, int color, int x, int y) {
        ctx.method_25294(x, y, x + 10, y + 10, color);                       // 10x10 swatch
        ctx.method_25294(x, y, x + 10, y + 1, 0x33FFFFFF);                    // top bevel highlight
        ctx.method_27535(this.field_22793, class_2561.method_43470(label), x + 18, y + 1, color);
        ctx.method_27535(this.field_22793, class_2561.method_43470(value), x + 96, y + 1, COL_BODY);
        // 16 px row: the 10 px swatch plus 6 px spacing.
        return y + 16;
    }

    private int keyValue(class_332 ctx, String key, String value, int keyColor, int x, int y) {
        ctx.method_27535(this.field_22793, class_2561.method_43470(key), x, y, keyColor);
        ctx.method_27535(this.field_22793, class_2561.method_43470(value), x + 96, y, COL_BODY);
        // Single text line plus 5 px spacing.
        return y + 14;
    }

    private float getMaxScroll() {
        // Never negative, so clamping to [0, getMaxScroll()] works even when the content fits;
        // before the first render both terms are 0.
        return Math.max(0, contentHeight - visibleListHeight);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Uses the boxes recorded in the last render, so a click always matches what was last
        // drawn.
        for (int[] tr : tabRects) {
            int tx = tr[0], ty = tr[1], tw = tr[2], th = tr[3];
            if (click.comp_4798() >= tx && click.comp_4798() <= tx + tw
                    && click.comp_4799() >= ty && click.comp_4799() <= ty + th) {
                // Clicking the tab that is already selected still consumes the click, but it plays
                // no sound and keeps the scroll position.
                if (tr[4] != selectedTab) {
                    selectedTab = tr[4];
                    // A new tab starts at the top; its contentHeight is measured on the next
                    // render.
                    scrollAmount = 0;
                    if (this.field_22787 != null) {
                        // The sound is requested only when field_22787 is present, built with
                        // class_1109.method_4757.
                        this.field_22787.method_1483().method_4873(
                                class_1109.method_4757(
                                        class_3417.field_15015.comp_349(),
                                        1.0f, 1.0f));
                    }
                }
                return true;
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Chat gets the first chance at the scroll; the cast truncates, so a fractional amount
        // such as 0.5 reaches it as 0.
        if (miniChat != null && miniChat.handleMouseScroll((int) mouseX, (int) mouseY, (int) verticalAmount)) {
            return true;
        }
        // Each scroll unit moves 20 px and a positive amount scrolls up; from 30, an amount of 1
        // gives 10, and from 0, an amount of -3 gives 60, capped at getMaxScroll().
        this.scrollAmount = class_3532.method_15363(
                this.scrollAmount - (float) verticalAmount * 20.0F, 0.0F, getMaxScroll());
        // super is still called after the screen's own scroll update, and its result is returned.
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(class_11908 keyInput) {
        // The chat takes the key first, so a key it consumes never reaches super.
        if (miniChat != null && miniChat.handleKeyPress(keyInput.comp_4795())) {
            return true;
        }
        return super.method_25404(keyInput);
    }

    @Override
    public boolean method_25421() {
        // Like DisallowedModsScreen, this screen reports false here.
        return false;
    }
}
