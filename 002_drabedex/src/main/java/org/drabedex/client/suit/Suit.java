/*
 * Holds a suit's render data: texture ids and three dilation values. of() turns a parsed
 * definition into this form. The renderer then picks a texture by skin model.
 */
package org.drabedex.client.suit;

import net.minecraft.resources.Identifier;

/**
 * A loaded suit definition: resolved texture ids plus the dilation factors, ready for the
 * renderer.
 */
public final class Suit {
	private final Identifier wideTexture;
	private final Identifier slimTexture;
	private final float dilation;
	private final float overlayDilation;
	private final float bootsDilation;

	private Suit(Identifier wideTexture, Identifier slimTexture,
				 float dilation, float overlayDilation, float bootsDilation) {
		this.wideTexture = wideTexture;
		this.slimTexture = slimTexture;
		this.dilation = dilation;
		this.overlayDilation = overlayDilation;
		this.bootsDilation = bootsDilation;
	}

	public static Suit of(SuitDefinition definition) {
		Identifier wide = expand(definition.texture());
		// With no slim texture given, slim skins reuse the wide texture, so texture(true) never
		// returns null.
		Identifier slim = definition.slimTexture().map(Suit::expand).orElse(wide);
		return new Suit(wide, slim, definition.dilation(), definition.overlayDilation(), definition.bootsDilation());
	}

	private static Identifier expand(Identifier shorthand) {
		// Adds the textures/ prefix and the .png suffix; e.g. hero:suit/x becomes
		// hero:textures/suit/x.png.
		return Identifier.fromNamespaceAndPath(shorthand.getNamespace(), "textures/" + shorthand.getPath() + ".png");
	}

	public Identifier texture(boolean slim) {
		return slim ? slimTexture : wideTexture;
	}

	public float dilation() {
		return dilation;
	}

	public float overlayDilation() {
		return overlayDilation;
	}

	public float bootsDilation() {
		return bootsDilation;
	}
}
