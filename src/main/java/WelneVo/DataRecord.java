/*
 * Keeps string values in a case-insensitive TreeMap for lookup and a separate list for the order
 * in which names were first set; set adds to the list only for a name the map lacks.
 */
package WelneVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One row of named string values; names are matched ignoring case and keep their first order.
 */
public class DataRecord {
  private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private final List<String> names = new ArrayList<>();

  public String get(String name) {
    return values.get(name);
  }

  public void set(String name, String value) {
    // Setting Subject and then SUBJECT replaces the value, but names still lists Subject once,
    // with its first spelling.
    if (!values.containsKey(name))
      names.add(name);
    values.put(name, value);
  }

  public boolean has(String name) {
    return values.containsKey(name);
  }

  public List<String> names() {
    return names;
  }

  public DataRecord copy() {
    DataRecord record = new DataRecord();
    for (String name : names)
      record.set(name, values.get(name));
    return record;
  }
}
