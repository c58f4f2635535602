package WelneVo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A table or procedure read from its schema file: a Location folder that exists is searched first
 * (names matched ignoring case), then the files shipped under /WelneVo/schema/<schema>/.
 *
 * Lines: "table Name" or "procedure Name", "folder id", "operation Class",
 * "column Name type [fielduri=..] [fieldindex=..] [identity] [pseudo]" and "input Name type".
 */
public class TableDefinition {
  private String name;
  private boolean procedure;
  private String folder;
  private String operation;
  private final List<ColumnInfo> columns = new ArrayList<>();
  private final List<ColumnInfo> inputs = new ArrayList<>();

  // Only a definition of the kind asked for is found.
  public static TableDefinition load(CoreConnection conn, String name, boolean procedure) throws CoreException {
    String schema = CoreUtil.valueOrDefault(conn.getProperty("schema"), "EWS").toLowerCase();
    String fileName = name + ".schema";
    try {
      InputStream in = null;
      String location = conn.getProperty("location");
      if (!CoreUtil.isNullOrEmpty(location) && new File(location).isDirectory()) {
        String[] found = new File(location).list(new WildcardFileFilter(fileName));
        if (found != null && found.length > 0)
          in = new FileInputStream(new File(location, found[0]));
      }
      if (in == null && name.matches("[A-Za-z0-9_]+"))
        in = TableDefinition.class.getResourceAsStream("schema/" + schema + "/" + fileName.toLowerCase());
      TableDefinition def = in == null ? null : parse(in);
      if (def == null || def.procedure != procedure)
        throw new CoreException("Schema", "Could not find the table or procedure [" + name + "].");
      return def;
    } catch (IOException e) {
      throw new WrappedException(e);
    }
  }

  private static TableDefinition parse(InputStream in) throws IOException {
    TableDefinition def = new TableDefinition();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      String line;
      while ((line = reader.readLine()) != null) {
        String[] words = line.trim().split("\\s+");
        if (words.length < 2 || words[0].startsWith("#"))
          continue;
        switch (words[0]) {
          case "table":
          case "procedure":
            def.name = words[1];
            def.procedure = words[0].equals("procedure");
            break;
          case "folder":
            def.folder = words[1];
            break;
          case "operation":
            def.operation = words[1];
            break;
          case "column":
          case "input":
            String fieldUri = null, fieldIndex = null;
            boolean identity = false, pseudo = words[0].equals("input");
            for (int i = 3; i < words.length; i++) {
              if (words[i].startsWith("fielduri="))
                fieldUri = words[i].substring(9);
              else if (words[i].startsWith("fieldindex="))
                fieldIndex = words[i].substring(11);
              identity |= words[i].equals("identity");
              pseudo |= words[i].equals("pseudo");
            }
            ColumnInfo column = new ColumnInfo(words[1], typeOf(words.length > 2 ? words[2] : "varchar"), fieldUri,
                fieldIndex, identity, pseudo);
            (words[0].equals("input") ? def.inputs : def.columns).add(column);
            break;
          default:
        }
      }
    }
    return def;
  }

  private static int typeOf(String type) {
    switch (type.toLowerCase()) {
      case "int":
      case "integer":
        return Types.INTEGER;
      case "bigint":
        return Types.BIGINT;
      case "bool":
      case "boolean":
        return Types.BOOLEAN;
      case "datetime":
      case "timestamp":
        return Types.TIMESTAMP;
      default:
        return Types.VARCHAR;
    }
  }

  public String getName() {
    return name;
  }

  // The distinguished folder id of an EWS table.
  public String getFolder() {
    return folder;
  }

  // The class, in this package, that runs a procedure.
  public String getOperation() {
    return operation;
  }

  public ColumnInfo[] getColumns() {
    return columns.toArray(new ColumnInfo[0]);
  }

  // The column of that name, ignoring case, or null.
  public ColumnInfo getColumn(String columnName) {
    return find(columns, columnName);
  }

  // The input of that name, ignoring case, or null.
  public ColumnInfo getInput(String inputName) {
    return find(inputs, inputName);
  }

  private static ColumnInfo find(List<ColumnInfo> list, String name) {
    for (ColumnInfo column : list)
      if (column.getName().equalsIgnoreCase(name))
        return column;
    return null;
  }
}
