package WelneVo;

/**
 * The engine's checked error; the code names its source, the message is what the caller sees.
 */
public class CoreException extends Exception {
  private final String code;

  public CoreException(String code, String message) {
    super(message);
    this.code = code;
  }

  public CoreException(String message) {
    this(null, message);
  }

  public String getCode() {
    return code;
  }
}
