package WelneVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Named values of one request, each name holding a list of values; names are matched ignoring case.
 */
public class ParameterSet {
  private final CoreConnection connection;
  private final Map<String, List<Object>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  public ParameterSet(CoreConnection connection) {
    this.connection = connection;
  }

  public void add(String name, Object value) {
    values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
  }

  // Replaces every value of the name.
  public void set(String name, Object value) {
    values.remove(name);
    add(name, value);
  }

  public int count(String name) {
    List<Object> list = values.get(name);
    return list == null ? 0 : list.size();
  }

  public Object getObject(String name) {
    return count(name) == 0 ? null : values.get(name).get(0);
  }

  // The first value as text, or null.
  public String getValue(String name) {
    return getValueAt(name, 0);
  }

  public String getValueAt(String name, int index) {
    Object value = index < count(name) ? values.get(name).get(index) : null;
    return value == null ? null : CoreUtil.valueToString(value);
  }

  public PropertyBag getConnectionProperties() {
    return new PropertyBag(connection);
  }

  public CoreConnection getConnection() {
    return connection;
  }
}
