package org.drabedex.client.render;

/**
 * Render state extension carrying which body parts of an entity are webbed.
 */
public interface WebbedRenderState {
	/** Bitmask of {@link org.drabedex.power.web.WebPart} bits. */
	int hero$getWebbedParts();

	/**
	 * Takes a bitmask of WebPart bits; 0 means nothing is drawn.
	 */
	void hero$setWebbedParts(int parts);
}
