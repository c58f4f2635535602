/*
 * Turns a connection string into a Hashtable of trimmed names and values, scanning one pair per
 * loop pass.
 */
package WelneVo;

import java.util.Hashtable;

/**
 * Parses a connection string: name=value pairs separated by ';'. A value in ' or " quotes may hold
 * ';' and '='. Names and values are trimmed.
 */
public class ConnectionStringParser {
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static Hashtable parse(String text) {
    Hashtable result = new Hashtable();
    int pos = 0;
    int length = text.length();
    while (pos < length) {
      int end = pos;
      // A name ends at '=' or ';'; a name with no '=' gets an empty value.
      while (end < length && text.charAt(end) != '=' && text.charAt(end) != ';')
        end++;
      String name = text.substring(pos, end).trim();
      String value = "";
      if (end < length && text.charAt(end) == '=') {
        pos = end + 1;
        while (pos < length && Character.isWhitespace(text.charAt(pos)))
          pos++;
        char quote = pos < length ? text.charAt(pos) : 0;
        if (quote == '"' || quote == '\'') {
          int close = text.indexOf(quote, pos + 1);
          // An unclosed quote runs the value to the end of the text.
          if (close < 0)
            close = length;
          value = text.substring(pos + 1, close);
          // Text between the closing quote and the next ';' is dropped; "A='x;y' junk;B=2" gives
          // A=x;y and B=2. Quoted values are not trimmed.
          end = text.indexOf(';', Math.min(close + 1, length));
          if (end < 0)
            end = length;
        } else {
          end = text.indexOf(';', pos);
          if (end < 0)
            end = length;
          value = text.substring(pos, end).trim();
        }
      }
      // Empty names are skipped, and a repeated name keeps its last value.
      if (!name.isEmpty())
        result.put(name, value);
      pos = end + 1;
    }
    return result;
  }
}
