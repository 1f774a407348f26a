package com.aacsla.bluray.online;

/**
 * Stand-in for the Blu-ray player's AACS online API, com.aacsla.bluray.online.MediaAttribute.
 * The AACS device is not here: the disc's volume id and PMSN are the hexadecimal system
 * properties aacs.volume.id and aacs.pmsn.
 */
public class MediaAttribute {

	/**
	 * Returns the volume id of the disc, or null where aacs.volume.id is unset.
	 */
	public byte[] getVolumeID() {
		return hexProperty("aacs.volume.id");
	}

	/**
	 * Returns the pre-recorded media serial number of the disc, or null where aacs.pmsn is unset.
	 */
	public byte[] getPMSN() {
		return hexProperty("aacs.pmsn");
	}

	/**
	 * Returns the bytes of the hexadecimal string in the named system property, or null where it
	 * is unset.
	 */
	static byte[] hexProperty(String name) {
		String hex = System.getProperty(name);
		if (hex == null) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
