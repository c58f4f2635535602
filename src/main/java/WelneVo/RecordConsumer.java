package WelneVo;

import java.util.ArrayList;

/**
 * Receives the records read from a response as one list.
 */
public interface RecordConsumer {
  void onRecords(ArrayList<DataRecord> records) throws CoreException;
}
