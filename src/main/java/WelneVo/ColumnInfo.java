package WelneVo;

/**
 * One column of a table, or one input or result column of a procedure, as its schema file gives it.
 */
public class ColumnInfo {
  private final String name;
  private final int type;
  private final String fieldUri;
  private final String fieldIndex;
  private final boolean identity;
  private final boolean pseudo;

  public ColumnInfo(String name, int type, String fieldUri, String fieldIndex, boolean identity, boolean pseudo) {
    this.name = name;
    this.type = type;
    this.fieldUri = fieldUri;
    this.fieldIndex = fieldIndex;
    this.identity = identity;
    this.pseudo = pseudo;
  }

  public String getName() {
    return name;
  }

  // A java.sql.Types value.
  public int getType() {
    return type;
  }

  public String getFieldUri() {
    return fieldUri;
  }

  public String getFieldIndex() {
    return fieldIndex;
  }

  public boolean isIdentity() {
    return identity;
  }

  // Pseudo-columns (and procedure inputs) are given in WHERE or EXEC, not read from the server.
  public boolean isPseudo() {
    return pseudo;
  }
}
