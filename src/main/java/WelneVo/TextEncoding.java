package WelneVo;

import java.nio.charset.StandardCharsets;

/**
 * The encoding the XML writer puts text in: UTF-8.
 */
class TextEncoding {
	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
