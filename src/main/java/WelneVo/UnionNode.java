package WelneVo;

/**
 * left UNION [ALL] right; without ALL duplicate rows are removed.
 */
class UnionNode extends SelectableNode {
  private final SelectableNode left;
  private final SelectableNode right;
  private final boolean all;

  UnionNode(SelectableNode left, SelectableNode right, boolean all) {
    this.left = left;
    this.right = right;
    this.all = all;
  }

  public SelectableNode getLeft() {
    return left;
  }

  public SelectableNode getRight() {
    return right;
  }

  public boolean isAll() {
    return all;
  }
}
