package WelneVo;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER bytes; wrapWithTag turns what was written so far into one tagged element.
 */
class DerOutput {
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	void write(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	byte[] toByteArray() {
		return out.toByteArray();
	}

	void wrapWithTag(int tag) {
		byte[] content = out.toByteArray();
		out.reset();
		out.write(tag);
		int len = content.length;
		if (len < 128) {
			out.write(len);
		} else {
			// Long form: 0x80 + the number of length bytes, then the length big-endian.
			int n = (32 - Integer.numberOfLeadingZeros(len) + 7) / 8;
			out.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
				out.write(len >>> (8 * i));
		}
		write(content);
	}
}
