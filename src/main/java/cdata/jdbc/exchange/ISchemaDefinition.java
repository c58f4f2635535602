/*
 * Lists schema names and returns one schema as a string, by name.
 */
package cdata.jdbc.exchange;

import java.util.List;

public interface ISchemaDefinition {
    List<String> listSchemas();

    String getSchema(String name) throws Exception;
}
