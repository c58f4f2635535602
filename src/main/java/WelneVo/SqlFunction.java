package WelneVo;

/**
 * A function SQL can call: its name, the java.sql.Types value of its result and how many
 * arguments it takes.
 */
abstract class SqlFunction {
  private final String name;
  private final int sqlReturnType;
  private final int minArgs;
  private final int maxArgs;

  SqlFunction(String name, int sqlReturnType, int minArgs, int maxArgs) {
    this.name = name;
    this.sqlReturnType = sqlReturnType;
    this.minArgs = minArgs;
    this.maxArgs = maxArgs;
  }

  public String getName() {
    return name;
  }

  public int getSqlReturnType() {
    return sqlReturnType;
  }

  public int getMinArgs() {
    return minArgs;
  }

  public int getMaxArgs() {
    return maxArgs;
  }

  // An aggregate is given one value per row of the group instead of its arguments.
  boolean isAggregate() {
    return false;
  }

  public abstract Object evaluate(EvaluationContext context, Object[] params) throws Exception;
}
