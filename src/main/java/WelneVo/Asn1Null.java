package WelneVo;

/**
 * A DER NULL that may be left out of the encoding (setIncluded(false)); included by default.
 */
class Asn1Null extends Asn1Structure {
	private boolean included = true;

	Asn1Null() {
		tag = 5;
	}

	void setIncluded(boolean included) {
		this.included = included;
	}

	boolean isIncluded() {
		return included;
	}

	@Override
	protected int decodeFields(byte[] bytes, int off) {
		if (bytes.length != 0)
			throw new Asn1Exception("NULL with content.");
		return 0;
	}

	@Override
	public void encodeFields(DerOutput out) {
		if (included)
			out.write(new byte[] { 5, 0 });
	}
}
