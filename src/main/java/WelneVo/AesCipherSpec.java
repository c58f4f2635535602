/*
 * Configures an AES cipher spec: the constructor sets a legal key range built from 128, 256 and 8,
 * a fixed 128-bit block and feedback size, a 256-bit default key and padding and mode codes of 1.
 * The create methods pass these settings, with the caller's key and IV, into AesEncryptor or
 * AesDecryptor.
 */
package WelneVo;

/**
 * Specification for AES encryption and decryption. A key can be set or
 * generated from the key size.
 */
public class AesCipherSpec extends CipherSpec
{

    public AesCipherSpec()
    {
        super();
        legalKeySizes = (new KeySizes[] {
                            new KeySizes(128, 256, 8)
                        });
        legalBlockSizes = (new KeySizes[] {
                            new KeySizes(128, 128, 0)
                        });
        blockSize = 128;
        feedbackSize = 128;
        keySize = 256;
        padding = 1;
        mode = 1;
    }

    @Override
    public CryptoTransform createEncryptor(byte[] secretkey, byte[] iv)
        throws CryptoException
    {
        return new AesEncryptor(secretkey, iv, padding, mode, feedbackSize);
    }

    @Override
    public CryptoTransform createDecryptor(byte[] secretkey, byte[] iv)
        throws CryptoException
    {
        return new AesDecryptor(secretkey, iv, padding, mode, feedbackSize);
    }

    @Override
    public void initKey()
        throws CryptoException
    {
        // The key length in bytes is the key size in bits divided by 8, so the 256-bit default
        // gives 32 random bytes.
        setKey(CryptoUtil.randomBytes(keySize / 8));
    }

    @Override
    public void initIv()
        throws CryptoException
    {
        // The IV is one block long: 128 / 8 = 16 random bytes.
        setIv(CryptoUtil.randomBytes(blockSize / 8));
    }

    @Override
    public void setKey(byte k[])
        throws CryptoException
    {
        super.setKey(k);
    }

}
