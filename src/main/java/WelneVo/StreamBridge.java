package WelneVo;

/**
 * Hands text between an XmlFileWriter and another party, one part at a time, in memory.
 * Nothing in this driver attaches one (XmlEventParser.getBridge() returns null).
 */
class StreamBridge {
	private String inputBuffer;
	private String outputBuffer;
	private boolean inputFinished;
	private boolean outputOpen;

	public boolean hasInput() {
		return inputBuffer != null;
	}

	public boolean isInputFinished() {
		return inputFinished;
	}

	public void setInputBuffer(String text) {
		inputBuffer = text;
	}

	public String getInputBuffer() {
		return inputBuffer;
	}

	public void setInputFinished(boolean finished) {
		inputFinished = finished;
	}

	public boolean hasOutput() {
		return outputBuffer != null;
	}

	public boolean isOutputOpen() {
		return outputOpen;
	}

	public void setOutputBuffer(String text) {
		outputBuffer = text;
	}

	public void setOutputOpen(boolean open) {
		outputOpen = open;
	}

	/**
	 * Moves a part: direction 1 input, 2 output. In memory there is no other party, so an input
	 * part is the last one (last[0] is set) and an output part stays in the output buffer.
	 */
	public void transfer(int index, int direction, boolean[] last) {
		if (direction == 1)
			last[0] = true;
	}
}
