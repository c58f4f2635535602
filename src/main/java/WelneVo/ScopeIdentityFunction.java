package WelneVo;

import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
class ScopeIdentityFunction extends SqlFunction
{
  public ScopeIdentityFunction()
  {
    super("SCOPE_IDENTITY", 12, 0, 0);
  }
  
  // Returns the identity column value from the first value row of the last insert in this
  // statement context, or null.
  @Override
  public Object evaluate(EvaluationContext context, Object[] params) throws Exception
  {
    StatementContext expression = context.getStatementContext();
    if (expression instanceof InsertContext) {
      InsertStatement insert = ((InsertContext) expression).getLastInsert();
      if (insert != null && !CoreUtil.isNullOrEmpty(insert.getTableName()))
      {
        // Any failure while reading columns or values gives null instead of an error.
        try
        {
          ColumnInfo[] defaults = expression.getColumns(
            insert.getCatalog(),
            insert.getSchema(),
            insert.getTableName());
          
          for (int i = 0; defaults != null && i < defaults.length; i++) 
          {
            // The first identity column with values decides. Its name is lowercased to look up the
            // record.
            if (defaults[i].isIdentity())
            {
              String columnName = defaults[i].getName();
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
