package com.aacsla.bluray.online;

/**
 * Stand-in for the Blu-ray player's AACS online API, com.aacsla.bluray.online.DeviceAttribute.
 * The AACS device is not here: its binding id is the hexadecimal system property
 * aacs.device.binding.id.
 */
public class DeviceAttribute {

	/**
	 * Returns the device binding id, or null where aacs.device.binding.id is unset.
	 */
	public byte[] getDeviceBindingID() {
		return MediaAttribute.hexProperty("aacs.device.binding.id");
	}
}
