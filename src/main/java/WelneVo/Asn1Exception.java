package WelneVo;

/**
 * Malformed or unsupported DER data. Unchecked, since decoding runs inside field loaders.
 */
class Asn1Exception extends RuntimeException {
	Asn1Exception(String message) {
		super(message);
	}
}
