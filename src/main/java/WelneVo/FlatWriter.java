package WelneVo;

import java.util.Hashtable;

/**
 * Collects the flattened pairs of a JSON stream into records. Each object at the root path is one
 * record, which starts as a copy of the procedure's inputs; a key becomes the column named by its
 * path below the root path ("from/emailAddress/address"). Finished records go to the handler.
 */
public class FlatWriter {
  private final PipelineContext context;
  private final String separator;
  private String rootPath = JsonStreamBase.ROOT;
  // flat mode keeps the keys of nested values; otherwise only the record's direct members are kept
  private boolean flatMode;
  // whether column names keep the root path in front ("json/value/name")
  private boolean includeRoot;
  private RecordHandler handler;
  private DataRecord record;

  public FlatWriter(PipelineContext context, Hashtable<String, String> options) {
    this.context = context;
    this.separator = options.get("separator");
  }

  public void setRootPath(String rootPath) {
    this.rootPath = rootPath;
  }

  public String getRootPath() {
    return rootPath;
  }

  public void setFlatMode(boolean flatMode) {
    this.flatMode = flatMode;
  }

  public void setIncludeRoot(boolean includeRoot) {
    this.includeRoot = includeRoot;
  }

  public void setHandler(RecordHandler handler) {
    this.handler = handler;
  }

  // Whether a record is being filled.
  public boolean isActive() {
    return record != null;
  }

  public void startRecord() {
    context.setRecord(null);
    record = context.getRecord();
  }

  // Keys outside the open record are ignored.
  public void write(String key, String value) {
    if (record == null || !key.startsWith(rootPath + separator))
      return;
    String name = key.substring(rootPath.length() + separator.length());
    if (!flatMode && name.contains(separator))
      return;
    record.set(includeRoot ? key.substring(separator.length()) : name, value);
  }

  public void endRecord() throws CoreException {
    DataRecord done = record;
    record = null;
    handler.onRecord(done);
  }
}
