package WelneVo;

/**
 * One direction of a cipher: turns a whole message into its encrypted or decrypted form.
 */
public interface CryptoTransform {
    byte[] transformFinal(byte[] in, int off, int len) throws CryptoException;
}
