package WelneVo;

import java.util.List;

/**
 * INSERT INTO table (columns) VALUES (expressions). Once run, getValues() holds the record sent,
 * with the new item's id in the identity column.
 */
class InsertStatement extends QueryNode {
  private final String tableName;
  private final List<String> columns;
  private final List<Expression> expressions;
  private List<DataRecord> values;

  InsertStatement(String tableName, List<String> columns, List<Expression> expressions) {
    this.tableName = tableName;
    this.columns = columns;
    this.expressions = expressions;
  }

  public String getTableName() {
    return tableName;
  }

  // Table names are not qualified.
  public String getCatalog() {
    return null;
  }

  public String getSchema() {
    return null;
  }

  List<String> getColumns() {
    return columns;
  }

  List<Expression> getExpressions() {
    return expressions;
  }

  public List<DataRecord> getValues() {
    return values;
  }

  void setValues(List<DataRecord> values) {
    this.values = values;
  }
}
