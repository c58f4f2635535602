package WelneVo;

import javax.crypto.Cipher;

/**
 * AES encryption of whole messages; each transformFinal starts again from the IV.
 */
class AesEncryptor implements CryptoTransform {
    private final Cipher cipher;

    /**
     * feedbackSize only matters for feedback modes; CBC uses the block size.
     */
    AesEncryptor(byte[] key, byte[] iv, int padding, int mode, int feedbackSize)
        throws CryptoException {
        cipher = CryptoUtil.aesCipher(Cipher.ENCRYPT_MODE, key, iv, padding, mode);
    }

    @Override
    public byte[] transformFinal(byte[] in, int off, int len) throws CryptoException {
        return CryptoUtil.doFinal(cipher, in, off, len);
    }
}
