package WelneVo;

import java.util.ArrayList;

/**
 * An ordered list of query parts (select columns, GROUP BY expressions, ORDER BY items).
 */
class NodeList<T> extends ArrayList<T> {
}
