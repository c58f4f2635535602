package WelneVo;

import javax.crypto.Cipher;

/**
 * AES decryption of whole messages; each transformFinal starts again from the IV.
 */
class AesDecryptor implements CryptoTransform {
    private final Cipher cipher;

    /**
     * feedbackSize only matters for feedback modes; CBC uses the block size.
     */
    AesDecryptor(byte[] key, byte[] iv, int padding, int mode, int feedbackSize)
        throws CryptoException {
        cipher = CryptoUtil.aesCipher(Cipher.DECRYPT_MODE, key, iv, padding, mode);
    }

    @Override
    public byte[] transformFinal(byte[] in, int off, int len) throws CryptoException {
        return CryptoUtil.doFinal(cipher, in, off, len);
    }
}
