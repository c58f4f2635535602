package WelneVo;

/**
 * The engine's checked error; its message is what the caller sees.
 */
public class CoreException extends Exception {
  public CoreException(String code, String message) {
    super(message);
  }
}
