/*
 * Draws a caption for the oath's voice phase, centred near the bottom of the screen, but only when
 * OathVoice.phase() is non-empty and a player exists. The caption text turns bright while
 * OathVoice is listening. When it is listening and debug mode is on, drawMeter adds a bar meter
 * under the caption. The meter lights bars from the sqrt-scaled input level, marks the scaled
 * threshold, and names the input device.
 */
package org.drabedex.client.render;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.drabedex.client.power.OathVoice;

/** Caption for the oath's voice phase, with a level meter in debug mode. */
public final class OathHud {

	/** Caption height above the bottom of the screen. */
	private static final int LIFT = 62;
	/** Input level that fills the meter. */
	private static final float FULL_SCALE = 0.06f;
	private static final int BARS = 24;
	private static final int BAR_WIDTH = 4;
	private static final int BAR_GAP = 1;
	private static final int BAR_HEIGHT = 5;

	private OathHud() {}

	public static void render(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
		String phase = OathVoice.phase();
		if (phase.isEmpty()) return;
		var client = Minecraft.getInstance();
		if (client.player == null) return;
		var text = Component.literal(phase);
		int width = client.font.width(text);
		// Centres the caption: text 100 wide on a 400-wide screen gives x = 150.
		int x = context.guiWidth() / 2 - width / 2;
		int y = context.guiHeight() - LIFT;
		context.fill(x - 5, y - 4, x + width + 5, y + 12, 0xF0061A11);
		context.text(client.font, text,
				x, y, OathVoice.listening() ? 0xFFB8F6CC : 0xFF389E6A);
		if (OathVoice.listening() && org.drabedex.client.gui.HeroDebug.enabled()) {
			drawMeter(context, client, y + 16);
		}
	}

	/** A twenty-four bar level meter under the caption, sqrt-shaped,
	 *  with the voice threshold marked and the input device named. */
	private static void drawMeter(
			GuiGraphicsExtractor context, Minecraft client, int y) {
		// Example: a meter of 0.015 gives t = 0.25 and sqrt 0.5, so 12 of 24 bars light.
		int lit = Math.round(scale(OathVoice.meter()) * BARS);
		int mark = Math.round(scale(OathVoice.threshold()) * BARS);
		boolean over = OathVoice.hearing();
		// 24 bars of 4 plus 23 gaps of 1 make the row 119 pixels wide.
		int total = BARS * BAR_WIDTH + (BARS - 1) * BAR_GAP;
		int left = context.guiWidth() / 2 - total / 2;
		context.fill(left - 4, y - 3, left + total + 4,
				y + BAR_HEIGHT + 3, 0xF0061A11);
		for (int i = 0; i < BARS; i++) {
			int bx = left + i * (BAR_WIDTH + BAR_GAP);
			int colour = i < lit
					? (over ? 0xFFB8F6CC : 0xFF389E6A)
					: 0xFF0A2E1D;
			context.fill(bx, y, bx + BAR_WIDTH, y + BAR_HEIGHT, colour);
		}
		// A mark of 0 or 24 would fall on the row's outer edge, so no marker is drawn there.
		if (mark > 0 && mark < BARS) {
			// the threshold marker
			int mx = left + mark * (BAR_WIDTH + BAR_GAP) - 1;
			context.fill(mx, y - 2, mx + 1, y + BAR_HEIGHT + 2, 0xFF95D9AE);
		}
		String device = org.drabedex.client.power.VoiceSettings.device();
		if (device.isEmpty()) device = "system default";
		// Names over 44 characters are cut to 43 and end in "...".
		if (device.length() > 44) device = device.substring(0, 43) + "...";
		Component label = Component.literal(device);
		int lw = client.font.width(label);
		context.text(client.font, label,
				context.guiWidth() / 2 - lw / 2,
				y + BAR_HEIGHT + 4, 0xFF389E6A);
	}

	/**
	 * Zero or negative levels give 0, and levels at or above FULL_SCALE give 1. The square root
	 * lifts quiet levels.
	 */
	private static float scale(float level) {
		float t = level / FULL_SCALE;
		if (t <= 0) return 0;
		return t >= 1 ? 1 : (float) Math.sqrt(t);
	}
}
