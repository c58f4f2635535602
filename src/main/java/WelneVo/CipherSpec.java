package WelneVo;

/**
 * Base of a symmetric cipher: legal sizes, mode and padding, and the key and IV. A key or IV
 * that was not set is made by initKey / initIv on first use. Sizes are in bits.
 */
public abstract class CipherSpec {
    protected KeySizes[] legalKeySizes;
    protected KeySizes[] legalBlockSizes;
    protected int blockSize;
    protected int feedbackSize;
    protected int keySize;
    protected int padding;
    protected int mode;
    private byte[] key;
    private byte[] iv;

    public abstract CryptoTransform createEncryptor(byte[] secretkey, byte[] iv)
        throws CryptoException;

    public abstract CryptoTransform createDecryptor(byte[] secretkey, byte[] iv)
        throws CryptoException;

    public abstract void initKey() throws CryptoException;

    public abstract void initIv() throws CryptoException;

    /**
     * The key must have one of the legal key sizes; it sets keySize.
     */
    public void setKey(byte[] k) throws CryptoException {
        if (k == null || !isLegal(legalKeySizes, k.length * 8))
            throw new CryptoException("Invalid key size.");
        key = k.clone();
        keySize = k.length * 8;
    }

    /**
     * The IV must be one block long.
     */
    public void setIv(byte[] v) throws CryptoException {
        if (v == null || v.length * 8 != blockSize)
            throw new CryptoException("Invalid IV size.");
        iv = v.clone();
    }

    public byte[] getKey() throws CryptoException {
        if (key == null)
            initKey();
        return key.clone();
    }

    public byte[] getIv() throws CryptoException {
        if (iv == null)
            initIv();
        return iv.clone();
    }

    private static boolean isLegal(KeySizes[] sizes, int bits) {
        for (KeySizes s : sizes) {
            if (s.contains(bits))
                return true;
        }
        return false;
    }
}
