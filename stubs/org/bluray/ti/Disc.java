package org.bluray.ti;

/**
 * Stand-in for the Blu-ray player's org.bluray.ti.Disc: a disc in the player.
 */
public interface Disc {

	/**
	 * Returns the Disc ID of this disc, as 32 hexadecimal digits.
	 */
	public String getId();
}
