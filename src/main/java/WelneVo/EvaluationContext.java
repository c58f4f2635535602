package WelneVo;

import java.util.List;
import java.util.Map;

/**
 * What an expression is evaluated against: the connection's statement context, the statement's
 * parameter values, and the rows of the current group (the first one is the current row; rows map
 * column names to typed values).
 */
class EvaluationContext {
  private final StatementContext statementContext;
  private final Object[] parameters;
  private final List<Map<String, Object>> rows;

  EvaluationContext(StatementContext statementContext, Object[] parameters, List<Map<String, Object>> rows) {
    this.statementContext = statementContext;
    this.parameters = parameters;
    this.rows = rows;
  }

  public StatementContext getStatementContext() {
    return statementContext;
  }

  Object[] getParameters() {
    return parameters;
  }

  List<Map<String, Object>> getRows() {
    return rows;
  }

  Object getValue(String column) {
    return rows.isEmpty() ? null : rows.get(0).get(column);
  }

  EvaluationContext forRows(List<Map<String, Object>> rows) {
    return new EvaluationContext(statementContext, parameters, rows);
  }

  EvaluationContext forRow(int index) {
    return forRows(List.of(rows.get(index)));
  }
}
