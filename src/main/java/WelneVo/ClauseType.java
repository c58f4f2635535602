package WelneVo;

/**
 * The clause a rewriting pass works on.
 */
enum ClauseType {
  GROUPBY,
  ORDERBY
}
