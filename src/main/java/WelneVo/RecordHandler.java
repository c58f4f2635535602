package WelneVo;

/**
 * Receives single records read from a response.
 */
public interface RecordHandler {
  void onRecord(DataRecord record) throws CoreException;
}
