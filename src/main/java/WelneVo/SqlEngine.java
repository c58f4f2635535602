/*
 * Parses one SQL statement with the nested Parser and runs it against the connection. INSERT and
 * EXEC go straight to the connection. A SELECT or UNION first goes through three visitor passes
 * that use the connection as schema; select then reads the rows through the connection and
 * filters, groups, sorts and projects them in memory. Values move between record text and typed
 * objects through convert and text, and compare supplies the ordering that ORDER BY uses.
 */
package WelneVo;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one SQL statement on a connection. SELECT [UNION [ALL] SELECT] is rewritten by the
 * GROUP BY / ORDER BY passes, then its table's rows are read through the connection and filtered
 * (WHERE), grouped (GROUP BY, COUNT), sorted (ORDER BY) and projected. INSERT sends one record and
 * keeps it for SCOPE_IDENTITY(); EXEC runs a procedure with name = value inputs.
 */
final class SqlEngine {
  /**
   * Keyed ignoring case, so count and COUNT find the same function; registering a name again
   * replaces the earlier entry.
   */
  static final Map<String, SqlFunction> FUNCTIONS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

  static {
    register(new ScopeIdentityFunction());
    // COUNT is marked aggregate, so select evaluates it over a whole group, and a query that uses
    // it without GROUP BY returns one row.
    register(new SqlFunction("COUNT", Types.INTEGER, 1, 1) {
      @Override
      boolean isAggregate() {
        return true;
      }

      // Counts the non-null values.
      @Override
      public Object evaluate(EvaluationContext context, Object[] values) {
        // For the values 1, null and x the result is 2.
        int count = 0;
        for (Object value : values)
          if (value != null)
            count++;
        return count;
      }
    });
  }

  private static void register(SqlFunction function) {
    FUNCTIONS.put(function.getName(), function);
  }

  /** Result columns and rows, or (columns null) an update count. */
  static final class Result {
    final ColumnInfo[] columns;
    final List<Object[]> rows;
    final int updateCount;

    Result(ColumnInfo[] columns, List<Object[]> rows, int updateCount) {
      this.columns = columns;
      this.rows = rows;
      this.updateCount = updateCount;
    }
  }

  /** EXEC procedure name = value, ... */
  static final class Exec extends QueryNode {
    final String procedure;
    /**
     * names and values are parallel lists: the input at index i gets the value at index i.
     */
    final List<String> names = new ArrayList<>();
    final List<Expression> values = new ArrayList<>();

    Exec(String procedure) {
      this.procedure = procedure;
    }
  }

  private final CoreConnection connection;

  SqlEngine(CoreConnection connection) {
    this.connection = connection;
  }

  // The parameters are the values of the statement's ? marks, in order.
  Result execute(String sql, Object[] parameters) throws CoreException {
    try {
      QueryNode node = new Parser(sql).statement();
      // The single empty row in this context is what a SELECT without FROM evaluates its columns
      // against.
      EvaluationContext context = new EvaluationContext(connection.getStatementContext(), parameters,
          List.of(Map.of()));
      if (node instanceof InsertStatement)
        return insert((InsertStatement) node, context);
      if (node instanceof Exec)
        return exec((Exec) node, context);
      List<Exception> errors = new ArrayList<>();
      VisitContext visits = new VisitContext();
      for (QueryVisitor visitor : new QueryVisitor[] { new GroupOrderVisitor(null, errors, ClauseType.GROUPBY),
          new GroupOrderVisitor(null, errors, ClauseType.ORDERBY), new NestedQueryVisitor(null, errors) }) {
        visitor.schema = connection;
        // visitNode is called directly, so an exception it throws leaves the loop at once, while
        // errors gathered by nested visits land in the shared list.
        visitor.visitNode(node, visits);
        if (!errors.isEmpty())
          throw errors.get(0);
      }
      return select((SelectableNode) node, context);
    } catch (CoreException e) {
      throw e;
    } catch (Exception e) {
      throw new WrappedException(e);
    }
  }

  private Result select(SelectableNode node, EvaluationContext context) throws Exception {
    // Both sides run in full first. UNION ALL keeps every row, while plain UNION collects rows as
    // lists in a LinkedHashSet, so equal rows collapse in order of first appearance: left rows 1
    // and 2 with right row 2 give 1, 2 for UNION and 1, 2, 2 for UNION ALL. Names and types come
    // from the left side.
    if (node instanceof UnionNode) {
      UnionNode union = (UnionNode) node;
      Result left = select(union.getLeft(), context), right = select(union.getRight(), context);
      if (left.columns.length != right.columns.length)
        throw new CoreException("Query", "The queries of a UNION must have the same number of columns.");
      Collection<List<Object>> rows = union.isAll() ? new ArrayList<>() : new LinkedHashSet<>();
      for (Result result : List.of(left, right))
        for (Object[] row : result.rows)
          rows.add(Arrays.asList(row));
      List<Object[]> out = new ArrayList<>();
      for (List<Object> row : rows)
        out.add(row.toArray());
      return new Result(left.columns, out, -1);
    }
    SelectQuery query = (SelectQuery) node;
    // A SELECT without FROM works on one empty row.
    List<Map<String, Object>> rows = query.getTable() == null ? context.getRows() : read(query, context);
    List<Map<String, Object>> matched = new ArrayList<>();
    // Only a WHERE result of Boolean.TRUE keeps a row; false and null both drop it.
    for (Map<String, Object> row : rows)
      if (query.getWhere() == null || Boolean.TRUE.equals(query.getWhere().evaluate(context.forRows(List.of(row)))))
        matched.add(row);

    List<Expression> columns = new ArrayList<>(), order = new ArrayList<>();
    for (SelectColumn column : query.getColumns())
      columns.add(column.getExpression());
    for (OrderItem item : query.getOrderBy())
      order.add(item.getExpression());
    Collection<List<Map<String, Object>>> groups = new ArrayList<>();
    // Rows with equal GROUP BY value lists share a group, and groups keep the order in which their
    // first row was seen. Without GROUP BY, an aggregate such as COUNT(x) over no matching rows
    // still yields one row holding 0.
    if (!query.getGroupBy().isEmpty()) {
      Map<List<Object>, List<Map<String, Object>>> byKey = new LinkedHashMap<>();
      for (Map<String, Object> row : matched)
        byKey.computeIfAbsent(Arrays.asList(evaluate(query.getGroupBy(), context.forRows(List.of(row)))),
            key -> new ArrayList<>()).add(row);
      groups = byKey.values();
    } else if (columns.stream().anyMatch(Expression::isAggregate) || order.stream().anyMatch(Expression::isAggregate)) {
      // Aggregates without GROUP BY make one group, even of no rows.
      groups.add(matched);
    } else {
      // Without aggregates, each matching row is a group of one.
      for (Map<String, Object> row : matched)
        groups.add(List.of(row));
    }

    List<Object[][]> out = new ArrayList<>();
    for (List<Map<String, Object>> group : groups)
      out.add(new Object[][] { evaluate(order, context.forRows(group)), evaluate(columns, context.forRows(group)) });
    // List.sort is stable, so groups with equal keys keep their earlier order; DESC flips each
    // key's comparison, which also moves nulls from first to last.
    out.sort((a, b) -> {
      for (int i = 0; i < order.size(); i++) {
        int c = compare(a[0][i], b[0][i]);
        if (c != 0)
          return "DESC".equals(query.getOrderBy().get(i).getDirection()) ? -c : c;
      }
      return 0;
    });
    List<Object[]> result = new ArrayList<>();
    for (Object[][] row : out)
      result.add(row[1]);
    // Each result column is labelled with its select entry's name and typed by its expression.
    ColumnInfo[] info = new ColumnInfo[columns.size()];
    for (int i = 0; i < info.length; i++)
      info[i] = new ColumnInfo(query.getColumns().get(i).getName(), columns.get(i).getType(), null, null, false, false);
    return new Result(info, result, -1);
  }

  private static Object[] evaluate(List<Expression> expressions, EvaluationContext context) throws Exception {
    Object[] values = new Object[expressions.size()];
    for (int i = 0; i < values.length; i++)
      values[i] = expressions.get(i).evaluate(context);
    return values;
  }

  // The table's rows, typed; pseudo-columns given in WHERE are sent with the read and set on every row.
  private List<Map<String, Object>> read(SelectQuery query, EvaluationContext context) throws Exception {
    TableDefinition table = query.getTable();
    DataRecord pseudo = new DataRecord();
    routePseudo(query.getWhere(), pseudo, context);
    List<Map<String, Object>> rows = new ArrayList<>();
    for (DataRecord record : connection.select(table, new ArrayList<>(query.getNeededColumns()), pseudo, query)) {
      Map<String, Object> row = new HashMap<>();
      for (ColumnInfo column : table.getColumns()) {
        String name = column.getName();
        row.put(name, convert(pseudo.has(name) ? pseudo.get(name) : record.get(name), column.getType()));
      }
      rows.add(row);
    }
    return rows;
  }

  // Pseudo-column values come from "Pseudo = value" conditions joined to the rest by AND only.
  private static void routePseudo(Expression where, DataRecord pseudo, EvaluationContext context) throws Exception {
    if (where instanceof ConditionExpression && ((ConditionExpression) where).isAnd()) {
      for (Expression condition : ((ConditionExpression) where).getConditions())
        routePseudo(condition, pseudo, context);
    } else if (where instanceof Expression.Comparison && ((Expression.Comparison) where).getOperator().equals("=")) {
      Expression left = ((Expression.Comparison) where).getLeft(), right = ((Expression.Comparison) where).getRight();
      Expression column = left instanceof ColumnReference ? left : right, value = column == left ? right : left;
      if (column instanceof ColumnReference && ((ColumnReference) column).getColumn() != null
          && ((ColumnReference) column).getColumn().isPseudo()
          && (value instanceof Expression.Literal || value instanceof Expression.Parameter))
        pseudo.set(((ColumnReference) column).getColumn().getName(), text(value.evaluate(context)));
    }
  }

  /**
   * Values are stored as text under the table's own column names, and an unknown column raises
   * before anything is sent. The id the connection returns is written into every identity column,
   * and the record is kept in the statement context as the last insert for SCOPE_IDENTITY().
   */
  private Result insert(InsertStatement insert, EvaluationContext context) throws Exception {
    TableDefinition table = connection.getTable(insert.getTableName());
    DataRecord record = new DataRecord();
    for (int i = 0; i < insert.getColumns().size(); i++) {
      ColumnInfo column = table.getColumn(insert.getColumns().get(i));
      if (column == null)
        throw ErrorFactory.create("Column", "Unknown column: {0}", insert.getColumns().get(i));
      record.set(column.getName(), text(insert.getExpressions().get(i).evaluate(context)));
    }
    String id = connection.insert(table, record);
    for (ColumnInfo column : table.getColumns())
      if (column.isIdentity())
        record.set(column.getName(), id);
    insert.setValues(List.of(record));
    connection.getStatementContext().setLastInsert(insert);
    return new Result(null, null, 1);
  }

  // Stream values go to the objects as "stream:<name>", the others to the inputs record.
  private Result exec(Exec exec, EvaluationContext context) throws Exception {
    // Input names are resolved against the procedure, so an unknown name raises before anything
    // runs; result rows are typed by the procedure's columns.
    TableDefinition procedure = connection.getProcedure(exec.procedure);
    DataRecord inputs = new DataRecord();
    Map<String, Object> objects = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (int i = 0; i < exec.names.size(); i++) {
      ColumnInfo input = procedure.getInput(exec.names.get(i));
      if (input == null)
        throw ErrorFactory.create("Parameter", "Unknown parameter: {0}", exec.names.get(i));
      Object value = exec.values.get(i).evaluate(context);
      if (value instanceof InputStream || value instanceof OutputStream)
        objects.put("stream:" + input.getName(), value);
      else
        inputs.set(input.getName(), text(value));
    }
    ColumnInfo[] columns = procedure.getColumns();
    List<Object[]> rows = new ArrayList<>();
    for (DataRecord record : connection.execute(procedure, inputs, objects)) {
      Object[] row = new Object[columns.length];
      for (int i = 0; i < columns.length; i++)
        row[i] = convert(record.get(columns[i].getName()), columns[i].getType());
      rows.add(row);
    }
    return new Result(columns, rows, -1);
  }

  // A server or parameter value as a column of that java.sql.Types type.
  static Object convert(String value, int type) {
    if (value == null)
      return null;
    switch (type) {
      case Types.TIMESTAMP:
        return timestamp(value);
      case Types.INTEGER:
        return Integer.valueOf(value.trim());
      case Types.BIGINT:
        return Long.valueOf(value.trim());
      case Types.BOOLEAN:
        return Boolean.valueOf(value.trim());
      default:
        return value;
    }
  }

  // ISO-8601 with an offset (2026-01-05T09:00:00Z), else local date and time.
  private static Timestamp timestamp(String value) {
    try {
      return Timestamp.from(OffsetDateTime.parse(value.trim()).toInstant());
    } catch (DateTimeParseException e) {
      return Timestamp.valueOf(value.trim().replace('T', ' '));
    }
  }

  // A value as record text; timestamps as ISO-8601 instants.
  static String text(Object value) {
    return value == null ? null
        : value instanceof Timestamp ? ((Timestamp) value).toInstant().toString() : String.valueOf(value);
  }

  // Nulls first; timestamps as instants, numbers numerically, anything else as strings.
  static int compare(Object a, Object b) {
    if (a == null || b == null)
      return a == null ? (b == null ? 0 : -1) : 1;
    if (a instanceof Timestamp || b instanceof Timestamp)
      return timestamp(text(a)).compareTo(timestamp(text(b)));
    if (a instanceof Number || b instanceof Number) {
      BigDecimal x = number(a), y = number(b);
      if (x != null && y != null)
        return x.compareTo(y);
    }
    return String.valueOf(a).compareTo(String.valueOf(b));
  }

  /**
   * Returns null for text that is not a decimal, which sends compare to string order.
   */
  private static BigDecimal number(Object value) {
    try {
      return new BigDecimal(String.valueOf(value).trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** Turns SQL text into a statement node. */
  private static final class Parser {
    /**
     * After optional whitespace, a token is one of four groups: a single-quoted string with '' for
     * a quote, an unsigned integer or decimal, a word that may start with @, or an operator or
     * punctuation mark. A minus sign fits none of them, so it raises a syntax error.
     */
    private static final Pattern TOKEN = Pattern.compile(
        "\\s*(?:('(?:[^']|'')*')|(\\d+(?:\\.\\d+)?)|(@?[A-Za-z_]\\w*)|(<>|!=|<=|>=|[=<>(),*?;]))");
    private static final Set<String> OPERATORS = Set.of("=", "<>", "!=", "<", ">", "<=", ">=");
    // Words that end a select column, so they are not taken for its alias.
    private static final Set<String> CLAUSES = Set.of("FROM", "WHERE", "GROUP", "ORDER", "UNION");

    // kind: 1 string, 2 number, 3 word, 4 symbol.
    private record Token(int kind, String text, int start, int end) {
    }

    private final String sql;
    private final List<Token> tokens = new ArrayList<>();
    private int pos;
    /**
     * Each ? gets the next index from 0 in order of appearance, matching the parameters array
     * given to execute.
     */
    private int parameterCount;

    /**
     * Tokenizes the whole text up front, matching from where the last token ended until only
     * blanks remain; a position where no token matches raises with the rest of the text.
     */
    Parser(String sql) throws CoreException {
      this.sql = sql;
      Matcher m = TOKEN.matcher(sql);
      for (int at = 0; !sql.substring(at).isBlank(); at = m.end()) {
        if (!m.region(at, sql.length()).lookingAt())
          throw ErrorFactory.create("Syntax", "Syntax error near \"{0}\".", sql.substring(at).trim());
        for (int g = 1; g <= 4; g++)
          if (m.group(g) != null)
            tokens.add(new Token(g, m.group(g), m.start(g), m.end(g)));
      }
    }

    /**
     * The first word picks INSERT, EXEC or SELECT. UNION chains to the left, so A UNION B UNION
     * ALL C builds Union(Union(A, B), C) with only the outer one ALL. One trailing ; is allowed,
     * and any token after it raises.
     */
    QueryNode statement() throws CoreException {
      QueryNode node;
      if (accept("INSERT")) {
        node = insert();
      } else if (accept("EXEC") || accept("EXECUTE")) {
        node = exec();
      } else {
        SelectableNode query = select();
        while (accept("UNION")) {
          boolean all = accept("ALL");
          query = new UnionNode(query, select(), all);
        }
        node = query;
      }
      accept(";");
      if (peek() != null)
        throw syntax();
      return node;
    }

    private SelectQuery select() throws CoreException {
      expect("SELECT");
      SelectQuery query = new SelectQuery();
      if (accept("*")) {
        query.setStar(true);
      } else {
        do {
          // The column's text runs from its first token's start to the last consumed token's end,
          // so the user's spacing is kept, as in COUNT( x ).
          int start = peek() == null ? sql.length() : peek().start;
          Expression expression = expression();
          String text = sql.substring(start, tokens.get(pos - 1).end);
          // A word after the expression is an alias unless it starts a clause, so SELECT Subject s
          // FROM t takes s as the alias while SELECT Subject FROM t has none.
          boolean aliased = accept("AS")
              || peek() != null && peek().kind == 3 && !CLAUSES.contains(peek().text.toUpperCase());
          query.getColumns().add(new SelectColumn(expression, aliased ? identifier() : null, text));
        } while (accept(","));
      }
      if (accept("FROM"))
        query.setSource(identifier());
      if (accept("WHERE"))
        query.setWhere(condition(false));
      if (accept("GROUP")) {
        expect("BY");
        // GROUP BY () stores a single AND condition with no parts.
        if (accept("(")) {
          expect(")");
          query.getGroupBy().add(new ConditionExpression(true, new Expression[0]));
        } else {
          do
            query.getGroupBy().add(expression());
          while (accept(","));
        }
      }
      if (accept("ORDER")) {
        expect("BY");
        do {
          Expression expression = expression();
          String direction = "ASC";
          if (accept("DESC"))
            direction = "DESC";
          else
            accept("ASC");
          query.getOrderBy().add(new OrderItem(expression, direction, null, null));
        } while (accept(","));
      }
      return query;
    }

    // Conditions joined by OR (and = false), or by AND.
    private Expression condition(boolean and) throws CoreException {
      List<Expression> parts = new ArrayList<>();
      do
        parts.add(and ? predicate() : condition(true));
      while (accept(and ? "AND" : "OR"));
      return parts.size() == 1 ? parts.get(0) : new ConditionExpression(and, parts.toArray(new Expression[0]));
    }

    private Expression predicate() throws CoreException {
      // A leading ( always opens a nested condition; otherwise only expression, comparison
      // operator, expression is accepted.
      if (accept("(")) {
        Expression inner = condition(false);
        expect(")");
        return inner;
      }
      Expression left = expression();
      if (peek() == null || !OPERATORS.contains(peek().text))
        throw syntax();
      return new Expression.Comparison(tokens.get(pos++).text, left, expression());
    }

    /**
     * Expressions are single values or calls, with no arithmetic. Quoted strings are unescaped,
     * decimals become BigDecimal, and whole numbers become Integer when they fit and Long
     * otherwise, so 3000000000 gives a Long. NULL, TRUE and FALSE are literals. A word followed by
     * ( is a call whose argument list may be *, as in COUNT(*), and any other word is a column
     * reference.
     */
    private Expression expression() throws CoreException {
      Token t = peek();
      if (t == null || t.kind == 4 && !t.text.equals("?"))
        throw syntax();
      pos++;
      if (t.kind == 1)
        return new Expression.Literal(t.text.substring(1, t.text.length() - 1).replace("''", "'"));
      if (t.kind == 2) {
        if (t.text.contains("."))
          return new Expression.Literal(new BigDecimal(t.text));
        long value = Long.parseLong(t.text);
        return new Expression.Literal(value == (int) value ? (Object) (int) value : value);
      }
      if (t.kind == 4)
        return new Expression.Parameter(parameterCount++);
      if (t.text.equalsIgnoreCase("NULL"))
        return new Expression.Literal(null);
      if (t.text.equalsIgnoreCase("TRUE") || t.text.equalsIgnoreCase("FALSE"))
        return new Expression.Literal(Boolean.valueOf(t.text));
      if (!accept("("))
        return new ColumnReference(t.text);
      List<Expression> arguments = new ArrayList<>();
      boolean star = accept("*");
      if (!star && !at(")")) {
        do
          arguments.add(expression());
        while (accept(","));
      }
      expect(")");
      return new Expression.Call(t.text, arguments, star);
    }

    /**
     * Column and value counts must match, so INSERT INTO t (a, b) VALUES (1) raises.
     */
    private InsertStatement insert() throws CoreException {
      expect("INTO");
      String table = identifier();
      List<String> columns = new ArrayList<>();
      expect("(");
      do
        columns.add(identifier());
      while (accept(","));
      expect(")");
      expect("VALUES");
      List<Expression> values = new ArrayList<>();
      expect("(");
      do
        values.add(expression());
      while (accept(","));
      expect(")");
      if (columns.size() != values.size())
        throw ErrorFactory.create("Syntax", "INSERT names {0} columns but gives {1} values.", columns.size(),
            values.size());
      return new InsertStatement(table, columns, values);
    }

    // Input names may start with @.
    private Exec exec() throws CoreException {
      // EXEC p @a = 1, b = ? gives inputs a and b; with no inputs, the statement may end or reach
      // ;.
      Exec exec = new Exec(identifier());
      if (peek() != null && !at(";")) {
        do {
          exec.names.add(identifier().replaceFirst("^@", ""));
          expect("=");
          exec.values.add(expression());
        } while (accept(","));
      }
      return exec;
    }

    private Token peek() {
      return pos < tokens.size() ? tokens.get(pos) : null;
    }

    /**
     * Only word and symbol tokens match, ignoring case, so a quoted 'FROM' never acts as a
     * keyword.
     */
    private boolean at(String word) {
      return peek() != null && peek().kind > 2 && peek().text.equalsIgnoreCase(word);
    }

    private boolean accept(String word) {
      if (!at(word))
        return false;
      pos++;
      return true;
    }

    private void expect(String word) throws CoreException {
      if (!accept(word))
        throw syntax();
    }

    private String identifier() throws CoreException {
      if (peek() == null || peek().kind != 3)
        throw syntax();
      return tokens.get(pos++).text;
    }

    /**
     * The message quotes the rest of the statement from the current token, or end of statement.
     */
    private CoreException syntax() {
      return ErrorFactory.create("Syntax", "Syntax error near \"{0}\".",
          peek() == null ? "end of statement" : sql.substring(peek().start).trim());
    }
  }
}
