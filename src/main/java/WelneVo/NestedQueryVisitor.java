/*
 * Walks union nodes down both sides and visits each select query's expressions. Afterwards, a
 * GROUP BY that holds a single condition expression with no conditions is cleared, which leaves
 * the query without grouping.
 */
package WelneVo;

import java.util.List;

class NestedQueryVisitor extends QueryVisitor {
	public NestedQueryVisitor(QueryVisitor parent, List<Exception> exceptions) {
		super(parent, exceptions);
	}

	@Override
	public void visitNode(QueryNode node, VisitContext context)
			throws Exception {
		// Nodes that are not selectable are skipped.
		if (!(node instanceof SelectableNode))
			return;

		if (node instanceof UnionNode) {
			visitNode(((UnionNode) node).getLeft(), context);
			visitNode(((UnionNode) node).getRight(), context);
		} else {
			SelectQuery query = (SelectQuery) node;

			query.accept(new ExpressionVisitor(this, schema, context));
			if (query.getGroupBy() != null
					&& query.getGroupBy().size() == 1
					&& query.getGroupBy().get(0) instanceof ConditionExpression) {
				// a single entry without conditions is dropped
				if (((ConditionExpression) query.getGroupBy().get(0)).getConditions().length == 0)
					query.getGroupBy().clear();
			}
		}
	}
}
