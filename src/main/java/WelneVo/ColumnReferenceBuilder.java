package WelneVo;

/**
 * Builds a reference to a select column; the reference is named by the alias when one is given,
 * else by the column's name.
 */
class ColumnReferenceBuilder {
  private SelectColumn column;
  private String alias;

  public ColumnReferenceBuilder column(SelectColumn column) {
    this.column = column;
    return this;
  }

  public ColumnReferenceBuilder alias(String alias) {
    this.alias = alias;
    return this;
  }

  public ColumnReference build() {
    return new ColumnReference(alias != null ? alias : column.getName(), column);
  }
}
