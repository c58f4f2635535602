/*
 * Decodes and encodes a DER INTEGER whose content is one to four two's-complement bytes.
 */
package WelneVo;

import java.math.BigInteger;

/**
 * A DER INTEGER that fits in an int.
 */
class Asn1Integer extends Asn1Structure {
	int value;

	Asn1Integer() {
		tag = 2;
	}

	@Override
	protected int decodeFields(byte[] bytes, int off) {
		if (bytes.length == 0 || bytes.length > 4)
			throw new Asn1Exception("Unsupported INTEGER length " + bytes.length + ".");
		// Content 0x00 0x80 gives 128; toByteArray writes it back as the same two bytes.
		value = new BigInteger(bytes).intValue();
		return bytes.length;
	}

	@Override
	protected void encodeContent(DerOutput o) {
		o.write(BigInteger.valueOf(value).toByteArray());
	}
}
