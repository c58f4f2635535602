package WelneVo;

/**
 * A failed cryptographic step: a bad key or IV size, an unsupported mode, or a cipher error.
 */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
