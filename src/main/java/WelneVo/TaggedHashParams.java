/*
 * Models a DER sequence of four context-tagged fields: a digest algorithm, mask generation
 * parameters, a salt length and a version, with defaults of OID 1.3.14.3.2.26, 20 and 1. Decoding
 * reads each tag from [0] to [3] only when it comes next, so absent fields keep their defaults.
 * Encoding leaves out the two algorithm fields while they hold the default OID, always writes the
 * salt length and version, and then wraps everything in this structure's tag.
 */
package WelneVo;

/**
 * Hash parameters encoded as the context-tagged fields [0] to [3].
 */
class TaggedHashParams extends Asn1Structure
{
	AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
	MaskGenParameters parameters = new MaskGenParameters();
	Asn1Integer saltLength = new Asn1Integer();
	Asn1Integer version = new Asn1Integer();

	public TaggedHashParams() {
		// Tag 48 is the DER SEQUENCE tag. The algorithm parameters are marked as not included.
		this.algorithm.algorithm.oid = "1.3.14.3.2.26";
		this.algorithm.parameters.setIncluded(false);
		this.saltLength.value = 20;
		this.version.value = 1;
		tag = 48;
	}

	/**
	 * A negative salt length is replaced by the digest length in bytes.
	 */
	public TaggedHashParams(String digestOID,
			String mgfOID, int saltLen) {
		this.algorithm.algorithm.oid = "1.3.14.3.2.26";
		this.algorithm.parameters.setIncluded(false);
		this.saltLength.value = 20;
		this.version.value = 1;
		tag = 48;

		this.algorithm.algorithm.oid = digestOID;
		this.parameters.hashAlgorithm.algorithm.oid = mgfOID;
		// With a negative salt length, the digest size from CryptoUtil is divided by 8, so a size
		// of 256 gives a salt length of 32.
		if (saltLen < 0)
			saltLen = CryptoUtil.getDigestSize(OidRegistry.getAlgorithm(digestOID))
					/ 8;
		this.saltLength.value = saltLen;
	}

	@Override
	protected int decodeFields(byte[] bytes, int off) {
		Asn1Structure in = null;

		// 160 to 163 are the context-specific constructed tags [0] to [3]. Each one is read only
		// if it comes next, in that order, and its inner content is loaded into the matching
		// field.
		if (peekTag(bytes, off) == 160) {
			in = new Asn1Structure();
			in.setTag(160);
			off = in.decode(bytes, off);
			this.algorithm.load(in.content);
		}
		if (peekTag(bytes, off) == 161) {
			in = new Asn1Structure();
			in.setTag(161);
			off = in.decode(bytes, off);
			this.parameters.load(in.content);
		}
		if (peekTag(bytes, off) == 162) {
			in = new Asn1Structure();
			in.setTag(162);
			off = in.decode(bytes, off);
			this.saltLength.load(in.content);
		}
		if (peekTag(bytes, off) == 163) {
			in = new Asn1Structure();
			in.setTag(163);
			off = in.decode(bytes, off);
			this.version.load(in.content);
		}
		this.decoded = true;

		return off;
	}

	@Override
	public void encodeFields(DerOutput out) throws Asn1Exception
	{
		DerOutput bfos = new DerOutput();

		// save out the algorithm if non-default
		if (this.algorithm != null && !this.algorithm.algorithm.oid
				.equals("1.3.14.3.2.26")) {
			// Only a digest OID that differs from the default is written, wrapped in [0].
			DerOutput fos = new DerOutput();
			this.algorithm.encodeFields(fos);
			fos.wrapWithTag(160);
			bfos.write(fos.toByteArray());
		}

		// save out the second algorithm if non-default
		if (this.parameters != null && this.parameters.hashAlgorithm != null
				&& !this.parameters.hashAlgorithm.algorithm.oid
						.equals("1.3.14.3.2.26")) {
			// The mask generation parameters are written in [1] only when their hash OID differs
			// from the default.
			DerOutput fos = new DerOutput();
			this.parameters.encodeFields(fos);
			fos.wrapWithTag(161);
			bfos.write(fos.toByteArray());
		}

		// save the salt length
		DerOutput fos = new DerOutput();
		// Salt length and version are written in [2] and [3] even when they hold their defaults of
		// 20 and 1.
		this.saltLength.encodeFields(fos);
		fos.wrapWithTag(162);
		bfos.write(fos.toByteArray());

		// save the version
		fos = new DerOutput();
		this.version.encodeFields(fos);
		fos.wrapWithTag(163);
		bfos.write(fos.toByteArray());

		// The fields are wrapped in this structure's own tag, which is 48 unless changed, and then
		// appended to the caller's output.
		bfos.wrapWithTag(this.tag);
		out.write(bfos.toByteArray());
	}
}
