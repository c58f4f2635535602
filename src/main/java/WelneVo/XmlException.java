package WelneVo;

/**
 * Unchecked error of the XML reader and writer; the code names its source.
 */
class XmlException extends RuntimeException {
	private final int code;

	public XmlException(Throwable cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	public XmlException(int code, String message) {
		this(null, code, message);
	}

	public int getCode() {
		return code;
	}

	/**
	 * The throwable's message, or its class name when it has none.
	 */
	public static String messageOf(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
