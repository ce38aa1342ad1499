/*
 * Draws a social screen with three views: a party strip above a friends list, a notification
 * inbox, or a kit picker that replaces both. Each frame rebuilds the list of clickable chips from
 * scratch, and each chip carries the closure to run. The click handler walks that list, so what
 * can be clicked is whatever the last frame drew. API calls return futures, and every callback
 * goes through field_22787.execute before it touches screen fields. refresh() chains the friends
 * request and then the party request, and runs on open and on a tick timer.
 */
package org.drabedex.client;

import anticheat.MatchManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_437;

/**
 * Social hub: a party strip with the member cards, a scrollable friends panel,
 * a notification inbox and a kit picker for friendly duels and party matches.
 * Data is refreshed on open and then every 40 ticks while the screen is open.
 */
public class SocialScreen extends class_437 {
	/**
	 * Screen restored by the BACK chip.
	 */
	private final class_437 parent;

	/**
	 * Empty placeholders let every render path run before the first response arrives; refresh()
	 * replaces them whole, never in place.
	 */
	private APIClient.FriendsData friends = new APIClient.FriendsData(List.of(), List.of(), List.of(), Set.of());
	private APIClient.PartyData party = new APIClient.PartyData(false, null, List.of(), List.of(), List.of(), Map.of());
	/**
	 * Shown at the bottom only when non-empty; written by setStatus or directly by the party-size
	 * check.
	 */
	private String status = "";
	/**
	 * Makes only the first method_25426 call trigger a refresh; later calls just rebuild the
	 * add-friend field.
	 */
	private boolean initialLoadDone = false;

	/**
	 * refreshing stays true from the start of a refresh until the party response lands;
	 * refreshStartMs lets a stalled chain be retried.
	 */
	private boolean refreshing = false;
	private long refreshStartMs = 0;
	/**
	 * Counts refresh attempts that pass the in-flight check; every fifth one also fetches
	 * announcements.
	 */
	private int refreshCount = 0;

	/**
	 * Ticks since the last timed refresh; reset to 0 at 40.
	 */
	private int autoRefreshTicks = 0;

	/**
	 * Rebuilt on every method_25426 call, so its position follows the current panel layout.
	 */
	private class_342 addFriendField;
	/**
	 * Pixel offset of the friends list, clamped to its valid range during render rather than when
	 * scrolled.
	 */
	private float friendScroll = 0;
	/** True while the inbox tab is shown instead of the social tab. */
	private boolean inboxTab = false;
	/**
	 * Pixel offset of the inbox list, clamped the same way in renderInboxPanel.
	 */
	private float inboxScroll = 0;
	/**
	 * Announcements listed as [DEV] rows at the top of the inbox.
	 */
	private List<APIClient.Announcement> devUpdates = List.of();
	/** Non-null while picking a kit for a friendly challenge to that player. */
	private String duelTarget = null;
	/** True while picking a kit for a party match (random teams) instead. */
	private boolean partyKitPicker = false;
	/**
	 * Array order fixes the picker grid: index i goes to column i % 4 and row i / 4, so the twelve
	 * kits fill three rows of four.
	 */
	private static final String[] DUEL_KITS = {"Sword", "Axe", "Mace", "SMP", "Crystal", "NetheriteOP", "UHC", "Pot", "Spear", "DiamondSMP", "Cart", "FaceOff"};

	// Layout colors and party card sizes.
	private static final int COL_PANEL = 0xE012121C, COL_CARD = 0xF01A1A28, COL_CARD_EMPTY = 0x8813131E, COL_BORDER = 0x33FFFFFF;
	/**
	 * Colours are ARGB; the top byte is alpha, which chip() checks to decide whether to fill.
	 */
	private static final int COL_GOLD = 0xFFF0B429, COL_GREEN = 0xFF4CD463, COL_RED = 0xFFE5484D, COL_TEXT_DIM = 0xFF9A9AAD;
	/**
	 * Six cards and five gaps make the strip 6*56 + 5*8 = 376 pixels wide.
	 */
	private static final int CARD_W = 56, CARD_H = 84, CARD_GAP = 8;
	private static final int MAX_PARTY = 6;

	public SocialScreen(class_437 parent) {
		super(class_2561.method_43470("Social"));
		this.parent = parent;
	}

	/**
	 * Centres the 376-pixel strip; with a width of 480 it starts at 240 - 188 = 52.
	 */
	private int stripX() {
		return this.field_22789 / 2 - (6 * CARD_W + 5 * CARD_GAP) / 2;
	}

	private int stripY() {
		// The strip sits below the title and tab row, which reaches down to y 39.
		return 48;
	}

	private int panelX() {
		return this.field_22789 / 2 - 165;
	}

	private int panelY() {
		// 48 + 84 + 26 = 158, leaving room under the cards for the party controls row.
		return stripY() + CARD_H + 26;
	}
	private int panelW() {
		return 330;
	}
	private int panelH() {
		// Stretches the panel to 10 pixels above the bottom edge, where the status line is drawn.
		return this.field_22790 - panelY() - 10;
	}
	private int listY() {
		// The first 36 pixels of the panel hold the header and the add-friend row.
		return panelY() + 36;
	}
	private int listH() {
		// Works out to field_22790 - 210; a height of 300 gives a 90-pixel list, about five and a
		// half 16-pixel rows.
		return (panelY() + panelH() - 6) - listY();
	}

	@Override
	protected void method_25426() {
		if (!initialLoadDone) {
			initialLoadDone = true;
			refresh();
		}
		this.addFriendField = new class_342(this.field_22793, panelX() + 62, panelY() + 17, 130, 14, class_2561.method_43470("Add friend"));
		// Names longer than 16 characters can't be typed.
		this.addFriendField.method_1880(16);
		this.addFriendField.method_47404(class_2561.method_43470("player name..."));
		this.addFriendField.method_1858(false);
		// Registered with method_25429, but drawn by hand in method_25394, and only on the social
		// tab.
		this.method_25429(this.addFriendField);
	}

	/** Pulls friends, then party state; skips while one is in flight unless it has been stuck for 10s. */
	private void refresh() {
		// Without the 10-second window, a request that never completes would leave refreshing true
		// and block every later refresh.
		long now = System.currentTimeMillis();
		if (refreshing && now - refreshStartMs < 10000) {
			return;
		}
		refreshing = true;
		refreshStartMs = now;
		// Post-increment means counts 0, 5, 10 fetch announcements; at one refresh per 40 ticks
		// that is roughly every 200 ticks.
		if (refreshCount++ % 5 == 0) {
			APIClient.getAnnouncements().thenAccept(ann ->
				this.field_22787.execute(() -> devUpdates = ann));
		}
		// Party is requested only after friends arrive, and refreshing clears only in the party
		// callback; if either future never completes, only the timeout allows the next refresh.
		APIClient.getFriends().thenAccept(f ->
			this.field_22787.execute(() -> {
				friends = f;
				APIClient.getParty().thenAccept(p ->
					this.field_22787.execute(() -> {
						party = p;
						refreshing = false;
					}));
			}));
	}

	@Override
	public void method_25393() {
		super.method_25393();
		// The counter advances once per tick, so a refresh is attempted every 40th tick; one still
		// in flight makes refresh() return early.
		if (++autoRefreshTicks >= 40) { // ~2s
			autoRefreshTicks = 0;
			refresh();
		}
	}

	/**
	 * Prefers the response's "detail" string, then "status", then the caller's fallback; a null or
	 * "" response always yields the fallback.
	 */
	private void setStatus(String resp, String fallback) {
		String msg = extract(resp, "detail");
		if (msg == null) msg = extract(resp, "status");
		status = msg != null ? msg : fallback;
	}

	/**
	 * Plain text scan, not a JSON parser; it returns the first quoted string after the key. For
	 * {"detail":"Busy"}, ki is 1, the search starts at 1+6+3=10, finds the opening quote at 10 and
	 * the closing one at 15, and returns "Busy".
	 */
	private static String extract(String json, String field) {
		if (json == null) return null;
		int ki = json.indexOf("\"" + field + "\"");
		if (ki < 0) return null;
		// Starting just past the key's closing quote and colon; indexOf skips any spaces before
		// the value's opening quote.
		int o = json.indexOf('"', ki + field.length() + 3);
		if (o < 0) return null;
		int e = json.indexOf('"', o + 1);
		return e < 0 ? null : json.substring(o + 1, e);
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		// Clearing first means only chips drawn in this frame can be clicked; a hidden tab's chips
		// vanish at once.
		chips.clear();

		// Title and tab row.
		graphics.method_51448().pushMatrix();
		graphics.method_51448().translate(this.field_22789 / 2f, 8);
		graphics.method_51448().scale(1.4f, 1.4f);
		graphics.method_27534(this.field_22793, class_2561.method_43470("SOCIAL"), 0, 0, 0xFFFFFFFF);
		graphics.method_51448().popMatrix();
		graphics.method_25294(this.field_22789 / 2 - 26, 21, this.field_22789 / 2 + 26, 23, COL_GOLD);
		// Counts every history entry, announcements included, and the label caps the number at 50.
		int unread = NotificationManager.getHistory().size();
		chip(graphics, mouseX, mouseY, this.field_22789 / 2 - 70, 26, 66, 13, "SOCIAL", inboxTab ? 0x44222230 : 0xCC33333F, 0xAA333344, inboxTab ? COL_TEXT_DIM : 0xFFFFFFFF, () -> inboxTab = false);
		chip(graphics, mouseX, mouseY, this.field_22789 / 2 + 4, 26, 66, 13, "INBOX" + (unread > 0 ? " (" + Math.min(unread, 50) + ")" : ""), inboxTab ? 0xCC33333F : 0x44222230, 0xAA333344, inboxTab ? 0xFFFFFFFF : COL_TEXT_DIM, () -> inboxTab = true);

		// While a picker is open it replaces both tabs; the title, tab, BACK and status chips
		// still draw.
		if (duelTarget != null || partyKitPicker) {
			renderDuelPicker(graphics, mouseX, mouseY);
		} else if (inboxTab) {
			renderInboxPanel(graphics, mouseX, mouseY);
		} else {
			renderPartyStrip(graphics, mouseX, mouseY);
			renderFriendsPanel(graphics, mouseX, mouseY);
		}

		if (!status.isEmpty()) {
			graphics.method_27534(this.field_22793, class_2561.method_43470(status), this.field_22789 / 2, this.field_22790 - 9, COL_TEXT_DIM);
		}

		// BACK is registered after the content chips, so where chips overlap, the content chip
		// wins the click.
		chip(graphics, mouseX, mouseY, 8, 8, 40, 14, "< BACK", 0x66222230, 0xAA333344, 0xFFFFFFFF, () -> this.field_22787.method_1507(parent));
		super.method_25394(graphics, mouseX, mouseY, delta);
		// The text field is skipped on the inbox tab because the inbox panel covers that area.
		if (!inboxTab && addFriendField != null) {
			addFriendField.method_25394(graphics, mouseX, mouseY, delta);
		}
	}

	/** Inbox tab: dev announcements, then the notification history with Join,
	 * Accept and Decline chips for pending party invites and duel challenges. */
	private void renderInboxPanel(class_332 g, int mouseX, int mouseY) {
		// The inbox starts at y 46 and so covers the party strip area too.
		int px = panelX(), py = 46, pw = panelW(), ph = this.field_22790 - py - 14;
		int row = 16;
		g.method_25294(px, py, px + pw, py + ph, COL_PANEL);
		drawBorder(g, px, py, pw, ph, COL_BORDER);
		g.method_27535(this.field_22793, class_2561.method_43470("NOTIFICATIONS"), px + 8, py + 5, COL_GOLD);
		// Announcement notifications are skipped; dev updates are listed separately.
		List<NotificationManager.Entry> list = new ArrayList<>();
		for (NotificationManager.Entry en : NotificationManager.getHistory())
			if (!en.type().equals("announcement")) list.add(en);

		int listTop = py + 18, listBot = py + ph - 6;
		// One extra row holds the separator line between announcements and notifications.
		int devRow = devUpdates.isEmpty() ? 0 : 1;
		int total = devUpdates.size() + devRow + list.size();
		// With 10 rows of 16 pixels and a 100-pixel view, scrolling can go to 60 pixels.
		int maxScroll = Math.max(0, total * row - (listBot - listTop));
		inboxScroll = Math.max(0, Math.min(inboxScroll, maxScroll));
		if (total == 0) {
			g.method_27534(this.field_22793, class_2561.method_43470("Nothing yet — invites and announcements land here."), px + pw / 2, listTop + 12, 0x66FFFFFF);
			return;
		}
		g.method_44379(px + 1, listTop, px + pw - 1, listBot);
		int ry = listTop - (int) inboxScroll;
		for (APIClient.Announcement announcement : devUpdates) {
			// Rows overlapping the list band are drawn; ry advances either way, so later rows keep
			// their place.
			if (ry + row > listTop && ry < listBot) {
				g.method_27535(this.field_22793, class_2561.method_43470("[DEV]"), px + 8, ry + 4, COL_GOLD);
				g.method_27535(this.field_22793, class_2561.method_43470(relTime(announcement.tsMillis())), px + pw - 40, ry + 4, COL_TEXT_DIM);
				drawTrimmed(g, announcement.text(), px + 42, ry + 4, pw - 92);
			}
			ry += row;
		}
		if (devRow > 0) {
			if (ry + row > listTop && ry < listBot) g.method_25294(px + 8, ry + 7, px + pw - 8, ry + 8, COL_BORDER);
			ry += row;
		}
		for (NotificationManager.Entry en : list) {
			// Rows outside the band are skipped entirely, so they register no chips.
			if (ry + row <= listTop || ry >= listBot) { ry += row; continue; }
			String tag; int col;
			// Any type not listed below, including unknown ones, gets the FRIEND tag.
			switch (en.type()) {
				case "friendly_challenge", "friendly_accept", "friendly_decline" -> { tag = "DUEL"; col = 0xFFF0B429; }
				case "party_invite", "party_joined", "party_left", "party_disband", "party_kicked", "party_declined", "party_promoted", "party_match" -> { tag = "PARTY"; col = 0xFFCC66FF; }
				default -> { tag = "FRIEND"; col = COL_GREEN; }
			}
			g.method_27535(this.field_22793, class_2561.method_43470("[" + tag + "]"), px + 8, ry + 4, col);
			drawTrimmed(g, en.text(), px + 60, ry + 4, pw - 130);
			// JOIN shows only while the inviter is still in party.incoming, matched
			// case-insensitively, so an answered invite loses its button after the next refresh.
			if (en.type().equals("party_invite") && party.incoming().stream().anyMatch(n -> n.equalsIgnoreCase(en.from()))) {
				String from = en.from();
				chip(g, mouseX, mouseY, px + pw - 56, ry + 2, 48, 12, "JOIN", 0x66143520, 0xCC1D5731, COL_GREEN, () ->
					APIClient.partyAccept(from).thenAccept(resp -> this.field_22787.execute(() -> {
						setStatus(resp, "Joined " + from + "'s party");
						refresh();
					})));
			}
			if (en.type().equals("friendly_challenge")) {
				String from = en.from();
				chip(g, mouseX, mouseY, px + pw - 82, ry + 2, 48, 12, "ACCEPT", 0x66143520, 0xCC1D5731, COL_GREEN, () ->
					APIClient.friendlyAccept(from).thenAccept(resp -> this.field_22787.execute(() -> {
						// Queuing is switched on only when the reply text contains "accepted".
						if (resp != null && resp.contains("accepted")) {
							APIClient.setQueuing(true);
						}
						setStatus(resp, "Duel accepted — match starting!");
					})));
				// The reply body is ignored; setStatus with "" finds no key, so the fallback
				// "Declined" shows.
				chip(g, mouseX, mouseY, px + pw - 30, ry + 2, 22, 12, "✕", 0x44351418, 0xCC57171D, COL_RED, () ->
					APIClient.friendlyDecline(from).thenRun(() ->
						this.field_22787.execute(() -> setStatus("", "Declined"))));
			}
			ry += row;
		}
		g.method_44380();
	}

	private void renderDuelPicker(class_332 g, int mouseX, int mouseY) {
		// This local flag shadows the party field, so party data is read through this.party below.
		boolean party = partyKitPicker;
		int pw = 268, ph = 118;
		int px = this.field_22789 / 2 - pw / 2, py = 56;
		g.method_25294(px, py, px + pw, py + ph, COL_PANEL);
		drawBorder(g, px, py, pw, ph, COL_GOLD);
		g.method_27534(this.field_22793, class_2561.method_43470(party ? "PARTY MATCH" : "FRIENDLY DUEL vs " + duelTarget), px + pw / 2, py + 6, COL_GOLD);
		g.method_27534(this.field_22793, class_2561.method_43470(party ? "Random teams from your party — no ELO on the line." : "Pick a kit — no ELO on the line."), px + pw / 2, py + 18, COL_TEXT_DIM);
		int bw = 60, bh = 14, gx = 6, gy = 5;
		// Four buttons and three gaps take 258 pixels; in a 268-pixel panel the grid starts 5
		// pixels in.
		int startX = px + (pw - (4 * bw + 3 * gx)) / 2, startY = py + 32;
		for (int i = 0; i < DUEL_KITS.length; i++) {
			final String kit = DUEL_KITS[i];
			// A skipped kit keeps its index, so its grid slot stays empty; FaceOff is last, so no
			// other button moves.
			if (party && kit.equals("FaceOff") && this.party.members().size() != 2) {
				continue; // FaceOff only with exactly two party members
			}
			// For i = 5 this gives column 1, row 1: startX + 66 and startY + 19.
			int bx = startX + (i % 4) * (bw + gx), by = startY + (i / 4) * (bh + gy);
			chip(g, mouseX, mouseY, bx, by, bw, bh, MatchManager.displayKitName(kit), 0xAA26262E, 0xCC555566, 0xFFFFFFFF, () -> {
				if (party) {
					// The picker closes before the request goes out, so a second click can't send
					// it again.
					partyKitPicker = false;
					APIClient.partyMatchStart(kit).thenAccept(resp -> this.field_22787.execute(() ->
						setStatus(resp, "Party match starting — " + kit + "!")));
				} else {
					// The target is copied before duelTarget is cleared, because the status text
					// needs it after the reply.
					String target = duelTarget;
					duelTarget = null;
					APIClient.friendlyChallenge(target, kit).thenAccept(resp -> this.field_22787.execute(() ->
						setStatus(resp, "Challenged " + target + " to " + kit)));
				}
			});
		}
		// Cancel clears both flags, whichever picker is open.
		chip(g, mouseX, mouseY, px + pw / 2 - 30, py + ph - 17, 60, 13, "CANCEL", 0x66351418, 0xCC57171D, COL_RED, () -> {
			duelTarget = null;
			partyKitPicker = false;
		});
	}

	private void drawTrimmed(class_332 g, String text, int x, int y, int maxW) {
		// Cuts two characters at a time, adds no ellipsis, and stops at four characters even if
		// the text is still too wide.
		while (this.field_22793.method_1727(text) > maxW && text.length() > 4)
			text = text.substring(0, text.length() - 2);
		g.method_27535(this.field_22793, class_2561.method_43470(text), x, y, 0xFFFFFFFF);
	}

	/**
	 * Whole minutes since ts, with future times treated as 0: 90 minutes gives "1h", 3000 gives
	 * "2d".
	 */
	private static String relTime(long ts) {
		long m = Math.max(0, (System.currentTimeMillis() - ts) / 60000);
		if (m < 1) return "now";
		if (m < 60) return m + "m";
		if (m < 1440) return (m / 60) + "h";
		return (m / 1440) + "d";
	}

	private void renderPartyStrip(class_332 g, int mouseX, int mouseY) {
		// Falls back to "" when the client or its session is null; such a name matches no member.
		String self = this.field_22787 != null && this.field_22787.method_1548() != null ? this.field_22787.method_1548().method_1676() : "";
		boolean iAmLeader = party.inParty() && party.leader() != null && party.leader().equalsIgnoreCase(self);
		// Outside a party the strip shows one card, for the player.
		List<String> cards = party.inParty() ? party.members() : List.of(self);

		// Only six slots exist; members past the sixth are not shown.
		for (int i = 0; i < 6; i++) {
			int cx = stripX() + i * (CARD_W + CARD_GAP);
			int cy = stripY();
			if (i < cards.size()) {
				String name = cards.get(i);
				// Outside a party the player's own card counts as leader.
				boolean isLeader = party.inParty() ? (party.leader() != null && party.leader().equalsIgnoreCase(name)) : true;
				boolean isMe = name.equalsIgnoreCase(self);
				boolean online = isMe || !party.inParty() || party.isOnline(name);
				g.method_25294(cx, cy, cx + CARD_W, cy + CARD_H, COL_CARD);
				drawBorder(g, cx, cy, CARD_W, CARD_H, isLeader ? COL_GOLD : COL_BORDER);
				// If the skin lookup or drawing throws, the card is drawn without a head.
				try {
					var skin = SkinManager.getSkin(name);
					PlayerSkinDrawer.draw(g, skin.comp_1626().comp_3626(), cx + CARD_W / 2 - 16, cy + 8, 32);
				} catch (Exception ignored) {
				}
				g.method_27535(this.field_22793, class_2561.method_43470("●"), cx + 3, cy + 2, online ? COL_GREEN : 0xFF555566);
				// Names over 9 characters show as the first 8 plus an ellipsis.
				String shown = name.length() > 9 ? name.substring(0, 8) + "…" : name;
				g.method_27534(this.field_22793, class_2561.method_43470(shown), cx + CARD_W / 2, cy + 46, online ? 0xFFFFFFFF : COL_TEXT_DIM);
				if (isLeader) {
					g.method_27534(this.field_22793, class_2561.method_43470("♛ LEADER"), cx + CARD_W / 2, cy + 58, COL_GOLD);
				} else {
					g.method_27534(this.field_22793, class_2561.method_43470("● PARTY"), cx + CARD_W / 2, cy + 58, COL_GREEN);
				}
				if (isMe) {
					g.method_27534(this.field_22793, class_2561.method_43470("YOU"), cx + CARD_W / 2, cy + 70, COL_TEXT_DIM);
				} else if (iAmLeader) {
					String n = name;
					chip(g, mouseX, mouseY, cx + CARD_W - 12, cy + 2, 10, 10, "✕", 0x00000000, 0x88E5484D, COL_RED, () ->
						APIClient.partyKick(n).thenAccept(r -> this.field_22787.execute(() -> {
							setStatus(r, "Kicked " + n);
							refresh();
						})));
					chip(g, mouseX, mouseY, cx + CARD_W / 2 - 18, cy + 68, 36, 11, "♛ LEAD", 0x44332714, 0xCC57431D, COL_GOLD, () ->
						APIClient.partyPromote(n).thenAccept(r -> this.field_22787.execute(() -> {
							setStatus(r, n + " is now the leader");
							refresh();
						})));
				}
			} else {
				g.method_25294(cx, cy, cx + CARD_W, cy + CARD_H, COL_CARD_EMPTY);
				drawBorder(g, cx, cy, CARD_W, CARD_H, 0x22FFFFFF);
				g.method_51448().pushMatrix();
				g.method_51448().translate(cx + CARD_W / 2f - 4, cy + 28);
				g.method_51448().scale(2f, 2f);
				g.method_27535(this.field_22793, class_2561.method_43470("+"), 0, 0, 0x55FFFFFF);
				g.method_51448().popMatrix();
				g.method_27534(this.field_22793, class_2561.method_43470("INVITE A"), cx + CARD_W / 2, cy + 56, 0x66FFFFFF);
				g.method_27534(this.field_22793, class_2561.method_43470("FRIEND"), cx + CARD_W / 2, cy + 66, 0x66FFFFFF);
			}
		}

		// Party controls under the strip; leaders also get match and disband.
		if (party.inParty()) {
			int by = stripY() + CARD_H + 6;
			int bw = 220;
			// Taken from the member list; the PARTY MATCH chip reads this value as it was when the
			// frame was drawn.
			boolean partySized = cards.size() == 2 || cards.size() == 4 || cards.size() == 6;
			// Shared by the leader's and the member's LEAVE chips.
			Runnable leave = () -> APIClient.partyLeave().thenAccept(r -> this.field_22787.execute(() -> {
				setStatus(r, "Left the party");
				refresh();
			}));
			if (iAmLeader) {
				int sx = this.field_22789 / 2 - bw / 2;
				chip(g, mouseX, mouseY, sx, by, 84, 13, "PARTY MATCH", 0x66332714, 0xCC57431D, COL_GOLD, () -> {
					if (partySized) {
						partyKitPicker = true;
					} else {
						status = "Party matches need 2, 4 or 6 members — you have " + cards.size();
					}
				});
				chip(g, mouseX, mouseY, sx + 90, by, 62, 13, "DISBAND", 0x66351418, 0xCC57171D, COL_RED, () ->
					APIClient.partyDisband().thenAccept(r -> this.field_22787.execute(() -> {
						setStatus(r, "Party disbanded");
						refresh();
					})));
				chip(g, mouseX, mouseY, sx + 158, by, 62, 13, "LEAVE", 0x66351418, 0xCC57171D, COL_RED, leave);
				// The hint is hidden for a lone leader, where the status message on click explains
				// instead.
				if (!partySized && cards.size() > 1) {
					g.method_27534(this.field_22793, class_2561.method_43470("Party matches need 2, 4 or 6 members"), this.field_22789 / 2, by + 17, COL_TEXT_DIM);
				}
			} else {
				chip(g, mouseX, mouseY, this.field_22789 / 2 - 42, by, 84, 13, "LEAVE PARTY", 0x66351418, 0xCC57171D, COL_RED, leave);
			}
		} else if (!party.incoming().isEmpty()) {
			// Only the first pending invite is shown here; the rest stay reachable from the inbox.
			String inviter = party.incoming().get(0);
			int by = stripY() + CARD_H + 5;
			String msg = "★ " + inviter + " invited you to a party!";
			int tw = this.field_22793.method_1727(msg);
			// Centres the message plus the 84 pixels of buttons that follow it.
			int mx = this.field_22789 / 2 - (tw + 84) / 2;
			g.method_27535(this.field_22793, class_2561.method_43470(msg), mx, by + 3, COL_GOLD);
			chip(g, mouseX, mouseY, mx + tw + 6, by, 44, 13, "JOIN", 0x66143520, 0xCC1D5731, COL_GREEN, () ->
				APIClient.partyAccept(inviter).thenAccept(r -> this.field_22787.execute(() -> {
					setStatus(r, "Joined " + inviter + "'s party");
					refresh();
				})));
			chip(g, mouseX, mouseY, mx + tw + 54, by, 24, 13, "✕", 0x44351418, 0xCC57171D, COL_RED, () ->
				APIClient.partyDecline(inviter).thenRun(() ->
					this.field_22787.execute(this::refresh)));
		}
	}

	private void renderFriendsPanel(class_332 g, int mouseX, int mouseY) {
		int px = panelX(), py = panelY(), pw = panelW(), ph = panelH();
		g.method_25294(px, py, px + pw, py + ph, COL_PANEL);
		drawBorder(g, px, py, pw, ph, COL_BORDER);
		// Counts friends present in the online set; online entries that aren't friends are
		// ignored.
		int online = (int) friends.friends().stream().filter(f -> friends.online().contains(f)).count();
		g.method_27535(this.field_22793, class_2561.method_43470("FRIENDS"), px + 8, py + 5, COL_GOLD);
		String cnt = online + "/" + friends.friends().size() + " online";
		g.method_27535(this.field_22793, class_2561.method_43470(cnt), px + pw - 8 - this.field_22793.method_1727(cnt), py + 5, COL_TEXT_DIM);

		g.method_27535(this.field_22793, class_2561.method_43470("ADD:"), px + 8, py + 18, COL_TEXT_DIM);
		// Background behind the add-friend field.
		g.method_25294(px + 60, py + 15, px + pw - 134, py + 29, 0x66000000);
		chip(g, mouseX, mouseY, px + pw - 128, py + 15, 34, 14, "SEND", 0x66143520, 0xCC1D5731, COL_GREEN, () -> {
			// Text is trimmed; an empty name sends nothing.
			String name = this.addFriendField.method_1882().trim();
			if (name.isEmpty()) return;
			APIClient.friendRequest(name).thenAccept(resp -> this.field_22787.execute(() -> {
				setStatus(resp, "Request sent to " + name);
				// The field is cleared only once the reply arrives, whatever it says.
				this.addFriendField.method_1852("");
				refresh();
			}));
		});

		int rowH = 16;
		// Pending requests come first, then friends, so scroll covers both lists as one.
		int total = friends.incoming().size() + friends.friends().size();
		int maxScroll = Math.max(0, total * rowH - listH());
		friendScroll = Math.max(0, Math.min(friendScroll, maxScroll));
		g.method_44379(px + 1, listY(), px + pw - 1, listY() + listH());
		int ry = listY() - (int) friendScroll;
		for (String name : friends.incoming()) {
			if (ry + rowH > listY() && ry < listY() + listH()) {
				boolean hov = mouseY >= ry && mouseY < ry + rowH && mouseX >= px && mouseX <= px + pw;
				if (hov) g.method_25294(px + 2, ry, px + pw - 2, ry + rowH, 0x22FFFFFF);
				g.method_27535(this.field_22793, class_2561.method_43470("✉"), px + 8, ry + 4, COL_GOLD);
				g.method_27535(this.field_22793, class_2561.method_43470(name), px + 22, ry + 4, 0xFFFFFFFF);
				g.method_27535(this.field_22793, class_2561.method_43470("wants to be friends"), px + 22 + this.field_22793.method_1727(name) + 6, ry + 4, COL_TEXT_DIM);
				String n = name;
				chip(g, mouseX, mouseY, px + pw - 52, ry + 2, 22, 12, "✔", 0x66143520, 0xCC1D5731, COL_GREEN, () ->
					APIClient.friendRespond(n, true).thenRun(() -> this.field_22787.execute(this::refresh)));
				chip(g, mouseX, mouseY, px + pw - 27, ry + 2, 22, 12, "✕", 0x66351418, 0xCC57171D, COL_RED, () ->
					APIClient.friendRespond(n, false).thenRun(() -> this.field_22787.execute(this::refresh)));
			}
			ry += rowH;
		}
		for (String name : friends.friends()) {
			if (ry + rowH > listY() && ry < listY() + listH()) {
				boolean isOnline = friends.online().contains(name);
				// Unlike request rows, friend rows are also bounded to the list band when checking
				// hover.
				boolean hov = mouseY >= ry && mouseY < ry + rowH && mouseX >= px && mouseX <= px + pw && mouseY >= listY() && mouseY <= listY() + listH();
				if (hov) g.method_25294(px + 2, ry, px + pw - 2, ry + rowH, 0x18FFFFFF);
				// Player head.
				try {
					var skin = SkinManager.getSkin(name);
					PlayerSkinDrawer.draw(g, skin.comp_1626().comp_3626(), px + 8, ry + 3, 10);
				} catch (Exception ignored) {
				}
				g.method_27535(this.field_22793, class_2561.method_43470("●"), px + 22, ry + 4, isOnline ? COL_GREEN : 0xFF555566);
				g.method_27535(this.field_22793, class_2561.method_43470(name), px + 32, ry + 4, isOnline ? 0xFFFFFFFF : COL_TEXT_DIM);
				String n = name;
				// DUEL and INVITE appear only for online friends; setting duelTarget makes the
				// next frame show the picker.
				if (isOnline) {
					chip(g, mouseX, mouseY, px + pw - 118, ry + 2, 38, 12, "DUEL", 0x66332714, 0xCC57431D, COL_GOLD, () -> duelTarget = n);
					chip(g, mouseX, mouseY, px + pw - 76, ry + 2, 44, 12, "INVITE", 0x66143520, 0xCC1D5731, COL_GREEN, () ->
						APIClient.partyInvite(n).thenAccept(r -> this.field_22787.execute(() -> {
							setStatus(r, "Invited " + n);
							refresh();
						})));
				}
				chip(g, mouseX, mouseY, px + pw - 27, ry + 2, 22, 12, "✕", 0x44351418, 0xCC57171D, COL_RED, () ->
					APIClient.friendRemove(n).thenRun(() -> this.field_22787.execute(this::refresh)));
			}
			ry += rowH;
		}
		if (total == 0) {
			// While a refresh is pending, an empty list reads "Loading..." instead of the empty
			// message.
			g.method_27534(this.field_22793, class_2561.method_43470(refreshing ? "Loading..." : "No friends yet — add someone above!"), px + pw / 2, listY() + 12, 0x66FFFFFF);
		}
		g.method_44380();
	}

	// ── Clickables ──

	private final List<Chip> chips = new ArrayList<>();

	/**
	 * Registers the chip for clicks and draws it; chips register in draw order, which sets click
	 * priority.
	 */
	private void chip(class_332 g, int mx, int my, int x, int y, int w, int h, String label, int bg, int hover, int textColor, Runnable onClick) {
		Chip c = new Chip(x, y, w, h, label, bg, hover, textColor, onClick);
		chips.add(c);
		boolean hov = c.over(mx, my);
		// A fully transparent bg is filled only on hover, as with the kick chip, which uses
		// 0x00000000.
		if (((bg >>> 24) != 0) || hov) g.method_25294(x, y, x + w, y + h, hov ? hover : bg);
		// The hover border keeps the text colour with alpha cut to 0x88: COL_GREEN 0xFF4CD463
		// becomes 0x884CD463.
		drawBorder(g, x, y, w, h, hov ? (textColor & 0x88FFFFFF) : 0x22FFFFFF);
		// Centres an 8-pixel line; for h 14 the label sits at y + 4.
		g.method_27534(this.field_22793, class_2561.method_43470(label), x + w / 2, y + (h - 8) / 2 + 1, hov ? 0xFFFFFFFF : textColor);
	}

	/**
	 * Four bands one pixel thick, all inside the w by h box; the corners are drawn twice.
	 */
	private static void drawBorder(class_332 g, int x, int y, int w, int h, int c) {
		g.method_25294(x, y, x + w, y + 1, c);
		g.method_25294(x, y + h - 1, x + w, y + h, c);
		g.method_25294(x, y, x + 1, y + h, c);
		g.method_25294(x + w - 1, y, x + w, y + h, c);
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		// The first chip containing the click wins and stops the search; clicks on no chip go to
		// the superclass.
		for (Chip c : chips) {
			if (c.over(click.comp_4798(), click.comp_4799())) {
				// The call on method_1483 comes before the action, and is skipped if field_22787
				// is null.
				if (this.field_22787 != null) this.field_22787.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015.comp_349(), 1.0f, 1.0f));
				c.action.run();
				return true;
			}
		}
		return super.method_25402(click, doubled);
	}

	@Override
	public boolean method_25401(double mx, double my, double hx, double vy) {
		// On the inbox tab the wheel scrolls anywhere on screen, 12 pixels per unit of vy; the
		// next render clamps it.
		if (inboxTab) {
			inboxScroll -= (float) (vy * 12);
			return true;
		}
		// On the social tab the wheel scrolls the list only while the pointer is inside the list
		// band.
		if (mx >= panelX() && mx <= panelX() + panelW() && my >= listY() && my <= listY() + listH()) {
			friendScroll -= vy * 12;
			return true;
		}
		return super.method_25401(mx, my, hx, vy);
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	/**
	 * Hit area and click action for one frame; over() and action are the only members read after
	 * creation.
	 */
	static class Chip {
		int x, y, w, h;
		String label;
		int fill, hoverFill, textColor;
		Runnable action;
		Chip(int x, int y, int w, int h, String label, int fill, int hoverFill, int textColor, Runnable action) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
			this.label = label;
			this.fill = fill;
			this.hoverFill = hoverFill;
			this.textColor = textColor;
			this.action = action;
		}
		boolean over(double mx, double my) {
			// Both edges count: x 10 with w 40 covers 10 through 50, so the hit area is one pixel
			// wider and taller than the drawn box.
			return mx >= x && mx <= x + w && my >= y && my <= y + h;
		}
	}
}
