package WelneVo;

/**
 * Rewrites an expression through a replacer.
 */
final class ExpressionRewriter {
  private ExpressionRewriter() {
  }

  // The replacement when the replacer matches the expression, else the same expression.
  static Expression replace(Expression expression, Expression columnExpression, ExpressionReplacer replacer) {
    return replacer.matches(expression, columnExpression) ? replacer.replaceColumn(expression, columnExpression)
        : expression;
  }
}
