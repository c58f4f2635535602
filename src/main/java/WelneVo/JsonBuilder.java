package WelneVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a JSON document from values put at paths below the root "/json"; "/json/Message/Body/Content"
 * nests objects in that order. RAW values are JSON text written the way callers build it, with a
 * comma after every item ("[{..},{..},]", "{..},"); a comma before a closing bracket or at the end
 * is dropped, so the output is valid JSON. A RAW value put at "/json" itself is the whole document.
 */
@SuppressWarnings("unchecked")
public class JsonBuilder {
  // an object is a Map, an array (asArrayItem) a List, anything else is its JSON text
  private Object root = new LinkedHashMap<String, Object>();
  private boolean indent;

  public void setIndent(boolean indent) {
    this.indent = indent;
  }

  // asArrayItem adds the value to an array at the path instead of setting it.
  public void put(String path, String value, JsonValueType type, boolean asArrayItem) {
    Object text = type == JsonValueType.RAW ? trimCommas(value) : quote(value);
    String[] names = CoreUtil.split(path.substring(JsonStreamBase.ROOT.length()), "/");
    if (names.length == 0) {
      root = text;
      return;
    }
    if (!(root instanceof Map))
      root = new LinkedHashMap<String, Object>();
    Map<String, Object> node = (Map<String, Object>) root;
    for (int i = 0; i < names.length - 1; i++) {
      if (!(node.get(names[i]) instanceof Map))
        node.put(names[i], new LinkedHashMap<String, Object>());
      node = (Map<String, Object>) node.get(names[i]);
    }
    String last = names[names.length - 1];
    if (asArrayItem) {
      if (!(node.get(last) instanceof List))
        node.put(last, new ArrayList<Object>());
      ((List<Object>) node.get(last)).add(text);
    } else
      node.put(last, text);
  }

  @Override
  public String toString() {
    StringBuilder out = new StringBuilder();
    write(out, root, 0);
    return out.toString();
  }

  private void write(StringBuilder out, Object node, int level) {
    if (!(node instanceof Map) && !(node instanceof List)) {
      out.append(node);
      return;
    }
    boolean isMap = node instanceof Map;
    out.append(isMap ? '{' : '[');
    Iterable<?> items = isMap ? ((Map<String, Object>) node).entrySet() : (List<Object>) node;
    boolean first = true;
    for (Object item : items) {
      if (!first)
        out.append(',');
      first = false;
      newLine(out, level + 1);
      if (isMap) {
        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) item;
        out.append(quote(entry.getKey())).append(indent ? ": " : ":");
        item = entry.getValue();
      }
      write(out, item, level + 1);
    }
    if (!first)
      newLine(out, level);
    out.append(isMap ? '}' : ']');
  }

  private void newLine(StringBuilder out, int level) {
    if (indent)
      out.append('\n').append("  ".repeat(level));
  }

  // The raw text without the commas that close no item; commas inside strings are kept.
  static String trimCommas(String raw) {
    StringBuilder out = new StringBuilder();
    boolean inString = false;
    for (int i = 0; i < raw.length(); i++) {
      char c = raw.charAt(i);
      if (inString) {
        if (c == '\\' && i + 1 < raw.length()) {
          out.append(c).append(raw.charAt(++i));
          continue;
        }
        inString = c != '"';
      } else if (c == '"') {
        inString = true;
      } else if (c == ',') {
        int next = i + 1;
        while (next < raw.length() && Character.isWhitespace(raw.charAt(next)))
          next++;
        if (next == raw.length() || raw.charAt(next) == ']' || raw.charAt(next) == '}')
          continue;
      }
      out.append(c);
    }
    return out.toString().trim();
  }

  // A JSON string literal, or null.
  static String quote(String value) {
    return value == null ? "null" : "\"" + MailSendCommand.escapeJson(value) + "\"";
  }
}
