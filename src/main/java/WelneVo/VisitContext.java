package WelneVo;

import java.util.Map;
import java.util.TreeMap;

/**
 * What the passes over one statement share: the table definitions loaded so far, by name.
 */
class VisitContext {
  private final Map<String, TableDefinition> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  TableDefinition getTable(CoreConnection schema, String name) throws CoreException {
    TableDefinition table = tables.get(name);
    if (table == null)
      tables.put(name, table = schema.getTable(name));
    return table;
  }
}
