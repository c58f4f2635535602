/*
 * Checks AesCipherSpec's CBC encryptor against a known answer for a 256-bit key, and checks that
 * the decryptor undoes it. The key and IV are set on the spec first and then read back through its
 * getters for both factory calls.
 */
package WelneVo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class AesCipherSpecTest {
  private static final HexFormat HEX = HexFormat.of();

  /** NIST SP 800-38A F.2.5 (CBC-AES256), first block; PKCS7 adds a full padding block. */
  @Test
  void encryptsKnownAnswerAndDecryptsBack() throws Exception {
    AesCipherSpec spec = new AesCipherSpec();
    spec.setKey(HEX.parseHex("603deb1015ca71be2b73aef0857d77811f352c073b6108d72d9810a30914dff4"));
    spec.setIv(HEX.parseHex("000102030405060708090a0b0c0d0e0f"));
    byte[] plain = HEX.parseHex("6bc1bee22e409f96e93d7e117393172a");

    byte[] enc = spec.createEncryptor(spec.getKey(), spec.getIv()).transformFinal(plain, 0, 16);
    // Only the first 16 bytes are compared, because the second block is the encrypted padding
    // alone.
    assertEquals(32, enc.length);
    assertEquals("f58c4c04d6e5f1ba779eabfb5f7bfbd6", HEX.formatHex(enc, 0, 16));
    // Decrypting all 32 bytes must strip the padding and give back exactly the 16 plaintext bytes.
    assertArrayEquals(plain,
        spec.createDecryptor(spec.getKey(), spec.getIv()).transformFinal(enc, 0, enc.length));
  }
}
