package WelneVo;

/**
 * The kind of a log line, written before its text.
 */
public enum LogCategory {
  INFO, REQUEST, RESPONSE, ERROR
}
