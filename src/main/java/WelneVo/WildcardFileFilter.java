/*
 * Accepts a name only when it denotes a regular file in the given directory and WildcardMatcher
 * matches it against the pattern, which defaults to "*".
 */
package WelneVo;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A wildcard file filter.
 * 
 */
class WildcardFileFilter implements FilenameFilter {
  private String pattern = "*";

  public WildcardFileFilter() {
    super();
  }

  public WildcardFileFilter(String pattern) {
    this.pattern = pattern;
  }

  @Override
  public boolean accept(File dir, String name) {
    return new File(dir.getAbsolutePath(), name).isFile()
        && (WildcardMatcher.matches(name, pattern));
  }
}
