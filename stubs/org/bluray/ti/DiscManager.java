package org.bluray.ti;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the Blu-ray player's org.bluray.ti.DiscManager. The current disc is the one whose
 * files lie under the folder in the system property bluray.vfs.root; its Disc ID is the 16 bytes
 * at offset 44 of CERTIFICATE/id.bdmv there.
 */
public class DiscManager {

	private static DiscManager discManager = new DiscManager();

	public static DiscManager getDiscManager() {
		return discManager;
	}

	/**
	 * Returns the disc in the player, read anew on each call.
	 */
	public Disc getCurrentDisc() {
		final String id = readDiscId();
		return new Disc() {
			public String getId() {
				return id;
			}
		};
	}

	/**
	 * Reads the Disc ID from id.bdmv as upper-case hexadecimal digits.
	 */
	private String readDiscId() {
		File path = new File(System.getProperty("bluray.vfs.root"), "CERTIFICATE/id.bdmv");
		byte[] id = new byte[16];
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			try {
				file.seek(44);
				file.readFully(id);
			}
			finally {
				file.close();
			}
		}
		catch (IOException e) {
			throw new IllegalStateException("No disc at " + path + ": " + e.getMessage());
		}

		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < id.length; i++) {
			hex.append(Character.toUpperCase(Character.forDigit((id[i] >> 4) & 0xf, 16)));
			hex.append(Character.toUpperCase(Character.forDigit(id[i] & 0xf, 16)));
		}
		return hex.toString();
	}
}
