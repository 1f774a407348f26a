package velleto;

import com.aacsla.bluray.online.DeviceAttribute;
import com.aacsla.bluray.online.MediaAttribute;

/**
 * Provides access to information about the device and current disc.
 * 
 */
public class AacsDeviceInfo {

	/**
	 * Caches the PMSN for the life of the class, and so across discs. Null means it has not been
	 * fetched yet, or that the platform returned null.
	 */
	private static byte[] cachedPmsn = null;
	
	/**
	 * Determines whether the current host supports the AACS APIs to obtain values for binding IDs.
	 * 
	 * @return <code>true</code> if the host supports AACS; <code>false</code> otherwise.
	 */
	public static boolean isCapable() {
		// Reading system properties can throw under a security manager; in that case the host is
		// treated as incapable.
		try {
			String capable = System.getProperty("aacs.bluray.online.capability");
			Log.log("System property aacs.bluray.online.capability = " + capable, 400);
			// Only the exact value "YES" enables the feature; a missing property gives null and
			// false.
			return "YES".equals(capable);
		}
		catch (SecurityException e) {
			Log.logException(e, false);
			return false;
		}	
	}
	
	/**
	 * Obtains the binding ID of the device.
	 * <p>
	 * Calls the AACS APIs to obtain the device binding ID.  
	 * If the platform does not support the AACS APIs to obtain the device info, returns a UUID
	 * consisting solely of zeros.
	 * 
	 * @return a formatted UUID String for the binding ID.
	 */
	public static String getDeviceBindingId() {
		// Every failure path returns the all-zero UUID, so callers always get a well-formed UUID
		// string.
		if (isCapable()) {
			try {
				// Any exception from the platform API is logged at severity 200 and mapped to the
				// zero UUID.
				byte[] id = new DeviceAttribute().getDeviceBindingID();
				if (id == null) {
					return "00000000-0000-0000-0000-000000000000";
				} else {
					// Formats via hex. Ids shorter than 16 bytes are left-padded with zeros, and
					// longer ones are truncated to 32 hex digits.
					return IdUtils.uuidFromBytes(id);
				}
			} catch (Exception ex) {
				Log.log(ex.getClass() + " " + ex.getMessage(), 200);
				return "00000000-0000-0000-0000-000000000000";
			}
		}
		else {
			return "00000000-0000-0000-0000-000000000000";
		}
	}
		
	/**
	 * Obtains the binding ID of the device, in hexadecimal String format.
	 * <p>
	 * Calls the AACS APIs to obtain the device binding ID.  
	 * If the platform does not support the AACS APIs to obtain the device info, returns a String
	 * of "null".
	 * 
	 * @return a hexadecimal String for the binding ID.
	 */	
	public static String getDeviceBindingIdHex() {
		// Failure paths return the four-character text "null", not a Java null.
		if (isCapable()) {
			try {
				byte[] id = new DeviceAttribute().getDeviceBindingID();
				if (id == null) {
					return "null";
				} else {
					// Two upper-case hex digits per byte.
					return IdUtils.toHex(id);
				}
			} catch (Exception ex) {
				Log.log(ex.getClass() + " " + ex.getMessage(), 200);
				return "null";
			}
		}
		else {
			return "null";
		}
	}
	
	/**
	 * Obtains the volume ID of the disc currently playing, in hexadecimal String format.
	 * <p>
	 * Calls the AACS APIs to obtain the volume ID for the current disc.
	 * If the platform does not support the AACS APIs to obtain the device info, returns a String
	 * of "null".
	 * 
	 * @return a hexadecimal String for the volume ID.
	 */	
	public static String getVolumeIdHex() {
		// Failure paths return the text "null". A new MediaAttribute is queried on each call, with
		// no caching.
		if (isCapable()) {
			try {
				byte[] volumeId = new MediaAttribute().getVolumeID();
				if (volumeId == null) {
					return "null";
				} else {
					return IdUtils.toHex(volumeId);
				}
			} catch (Exception ex) {
				Log.log(ex.getClass() + " " + ex.getMessage(), 200);
				return "null";
			}
		}
		else {
			return "null";
		}
	}
	
	/**
	 * Obtains the PMSN of the disc currently playing, in hexadecimal String format.
	 * <p>
	 * Calls the AACS APIs to obtain the PMSN for the current disc.
	 * If the platform does not support the AACS APIs to obtain the disc info, returns a String
	 * of "null".
	 * 
	 * @return a hexadecimal String for the PMSN.
	 */	
	public static String getPmsnHex() {
		// Unlike the other getters, this one goes through the PMSN cache.
		if (isCapable()) {
			try {
				byte[] pmsn = obtainPmsn();
				if (pmsn == null) {
					return "null";
				} else {
					return IdUtils.toHex(pmsn);
				}
			} catch (Exception ex) {
				Log.log(ex.getClass() + " " + ex.getMessage(), 200);
				return "null";
			}
		}
		else {
			return "null";
		}
	}	
	
	
	/**
	 * Returns null when incapable. Otherwise it fetches once and reuses the cached value on later
	 * calls. It is not synchronized, so concurrent first calls may each fetch.
	 */
	private static byte[] obtainPmsn() {
		if (isCapable()) {
			// A null result from the platform is not cached as a hit, so the next call fetches
			// again.
			if (cachedPmsn != null) {
				Log.log("already obtained PMSN, returning that value.", 300);
				return cachedPmsn;
			}
			
			Log.log("1st time obtaining PMSN", 300);
			cachedPmsn = new MediaAttribute().getPMSN();
			return cachedPmsn;
		}
		else 
			return null;
	}
}
