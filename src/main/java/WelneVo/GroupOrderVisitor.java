/*
 * Rewrites the GROUP BY or ORDER BY list of each select query, chosen by the clause type given at
 * construction. A plain column reference whose name matches a named select column, ignoring case,
 * is replaced by a reference built from that select column. Union nodes are walked down both
 * sides. Other selectable nodes are first visited with an ExpressionVisitor, and then their list
 * is rewritten in place through ExpressionRewriter and the shared ExpressionMatcher, whose column
 * list is reset for each query.
 */
package WelneVo;

import java.util.List;

final class GroupOrderVisitor extends QueryVisitor {
	private final ClauseType mode;
	private final ExpressionMatcher matcher;

	public GroupOrderVisitor(QueryVisitor parent,
			List<Exception> exceptions, ClauseType mode) {
		super(parent, exceptions);
		this.mode = mode;
		matcher = new ExpressionMatcher(this.mode);
	}

	@Override
	public void visitNode(QueryNode node, VisitContext context)
			throws Exception {
		// Nodes that are not selectable have no clauses to rewrite and are skipped.
		if (!(node instanceof SelectableNode))
			return;

		if (node instanceof UnionNode) {
			visitNode(((UnionNode) node).getLeft(), context);
			visitNode(((UnionNode) node).getRight(), context);
		} else {
			SelectQuery query = (SelectQuery) node;
			if (query.getSource() == null)
				return;

			// Expressions are visited before the rewrite. A query with no source, or with an empty
			// list for the chosen clause, gets no rewrite.
			node.accept(new ExpressionVisitor(this, schema, context));

			// Group-By Cleanup
			if (this.mode == ClauseType.GROUPBY && query.getGroupBy().size() == 0)
				return;
			// Order-By Cleanup
			if (this.mode == ClauseType.ORDERBY && query.getOrderBy().size() == 0)
				return;

			// Update ExpressionMatcher columns
			NodeList columns = new NodeList<>();
			// Only named columns can be matched by a reference, so unnamed ones are left out of
			// the matcher's list.
			for (SelectColumn c : query.getColumns()) {
				if (c.isNamed()) {
					columns.add(c);
				}
			}
			matcher.setColumns(columns);
			if (mode == ClauseType.GROUPBY) {
				// Replace references that match a select column
				NodeList groups = query.getGroupBy();
				for (int i = 0; i < groups.size(); i++) {
					Expression element = (Expression) groups.get(i);
					Expression newElement = ExpressionRewriter.replace(element, null,
							matcher);
					// Only changed entries are written back. The list is then set again on the
					// query together with its existing grouping mode.
					if (newElement != groups.get(i))
						groups.set(i, newElement);
				}
				query.setGroupBy(groups, query.getGroupingMode());
			}

			if (mode == ClauseType.ORDERBY) {
				NodeList orderBy = query.getOrderBy();
				for (int i = 0; i < orderBy.size(); i++) {
					OrderItem value = (OrderItem) orderBy.get(i);
					Expression expression = value.getExpression();
					Expression newExpression = ExpressionRewriter.replace(
							expression, null, matcher);

					// An order item is rebuilt rather than edited, so it keeps its direction, null
					// ordering and collation along with the new expression.
					if (newExpression != expression) {
						orderBy.set(i, new OrderItem(
								newExpression, value.getDirection(),
								value.getNullOrdering(), value.getCollation()));
					}
				}
				query.setOrderBy(orderBy);
			}
		}
	}

	class ExpressionMatcher implements ExpressionReplacer {
		private NodeList<SelectColumn> columns;
		private final ClauseType mode;

		public void setColumns(NodeList<SelectColumn> columns) {
			this.columns = columns;
		}

		public ExpressionMatcher(ClauseType mode) {
			this.mode = mode;
		}

		@Override
		public boolean matches(Expression nodeExpression,
				Expression columnExpression) {
			if (nodeExpression instanceof ColumnReference) {
				// In GROUP BY mode only a reference with no column expression matches. In ORDER BY
				// mode the column expression is not checked.
				if ((columnExpression == null && mode == ClauseType.GROUPBY)
						|| mode == ClauseType.ORDERBY) {
					String nodeName = ((ColumnReference) nodeExpression)
							.getName();
					for (SelectColumn c : this.columns) {
						if (CoreUtil.equalsIgnoreCase(c.getName(), nodeName))
							return true;
					}
				}
			}
			return false;
		}

		@Override
		public Expression replaceColumn(Expression nodeExpression,
				Expression columnExpression) {
			// The first select column whose name equals the reference's name, ignoring case,
			// supplies the new reference, with its alias set to null. With no match, the input
			// expression comes back unchanged.
			String nodeName = ((ColumnReference) nodeExpression)
					.getName();
			for (SelectColumn c : this.columns) {
				if (CoreUtil.equalsIgnoreCase(c.getName(), nodeName))
					return new ColumnReferenceBuilder().column(c)
							.alias((String) null)
							.build();
			}
			return nodeExpression;
		}
	}
}
