package WelneVo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One SELECT: its columns (or *), its source table (null for SELECT without FROM), WHERE, the GROUP BY
 * list and ORDER BY. Binding adds the table and the names of the table columns the query reads.
 */
class SelectQuery extends SelectableNode {
  private final NodeList<SelectColumn> columns = new NodeList<>();
  private final Set<String> neededColumns = new LinkedHashSet<>();
  private boolean star;
  private String source;
  private TableDefinition table;
  private Expression where;
  private NodeList<Expression> groupBy = new NodeList<>();
  private String groupingMode;
  private NodeList<OrderItem> orderBy = new NodeList<>();

  public NodeList<SelectColumn> getColumns() {
    return columns;
  }

  boolean isStar() {
    return star;
  }

  void setStar(boolean star) {
    this.star = star;
  }

  public String getSource() {
    return source;
  }

  void setSource(String source) {
    this.source = source;
  }

  TableDefinition getTable() {
    return table;
  }

  void setTable(TableDefinition table) {
    this.table = table;
  }

  Set<String> getNeededColumns() {
    return neededColumns;
  }

  public Expression getWhere() {
    return where;
  }

  void setWhere(Expression where) {
    this.where = where;
  }

  public NodeList<Expression> getGroupBy() {
    return groupBy;
  }

  // Kept with the GROUP BY list when a pass replaces it; the parser sets none.
  public String getGroupingMode() {
    return groupingMode;
  }

  public void setGroupBy(NodeList<Expression> groupBy, String groupingMode) {
    this.groupBy = groupBy;
    this.groupingMode = groupingMode;
  }

  public NodeList<OrderItem> getOrderBy() {
    return orderBy;
  }

  public void setOrderBy(NodeList<OrderItem> orderBy) {
    this.orderBy = orderBy;
  }
}
