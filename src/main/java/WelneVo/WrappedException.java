package WelneVo;

/**
 * Carries an unchecked or I/O failure through the engine's checked error type.
 */
public class WrappedException extends CoreException {
  public WrappedException(Throwable cause) {
    super(cause.getClass().getSimpleName(), cause.getMessage());
    initCause(cause);
  }
}
