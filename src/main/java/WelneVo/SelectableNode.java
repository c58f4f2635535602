package WelneVo;

/**
 * A node that yields rows: a SELECT or a UNION of two.
 */
abstract class SelectableNode extends QueryNode {
}
