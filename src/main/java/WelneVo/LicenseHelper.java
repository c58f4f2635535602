package WelneVo;

/**
 * STAND-IN licence check: it finds no installed key and refuses every key. It makes no key and
 * nothing lets a check pass; a real licence check would replace this class.
 */
public class LicenseHelper {
  // Returns the installed runtime key for the product, or null; this stand-in never finds one.
  public static String getKey(int product, Class<?> caller, int[] status) {
    return null;
  }

  // 0 means the key is valid; this stand-in returns 1 for every key.
  public static int validateKey(int product, Object context, String key) {
    return 1;
  }
}
