/*
 * Implements SCOPE_IDENTITY as a SQL function with a VARCHAR result type, returning a value taken
 * from the last insert. It looks up the inserted table's columns through the statement context. It
 * then returns, for the first identity column that has a name, its value in the first row of
 * inserted values, looked up by the lower-cased column name.
 */
package WelneVo;

import java.sql.Types;
import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
class ScopeIdentityFunction extends SqlFunction
{
  public ScopeIdentityFunction()
  {
    super("SCOPE_IDENTITY", Types.VARCHAR, 0, 0);
  }
  
  @Override
  public Object evaluate(EvaluationContext context, Object[] params) throws Exception
  {
    StatementContext statementContext = context.getStatementContext();
    // Outside an insert context, or when there is no last insert or no table name, the result is
    // null.
    if (statementContext instanceof InsertContext) {
      InsertStatement insert = ((InsertContext) statementContext).getLastInsert();
      if (insert != null && !CoreUtil.isNullOrEmpty(insert.getTableName()))
      {
        // Any exception from the column lookup or the value read is swallowed, so the function
        // returns null instead of failing.
        try
        {
          ColumnInfo[] columns = statementContext.getColumns(
            insert.getCatalog(),
            insert.getSchema(),
            insert.getTableName());
          
          for (int i = 0; columns != null && i < columns.length; i++) 
          {
            if (columns[i].isIdentity())
            {
              String columnName = columns[i].getName();
              List valuesList = insert.getValues();
              
              if (valuesList != null
                && valuesList.size() > 0
                && columnName != null)
              {
                return ((DataRecord) valuesList.get(0)).get(columnName.toLowerCase());
              }
            }
          }
        }
        catch (Exception e) {}
      }
    }
    return null;
  }
}
