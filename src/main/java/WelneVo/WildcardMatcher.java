/*
 * Matches a whole name against a pattern of * and ?, ignoring case, by recursing over both
 * strings.
 */
package WelneVo;

/**
 * Matches a name against a pattern with * and ?, ignoring case.
 */
class WildcardMatcher {
  static boolean matches(String name, String pattern) {
    return matches(name.toLowerCase(), 0, pattern.toLowerCase(), 0);
  }

  private static boolean matches(String name, int n, String pattern, int p) {
    if (p == pattern.length())
      return n == name.length();
    char c = pattern.charAt(p);
    if (c == '*') {
      // A * tries every split, including matching nothing, as i runs from n to the end of the
      // name.
      for (int i = n; i <= name.length(); i++)
        if (matches(name, i, pattern, p + 1))
          return true;
      return false;
    }
    return n < name.length() && (c == '?' || c == name.charAt(n)) && matches(name, n + 1, pattern, p + 1);
  }
}
