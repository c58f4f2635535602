package WelneVo;

/**
 * A growable piece of text; a null text counts as empty.
 */
class TextBuffer {
	private final StringBuilder text = new StringBuilder();

	public String getText() {
		return text.toString();
	}

	public void setText(String value) {
		text.setLength(0);
		append(value);
	}

	public void append(String value) {
		if (value != null)
			text.append(value);
	}

	public int length() {
		return text.length();
	}
}
