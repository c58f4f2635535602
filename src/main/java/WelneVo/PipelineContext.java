package WelneVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Carries a procedure's inputs, the objects handed to it (streams as "stream:<name>"), the record
 * being filled and the records emitted so far.
 */
public class PipelineContext {
  private final DataRecord inputs;
  private final Map<String, Object> objects;
  private final List<DataRecord> output = new ArrayList<>();
  private DataRecord record;

  public PipelineContext(DataRecord inputs, Map<String, Object> objects) {
    this.inputs = inputs;
    this.objects = objects;
  }

  // A new record starts as a copy of the inputs.
  public DataRecord getRecord() {
    if (record == null)
      record = inputs.copy();
    return record;
  }

  public void setRecord(DataRecord record) {
    this.record = record;
  }

  public void setValue(String name, String value) {
    getRecord().set(name, value);
  }

  public void emitRecord() {
    output.add(getRecord());
    record = null;
  }

  public Object getObject(String name) {
    return objects.get(name);
  }

  public List<DataRecord> getOutput() {
    return output;
  }
}
