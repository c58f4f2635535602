package WelneVo;

/**
 * SEQUENCE { algorithm OBJECT IDENTIFIER, parameters NULL OPTIONAL }, as digest algorithms
 * are identified.
 */
class AlgorithmIdentifier extends Asn1Structure {
	Asn1ObjectId algorithm = new Asn1ObjectId();
	Asn1Null parameters = new Asn1Null();

	AlgorithmIdentifier() {
		tag = 48;
	}

	@Override
	protected int decodeFields(byte[] bytes, int off) {
		off = algorithm.decode(bytes, off);
		// Absent parameters and a NULL are both accepted; anything else fails in decode as extra data.
		parameters.setIncluded(peekTag(bytes, off) == 5);
		if (parameters.isIncluded())
			off = parameters.decode(bytes, off);
		return off;
	}

	@Override
	protected void encodeContent(DerOutput o) {
		algorithm.encodeFields(o);
		parameters.encodeFields(o);
	}
}
