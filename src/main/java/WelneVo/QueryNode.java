package WelneVo;

/**
 * A parsed statement, or a part of one, that query visitors walk.
 */
abstract class QueryNode {
  // Hands this node to the visitor, which collects any error the visit raises.
  public void accept(QueryVisitor visitor) {
    visitor.visit(this);
  }
}
