package org.drabedex.client.render;

/**
 * What this mod adds to the vanilla render state so the model can know a player
 * is impaled: the flag, and which way the impale was turned.
 */
public interface PinnedRenderState {
	boolean hero$isPinned();

	void hero$setPinned(boolean pinned);

	/**
	 * The meaning of the value is left to the code that sets and reads it.
	 */
	int hero$getPinFacing();

	void hero$setPinFacing(int facing);
}
