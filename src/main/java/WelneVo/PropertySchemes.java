package WelneVo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The property schemes and their rows, read from the schemes.txt resource beside this class: a
 * "[scheme]" line starts a scheme, each following line is one tab-separated row. names[0] is the
 * driver's own scheme.
 */
public class PropertySchemes {
  private static final Map<String, List<String[]>> schemes = load();

  public static final String[] names = schemes.keySet().toArray(new String[0]);

  private static Map<String, List<String[]>> load() {
    Map<String, List<String[]>> result = new LinkedHashMap<>();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(
        PropertySchemes.class.getResourceAsStream("schemes.txt"), StandardCharsets.UTF_8))) {
      List<String[]> rows = null;
      String line;
      while ((line = in.readLine()) != null) {
        if (line.isBlank() || line.startsWith("#"))
          continue;
        if (line.startsWith("[")) {
          rows = new ArrayList<>();
          result.put(line.substring(1, line.indexOf(']')).toLowerCase(), rows);
        } else {
          String[] row = Arrays.copyOf(line.split("\t", -1), 18);
          for (int i = 0; i < row.length; i++)
            row[i] = row[i] == null ? "" : row[i];
          rows.add(row);
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return result;
  }

  // A new cursor over the scheme's rows; an unknown scheme has none.
  public static PropertyDefinitions get(String scheme) {
    return new PropertyDefinitions(schemes.getOrDefault(scheme.toLowerCase(), new ArrayList<>()));
  }
}
