package WelneVo;

import java.util.List;

/**
 * A pass over a parsed query. Errors are collected in a list shared with the parent pass; the
 * schema is the connection whose tables the query names.
 */
abstract class QueryVisitor {
  protected final QueryVisitor parent;
  protected final List<Exception> exceptions;
  protected CoreConnection schema;
  protected VisitContext context;

  QueryVisitor(QueryVisitor parent, List<Exception> exceptions) {
    this.parent = parent;
    this.exceptions = exceptions;
    if (parent != null)
      schema = parent.schema;
  }

  public abstract void visitNode(QueryNode node, VisitContext context) throws Exception;

  // Visits the node with this visitor's context, collecting an error instead of raising it.
  void visit(QueryNode node) {
    try {
      visitNode(node, context);
    } catch (Exception e) {
      exceptions.add(e);
    }
  }
}
