/*
 * Wraps a byte stream in a buffered reader that decodes it with the charset named by the encoding
 * string.
 */
package WelneVo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Opens buffered character readers over byte streams.
 */
class ReaderFactory {
	public static BufferedReader create(InputStream in, String encoding) {
		return new BufferedReader(new InputStreamReader(in, Charset.forName(encoding)));
	}
}
