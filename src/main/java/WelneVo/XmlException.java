package WelneVo;

/**
 * Unchecked error of the XML reader and writer.
 */
class XmlException extends RuntimeException {
	public XmlException(Throwable cause, int code, String message) {
		super(message, cause);
	}

	public XmlException(int code, String message) {
		this(null, code, message);
	}

	/**
	 * The throwable's message, or its class name when it has none.
	 */
	public static String messageOf(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
