package WelneVo;

/**
 * Builds engine errors from a code and a message pattern with {0}-style places.
 */
public class ErrorFactory {
  public static CoreException create(String code, String pattern, Object... args) {
    String[] values = new String[args.length];
    for (int i = 0; i < args.length; i++)
      values[i] = String.valueOf(args[i]);
    return new CoreException(code, CoreUtil.format(pattern, values));
  }
}
