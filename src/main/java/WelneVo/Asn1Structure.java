package WelneVo;

import java.util.Arrays;

/**
 * One DER element (single-byte tag, definite length). decode reads the element, keeps its
 * content and hands it to decodeFields, which subclasses override to read their fields.
 */
class Asn1Structure {
	int tag;
	byte[] content;
	boolean decoded;

	void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * The tag at off, or -1 past the end.
	 */
	static int peekTag(byte[] bytes, int off) {
		return off < bytes.length ? bytes[off] & 0xFF : -1;
	}

	/**
	 * Reads the element at off, which must carry this tag; returns the offset after it.
	 */
	int decode(byte[] bytes, int off) {
		if (peekTag(bytes, off) != tag)
			throw new Asn1Exception("Expected tag " + tag + " at offset " + off + ".");
		if (off + 1 >= bytes.length)
			throw new Asn1Exception("Truncated DER length.");
		int pos = off + 1;
		int len = bytes[pos++] & 0xFF;
		if (len >= 128) {
			int n = len & 0x7F;
			if (n == 0 || n > 3 || pos + n > bytes.length)
				throw new Asn1Exception("Unsupported DER length.");
			len = 0;
			for (int i = 0; i < n; i++)
				len = (len << 8) | (bytes[pos++] & 0xFF);
		}
		if (len > bytes.length - pos)
			throw new Asn1Exception("DER element longer than its data.");
		content = Arrays.copyOfRange(bytes, pos, pos + len);
		if (decodeFields(content, 0) != content.length)
			throw new Asn1Exception("Unexpected data in DER element with tag " + tag + ".");
		decoded = true;
		return pos + len;
	}

	/**
	 * Reads the fields from the content; returns the offset after the last one read.
	 */
	protected int decodeFields(byte[] bytes, int off) {
		return bytes.length;
	}

	/**
	 * Writes the whole element (tag, length, content).
	 */
	public void encodeFields(DerOutput out) throws Asn1Exception {
		DerOutput o = new DerOutput();
		encodeContent(o);
		o.wrapWithTag(tag);
		out.write(o.toByteArray());
	}

	/**
	 * Writes the content, which encodeFields wraps with the tag; subclasses override it to write
	 * their fields.
	 */
	protected void encodeContent(DerOutput o) {
		o.write(content);
	}

	/**
	 * Reads this element from bytes that hold exactly it.
	 */
	void load(byte[] bytes) {
		if (decode(bytes, 0) != bytes.length)
			throw new Asn1Exception("Unexpected data after DER element with tag " + tag + ".");
	}
}
