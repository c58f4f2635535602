package WelneVo;

/**
 * Turns a JSON response into records: each object at the path ("/json/value" for the items of the
 * root's "value" array, "/json" for the root object) is one record holding the procedure's inputs
 * and the object's members. Nested objects give columns like "from/emailAddress/address"; a nested
 * array is kept whole as its JSON text. Each record goes to the source's handleRecord, or is emitted
 * when there is no source.
 */
public class JsonRecordWriter {
  private final PipelineContext context;
  private GraphCommand source;
  private boolean includeRoot;

  public JsonRecordWriter(PipelineContext context) {
    this.context = context;
  }

  public void setSource(GraphCommand source) {
    this.source = source;
  }

  // Whether column names keep the path in front (see FlatWriter).
  public void setIncludeRoot(boolean includeRoot) {
    this.includeRoot = includeRoot;
  }

  public void write(String json, String path) throws CoreException {
    JsonStreamFlatten stream = new JsonStreamFlatten(context);
    stream.writer.setRootPath(path);
    stream.writer.setIncludeRoot(includeRoot);
    stream.writer.setHandler(record -> {
      context.setRecord(record);
      if (source != null)
        source.handleRecord(context);
      else
        context.emitRecord();
    });
    stream.parse(json);
  }
}
