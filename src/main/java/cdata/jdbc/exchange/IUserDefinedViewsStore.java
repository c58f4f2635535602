/*
 * Lists view names and returns one view as a string, by name.
 */
package cdata.jdbc.exchange;

import java.util.List;

public interface IUserDefinedViewsStore {
    List<String> listViews();
    String getView(String name);
}
