/*
 * Maps a digest OID to its MessageDigest name, and fails with an Asn1Exception for a null or
 * unlisted OID.
 */
package WelneVo;

import java.util.Map;

/**
 * Digest OIDs (SHA-1 and SHA-2) to their JDK MessageDigest names.
 */
class OidRegistry {
	private static final Map<String, String> DIGESTS = Map.of(
			"1.3.14.3.2.26", "SHA-1",
			"2.16.840.1.101.3.4.2.4", "SHA-224",
			"2.16.840.1.101.3.4.2.1", "SHA-256",
			"2.16.840.1.101.3.4.2.2", "SHA-384",
			"2.16.840.1.101.3.4.2.3", "SHA-512",
			"2.16.840.1.101.3.4.2.5", "SHA-512/224",
			"2.16.840.1.101.3.4.2.6", "SHA-512/256");

	static String getAlgorithm(String oid) {
		// Map.of rejects null keys with an exception, so a null OID is checked first and reported
		// as unknown instead.
		String name = oid == null ? null : DIGESTS.get(oid);
		if (name == null)
			throw new Asn1Exception("Unknown digest algorithm OID " + oid + ".");
		return name;
	}
}
