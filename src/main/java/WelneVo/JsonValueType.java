package WelneVo;

/**
 * How JsonBuilder writes a value: STRING as a quoted string, RAW as JSON text given by the caller.
 */
public enum JsonValueType {
  STRING, RAW
}
