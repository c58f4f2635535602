/*
 * Converts between base-128 DER content and a dotted OID string.
 */
package WelneVo;

import java.io.ByteArrayOutputStream;

/**
 * A DER OBJECT IDENTIFIER held as its dotted string, e.g. "2.16.840.1.101.3.4.2.1".
 */
class Asn1ObjectId extends Asn1Structure {
	String oid;

	Asn1ObjectId() {
		tag = 6;
	}

	@Override
	protected int decodeFields(byte[] bytes, int off) {
		StringBuilder sb = new StringBuilder();
		long arc = 0;
		for (int i = 0; i < bytes.length; i++) {
			// Stops the arc before a 7-bit shift could overflow the long.
			if (arc > (Long.MAX_VALUE >>> 7))
				throw new Asn1Exception("OID arc too large.");
			arc = (arc << 7) | (bytes[i] & 0x7F);
			if ((bytes[i] & 0x80) != 0)
				continue;
			if (sb.length() == 0) {
				// The first subidentifier holds the first two arcs as 40 * a + b.
				long first = Math.min(arc / 40, 2);
				sb.append(first).append('.').append(arc - 40 * first);
			} else {
				sb.append('.').append(arc);
			}
			arc = 0;
		}
		// Content that is empty, or whose last byte still has the continuation bit set, is
		// rejected.
		if (sb.length() == 0 || (bytes[bytes.length - 1] & 0x80) != 0)
			throw new Asn1Exception("Malformed OID.");
		oid = sb.toString();
		return bytes.length;
	}

	@Override
	protected void encodeContent(DerOutput o) {
		if (oid == null || !oid.matches("[0-2]\\.\\d+(\\.\\d+)*"))
			throw new Asn1Exception("Malformed OID: " + oid);
		String[] parts = oid.split("\\.");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			long first = Long.parseLong(parts[0]);
			long second = Long.parseLong(parts[1]);
			// Below 2, the second arc must be under 40, or 40 * a + b would be ambiguous.
			if (first < 2 && second >= 40)
				throw new Asn1Exception("Malformed OID: " + oid);
			writeArc(b, first * 40 + second);
			for (int i = 2; i < parts.length; i++)
				writeArc(b, Long.parseLong(parts[i]));
		} catch (NumberFormatException e) {
			throw new Asn1Exception("Malformed OID: " + oid);
		}
		o.write(b.toByteArray());
	}

	// Base 128, most significant group first, the high bit set on all but the last byte.
	private static void writeArc(ByteArrayOutputStream b, long arc) {
		int shift = 0;
		// Finds the highest 7-bit group; for 840, shift is 7, which writes 0x86 and then 0x48.
		while ((arc >>> shift) >= 128)
			shift += 7;
		for (; shift > 0; shift -= 7)
			b.write((int) ((arc >>> shift) & 0x7F) | 0x80);
		b.write((int) (arc & 0x7F));
	}
}
