package velleto;

import java.io.File;
import java.io.RandomAccessFile;

import org.bluray.ti.DiscManager;

/**
 * Miscellaneous utilities dealing with content and device IDs.
 *
 */
public class IdUtils {
	
	/**
	 * When non-null, readCertificateId() returns this value with no file access and no caching.
	 */
	public static String overrideFileId;
	/**
	 * When non-null, discId() returns it in place of the platform disc id.
	 */
	public static String overrideDiscId;
	
	/**
	 * Set only after a successful read, so a failed read is retried on the next call.
	 */
	private static String cachedFileId;
	
	/**
	 * Parses the the specified String value as an integer.
	 * <p>
	 * If parsing fails, an error is logged and the defaultValue is returned instead.
	 * 
	 * @param value The String to parse
	 * @param defaultValue The default value to return if parsing fails
	 * 
	 * @return The int value of the <code>value</code> parameter, or <code>defaultValue</code> if 
	 * parsing fails.
	 */
	public static int parseIntOrDefault(String value, int defaultValue) {
		// Also covers a null value: parseInt throws, so the default is returned. Unlike the
		// AnalyticsConfig version, surrounding whitespace is not trimmed and fails the parse.
		int			retval = defaultValue;
		
		try {
			retval = Integer.parseInt(value);
		} 
		catch(Exception e) {
			Log.log("Exception parsing " + value + " as int. Returning default value, " + defaultValue, 200);
		} 
		
		return retval;
	}
	
	/**
	 * Formats the specifed hexadecimal String as a UUID.
	 * <p>
	 * Specifically, the input hex String will be inserted into the output String in the following format:
	 * <b>
	 * <code>00000000-0000-0000-0000-000000000000</code>
	 * --------^----^----^----^------------^
	 * </b>
	 * 
	 * If the input String is fewer than 32 characters in length, the String will be left-padded with 0's
	 * 	to the correct length.  If the input String is more than 32 characters in length, the
	 * 	output will be truncated to fit the specified format.
	 * 
	 * @param hexString The hexadecimal String to format.
	 * @return The specified hex String formatted as a UUID
	 */
	public static String formatUuid(String hexString) {
		
		// A null hexString throws NullPointerException here.
		if (hexString.length() < 32) {
			//  String is too short - zero-pad
			char[] outChars = new char[32];
			
			for (int i = 0; i < outChars.length; i++) {
				// For example, "ABC" gives 29 leading zeros followed by ABC.
				int leadingZeros = 32-hexString.length();
				if (i < leadingZeros) {
					outChars[i] = '0';
				}
				else {
					outChars[i] = hexString.charAt(i-leadingZeros);
				}
			}
			
			hexString = new String(outChars);
		}
		
		// Strings longer than 32 characters keep only their first 32, so the result always has the
		// 8-4-4-4-12 shape.
		return hexString.substring(0, 8) +
			"-" + 
			hexString.substring(8, 12) + 
			"-" + 
			hexString.substring(12, 16) + 
			"-" + 
			hexString.substring(16, 20) + 
			"-" + 
			hexString.substring(20, 32);
	}
	
	/**
	 * Formats the specified byte array as a UUID.
	 * 
	 * @param bytes The bytes to format as a UUID
	 * @return The specified byte array, as a String formatted as a UUID
	 * 
	 * @see #formatUuid(String)
	 */
	public static String uuidFromBytes(byte[] bytes) {
		// A 16-byte array gives exactly 32 hex digits, so no padding or truncation takes place.
		return formatUuid(toHex(bytes));
	}
	
	/**
	 * Returns the Blu-ray disc id of the disc currently being played, formatted as a UUID.
	 * 
	 * @return The Blu-ray disc id of the disc currently being played, formatted as a UUID
	 */
	public static String discUuid() {
		return formatUuid(discId());
	}
	
	
	/**
	 * Returns the Blu-ray disc id of the disc currently being played.
	 * <p>
	 * If <code>overrideDiscId</code> is set, that value is returned instead.
	 * 
	 * @return The BDROM ID of the disc currently being played 
	 */
	public static String discId() {
		
		// The override wins even when a disc is present.
		if (overrideDiscId != null) {
			return overrideDiscId;
		}
		
		// No null check is made on the disc manager or the current disc.
		return DiscManager.getDiscManager().getCurrentDisc().getId();
	}
	
	
	/**
	 * Reads the id.bdmv file from the disc, and returns the four bytes at offset 40 in lower-case
	 * hexadecimal notation.
	 * <p>
	 * If <code>overrideFileId</code> is set, that value is returned instead.
	 * 
	 * @return A hexadecimal String, 8 characters long, read from the
	 * 	<code>id.bdmv</code> file. 
	 * @see #toHex(byte[])
	 */
	public static String readCertificateId() {
		
		// The override takes precedence over the cache, so setting it later still takes effect.
		RandomAccessFile file;
		
		if (overrideFileId != null) {
			return overrideFileId;
		}
		
		if (cachedFileId != null) {
			return cachedFileId;
		}
		
		try {
			StringBuffer 	pathBuff = new StringBuffer();
			// An unset property appends the text "null" to the path, and opening that path is
			// expected to fail into the fallback.
			pathBuff.append( System.getProperty("bluray.vfs.root") );
			pathBuff.append(File.separator);
			pathBuff.append("CERTIFICATE");
			pathBuff.append(File.separator);
			pathBuff.append("id.bdmv");
			
			file = new RandomAccessFile(pathBuff.toString(), "r");
			byte[] buffer = new byte[4];
			try {
				// Bytes 40 to 43. A short read leaves the remaining bytes zero, since the return
				// value of read is not checked.
				file.seek(40);
				file.read(buffer);
			}
			finally {
				// Closed before the hex conversion, including when seek or read throws.
				file.close();
			}
			// toHex produces upper-case digits, so this lower-cases them. For example, bytes 0x1A
			// 0x2B 0x3C 0x4D give "1a2b3c4d".
			cachedFileId = toHex(buffer).toLowerCase();
			return cachedFileId;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Fallback of eight zeros; it is not cached, so the next call tries the file again.
		return "00000000";
	}
	
	/**
	 * Converts a byte array to a hexadecimal String.
	 * 
	 * @param bytes the bytes to convert.
	 * @return the hexadecimal value of the bytes.
	 */
	public static String toHex(byte bytes[]) {
		StringBuffer strBuff = new StringBuffer();
		// An empty array gives "", and a null array throws.
		for (int i=0; i<bytes.length; i++) {
			// Pads to two digits, so 0x0F becomes "0F" rather than "F".
			if (toUnsigned(bytes[i]) < 16) {
				strBuff.append('0');
			}
			
			strBuff.append(Integer.toHexString(toUnsigned(bytes[i])).toUpperCase());
		}
		
		return strBuff.toString();
	}
	
	private static int toUnsigned (byte b) {
		// Masks the sign bit, so byte -1 becomes 255.
		return b & 0xff;
	}
}
