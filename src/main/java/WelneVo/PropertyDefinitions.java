package WelneVo;

import java.util.List;

/**
 * A cursor over one property scheme's rows of 18 columns: 0 name, 1 type, 2 category, 3 default,
 * 4 choices (comma separated), 5 description, 6 required, 7 visible; the rest are empty.
 */
public class PropertyDefinitions {
  private final List<String[]> rows;
  private int index = -1;

  public PropertyDefinitions(List<String[]> rows) {
    this.rows = rows;
  }

  public boolean next() {
    return ++index < rows.size();
  }

  public String get(int column) {
    return rows.get(index)[column];
  }

  public boolean isVisible() {
    return get(7).equalsIgnoreCase("true");
  }
}
