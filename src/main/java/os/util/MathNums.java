package os.util;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * Hex and checksum helpers for the 20-byte BLE frames.
 */
public class MathNums {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Hex of the string's UTF-8 bytes, e.g. "BLE_" gives "424C455F".
	 */
	public static String str2HexStr(String str) {
		// A null string throws NullPointerException.
		return bytesToHexString(str.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Two digits per byte; an odd last digit is dropped and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] hexStringToByte(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The mask undoes sign extension: (byte) 0xF3 >> 4 is -1, & 0x0F gives 15, so "F3". An
			// empty array gives "".
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Checksum for byte 19: sum of bytes 0..18 mod 256.
	 */
	public static byte getSum(byte[] bytes) {
		int sum = 0;
		// Needs at least 19 bytes; byte 19 is left out, so recomputing over a finished frame gives
		// the same value.
		for (int i = 0; i < 19; i++) {
			sum += bytes[i] & 0xFF;
		}
		return (byte) sum;
	}

	/**
	 * Time frame: F2, year-2000, month, day, hour, minute, second, weekday (1 Monday .. 7 Sunday),
	 * checksum in byte 19. The light does not answer it.
	 */
	public static byte[] getDateTimeByte() {
		Calendar c = Calendar.getInstance();
		byte[] bytes = new byte[20];
		bytes[0] = (byte) 0xF2;
		// A year 2000 + n goes out as n; Calendar.MONTH is zero-based, hence the +1 below.
		bytes[1] = (byte) (c.get(Calendar.YEAR) - 2000);
		bytes[2] = (byte) (c.get(Calendar.MONTH) + 1);
		bytes[3] = (byte) c.get(Calendar.DAY_OF_MONTH);
		bytes[4] = (byte) c.get(Calendar.HOUR_OF_DAY);
		bytes[5] = (byte) c.get(Calendar.MINUTE);
		bytes[6] = (byte) c.get(Calendar.SECOND);
		// DAY_OF_WEEK runs Sunday 1..Saturday 7: Monday (2+5)%7+1 = 1, Sunday (1+5)%7+1 = 7.
		bytes[7] = (byte) ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
		bytes[19] = getSum(bytes);
		return bytes;
	}
}
