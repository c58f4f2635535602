/*
 * Checks TaggedHashParams, a DER parameter set of hash OID, mask hash OID and salt length, against
 * the JDK's RSASSA-PSS AlgorithmParameters in both directions. Its encodeFields output must parse
 * in the JDK, and load must read what the JDK encodes, including encodings that omit default
 * fields.
 */
package WelneVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.security.AlgorithmParameters;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import org.junit.jupiter.api.Test;

class TaggedHashParamsTest {
  private static final String SHA256 = "2.16.840.1.101.3.4.2.1";

  @Test
  void encodingIsReadByTheJdk() throws Exception {
    DerOutput out = new DerOutput();
    // The arguments are the hash OID, the mask-generation hash OID and the salt length in bytes.
    new TaggedHashParams(SHA256, SHA256, 32).encodeFields(out);
    AlgorithmParameters ap = AlgorithmParameters.getInstance("RSASSA-PSS");
    ap.init(out.toByteArray());
    PSSParameterSpec spec = ap.getParameterSpec(PSSParameterSpec.class);
    assertEquals("SHA-256", spec.getDigestAlgorithm());
    // The second OID becomes the MGF1 digest.
    assertEquals("SHA-256", ((MGF1ParameterSpec) spec.getMGFParameters()).getDigestAlgorithm());
    assertEquals(32, spec.getSaltLength());
  }

  @Test
  void decodesTheJdkEncoding() throws Exception {
    AlgorithmParameters ap = AlgorithmParameters.getInstance("RSASSA-PSS");
    // Different hash and MGF digests show that load keeps the two apart; the trailing 1 is the
    // trailer field, which load reads into version.
    ap.init(new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA512, 48, 1));
    TaggedHashParams p = new TaggedHashParams();
    p.load(ap.getEncoded());
    assertEquals("2.16.840.1.101.3.4.2.2", p.algorithm.algorithm.oid);
    assertEquals("2.16.840.1.101.3.4.2.3", p.parameters.hashAlgorithm.algorithm.oid);
    assertEquals(48, p.saltLength.value);
    assertEquals(1, p.version.value);
  }

  /** The JDK leaves default fields out; they keep their defaults (SHA-1, MGF1-SHA-1). */
  @Test
  void absentFieldsKeepDefaults() throws Exception {
    AlgorithmParameters ap = AlgorithmParameters.getInstance("RSASSA-PSS");
    ap.init(new PSSParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, 32, 1));
    TaggedHashParams p = new TaggedHashParams();
    p.load(ap.getEncoded());
    assertEquals("1.3.14.3.2.26", p.algorithm.algorithm.oid);
    assertEquals("1.3.14.3.2.26", p.parameters.hashAlgorithm.algorithm.oid);
    assertEquals(32, p.saltLength.value);
  }

  @Test
  void negativeSaltIsTheDigestLength() {
    // A negative salt length takes the digest length of the first OID: 64 bytes for the OID that
    // the decode test pairs with SHA-512, not 32 from the SHA256 mask hash.
    assertEquals(64, new TaggedHashParams("2.16.840.1.101.3.4.2.3", SHA256, -1).saltLength.value);
  }
}
