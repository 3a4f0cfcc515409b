package obvaza.factbook.midp;

/**
 * A one-way digest of a text, written as lower-case letters and digits.
 */
public class Hasher {
	private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyz";

	/**
	 * Each character of the result comes from one more round of an FNV-1a hash over the text.
	 */
	public String hash(int length, String text) {
		StringBuffer digest = new StringBuffer(length);
		int h = 0x811c9dc5;
		for (int round = 0; round < length; round++) {
			for (int i = 0; i < text.length(); i++) {
				h = (h ^ text.charAt(i)) * 0x01000193;
			}
			h = (h ^ round) * 0x01000193;
			digest.append(DIGITS.charAt((h >>> 8) % 36));
		}
		return digest.toString();
	}

}
