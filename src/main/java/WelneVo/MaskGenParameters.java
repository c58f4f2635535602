/*
 * Encodes and decodes the MGF1 parameters as a DER SEQUENCE (tag 48): the algorithm OID, then the
 * hash AlgorithmIdentifier.
 */
package WelneVo;

/**
 * The MGF1 mask generation AlgorithmIdentifier: SEQUENCE { id-mgf1, hashAlgorithm }, the hash
 * defaulting to SHA-1.
 */
class MaskGenParameters extends Asn1Structure {
	static final String MGF1_OID = "1.2.840.113549.1.1.8";

	Asn1ObjectId algorithm = new Asn1ObjectId();
	AlgorithmIdentifier hashAlgorithm = new AlgorithmIdentifier();

	MaskGenParameters() {
		tag = 48;
		algorithm.oid = MGF1_OID;
		// This is the default hash until decoding replaces it; OidRegistry maps this OID to SHA-1.
		hashAlgorithm.algorithm.oid = "1.3.14.3.2.26";
	}

	@Override
	protected int decodeFields(byte[] bytes, int off) {
		off = algorithm.decode(bytes, off);
		// A first OID other than MGF1 stops decoding before the hash is read.
		if (!MGF1_OID.equals(algorithm.oid))
			throw new Asn1Exception("Unsupported mask generation function " + algorithm.oid + ".");
		return hashAlgorithm.decode(bytes, off);
	}

	@Override
	protected void encodeContent(DerOutput o) {
		algorithm.encodeFields(o);
		hashAlgorithm.encodeFields(o);
	}
}
