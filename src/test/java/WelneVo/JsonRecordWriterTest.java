/*
 * Tests turning JSON into DataRecords through JsonRecordWriter, which appends records to a
 * PipelineContext's output, and the lower-level JsonStreamFlatten, whose emit hook receives each
 * key and value. The path argument picks which part of the document becomes records.
 */
package WelneVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class JsonRecordWriterTest {
  // JSON written with ' for " to keep it readable
  private static List<DataRecord> read(String json, String path) throws CoreException {
    DataRecord inputs = new DataRecord();
    inputs.set("DownloadTo", "/out");
    PipelineContext context = new PipelineContext(inputs, new HashMap<>());
    new JsonRecordWriter(context).write(json.replace('\'', '"'), path);
    return context.getOutput();
  }

  @Test
  void valueItemsAreRecordsWithNestedObjectsFlattened() throws CoreException {
    // Each item of the value array is one record: a nested object becomes slash-joined keys,
    // numbers become text, and @odata.context, outside the path, is left out.
    List<DataRecord> records = read("{'@odata.context':'x','value':[{'id':'1','from':{'emailAddress':{'address':'a@x'}}},"
        + "{'id':'2','size':5}]}", "/json/value");
    assertEquals(2, records.size());
    assertEquals(List.of("DownloadTo", "id", "from/emailAddress/address"), records.get(0).names());
    assertEquals("a@x", records.get(0).get("from/emailAddress/address"));
    assertEquals("5", records.get(1).get("size"));
  }

  @Test
  void nestedArrayIsKeptAsJsonText() throws CoreException {
    // At the root path the whole object is a single record.
    List<DataRecord> records = read("{'id':'1','to':[{'emailAddress':{'name':'A \\'B\\''}}, 'x', [1, null]],'n':true}", "/json");
    assertEquals(1, records.size());
    // An array value is written back compactly as JSON text, keeping its escaped quotes, nested
    // array and null.
    assertEquals("[{'emailAddress':{'name':'A \\'B\\''}},'x',[1,null]]".replace('\'', '"'), records.get(0).get("to"));
    assertEquals("true", records.get(0).get("n"));
  }

  @Test
  void scalarItemsOfAnArrayAtTheRootPathAreWrittenWithTheirIndex() throws CoreException {
    List<String> pairs = new ArrayList<>();
    // An anonymous subclass overrides emit to collect pairs instead of building records.
    new JsonStreamFlatten(new PipelineContext(new DataRecord(), new HashMap<>())) {
      @Override
      protected void emit(String key, String value) {
        pairs.add(key + "=" + value);
      }
    }.parse("['a','b']".replace('\'', '"'));
    // Scalars of a root-level array are keyed by the root path plus their index.
    assertEquals(List.of("/json/0=a", "/json/1=b"), pairs);
  }

  @Test
  void invalidJsonFails() {
    // The trailing comma makes the parse throw a CoreException.
    assertThrows(CoreException.class, () -> read("{'value':[{'a':1,}]}", "/json/value"));
  }
}
