package WelneVo;

/**
 * Receives codes with their values.
 */
public interface CodeListener {
	void onCode(int code, String value);
}
