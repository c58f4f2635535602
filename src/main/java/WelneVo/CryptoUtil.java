package WelneVo;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Random bytes, digest sizes and the javax.crypto AES cipher behind the transforms.
 */
class CryptoUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    /**
     * The digest length in bits of a JDK digest name such as "SHA-256".
     */
    static int getDigestSize(String algorithmName) {
        try {
            return MessageDigest.getInstance(algorithmName).getDigestLength() * 8;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("Unsupported digest algorithm: " + algorithmName, e);
        }
    }

    /**
     * An AES cipher for opmode (Cipher.ENCRYPT_MODE / DECRYPT_MODE). Only mode 1 (CBC) and
     * padding 1 (PKCS7, which javax.crypto calls PKCS5Padding for 16-byte blocks) are supported.
     */
    static Cipher aesCipher(int opmode, byte[] key, byte[] iv, int padding, int mode)
        throws CryptoException {
        if (mode != 1)
            throw new CryptoException("Unsupported cipher mode: " + mode);
        if (padding != 1)
            throw new CryptoException("Unsupported padding: " + padding);
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(opmode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return c;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    static byte[] doFinal(Cipher c, byte[] in, int off, int len) throws CryptoException {
        try {
            return c.doFinal(in, off, len);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }
}
