package WelneVo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

class XmlFileWriter extends XmlEventParser {

	private TextBuffer pendingFiles = new TextBuffer();
	
	private TextBuffer pendingPaths = new TextBuffer();
	
	/**
	 * Path of the file the output is written to.
	 */
	private TextBuffer outputFiles = new TextBuffer();
	
	/**
	 * Holds text that has not been saved to a file yet.
	 */
	private TextBuffer pendingText = new TextBuffer();
	
	/**
	 * Holds text that has been recorded at output.
	 */
	private TextBuffer recordedText = new TextBuffer();
	
	private int index;
	private boolean recording;
	private boolean streaming;
	private boolean overwrite;
	private WriterListener listener;
	protected InputStream inputStream = null;
	protected OutputStream outputStream = null;
	private long charCount;
	private boolean enabled;
	private OutputStream fileOutput = null;
	private OutputStream pendingOutput = null;

	
	public XmlFileWriter(Object xtype, Object language) {
		super(xtype, language);
		try {
			reset();
		}
		catch (XmlException e) {
			//an error is not expected in this case
		}
	}
	
	private void readStream(InputStream in) {
		int returned;
		try {
			InputStreamReader reader = new InputStreamReader(in, getEncoding());
			int size = 1024 * 4;
			char[] writeBuffer = new char[size];

			while ((returned = reader.read(writeBuffer, 0, writeBuffer.length)) > 0) {
				this.copyToFile(new String(writeBuffer, 0, returned), false);
				
				this.parseChars(writeBuffer, returned, false);
			}
			
			// a final empty call closes the copy and finishes parsing
			this.copyToFile("", true);
			this.parseChars(writeBuffer, 0, true);
		}
		catch (IOException e) {
			throw new XmlException(e, 305, XmlException.messageOf(e));
		}
	}

	public String getPendingText() {
		return this.pendingText.getText();
	}
	
	/**
	 * Whether an existing output file may be overwritten.
	 */
	public boolean isOverwrite() {
		return this.overwrite;
	}

	public void setPendingPath(String fileRef) {
		this.pendingPaths.setText(fileRef);
	}

	public void setPendingText(String text) {
		this.pendingText.setText(text);
	}

	public void setRecordedText(String text) {
		this.recordedText.setText(text);
	}

	/**
	 * Used to report back to the listener so it can identify index of this file or stream in the execution context.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setListener(WriterListener listener) {
		this.listener = listener;
	}	

	/**
	 * Copies the text to the pending file and feeds it to the parser.
	 * @param str
	 * @param commandMode
	 */
	public void writeText(String str, boolean commandMode) {
		this.copyToFile(str, commandMode);
		this.parseString(str, this.lengthOf(str), commandMode);
	}

	/**
	 * Reads the input from the input stream, the bridge, a pending file or the pending text.
	 */
	public void processInput() {
		if (this.inputStream != null) {
			int bytesAvailable = -1;
			try {
				bytesAvailable = this.inputStream.available();
			} catch (IOException e) {
			}

			if (bytesAvailable > 0) {
				this.readStream(this.inputStream);
				return;
			}
		}

		StreamBridge bridge = this.getBridge();
		if (bridge != null && bridge.hasInput() && !bridge.isInputFinished())
			this.readBridge();
		else if (this.pendingFiles.length() > 0) {
			this.readFile(this.pendingFiles.getText());
		}
		else if (this.pendingPaths.length() > 0) {
			this.readFile(this.pendingPaths.getText());
		}
		else if (this.pendingText.length() > 0) {
			this.parseString(this.pendingText.getText(), this.pendingText.length(), true);
		}		
	}
	
	@Override
	public void reset() {
		super.reset();

		this.setWriteMarkup(true);

		this.setKeepFormatting(true);

		this.setKeepDeclaration(true);

		this.index = -1;
		this.recording = false;
		this.enabled = true;
		this.charCount = 0;
		this.listener = null;

		this.source = null;
	}
	
	/**
	 * Feeds the characters of the string to the parser.
	 */
	private void parseString(String str, int returned, boolean commandMode) {
		this.parseChars(str.toCharArray(), returned, commandMode);
	}
	
	/**
	 * Parses the whole content of the file <code>fileRef</code>.
	 */
	private void readFile(String fileRef) throws XmlException {
		final int size = 10000;
		BufferedReader in = null;
		try {
			in = ReaderFactory.create(new BufferedInputStream(new FileInputStream(fileRef)), this.getEncoding());
			char chars[] = new char[size];
			int read;

			while ((read = in.read(chars, 0, chars.length)) > 0) {
				this.parseChars(chars, read, false);
				
		        this.checkCancelled();
			}
			this.parseChars(chars, 0, true);
		}
		catch (IOException e) {
			throw new XmlException(e, 303, "Could not parse XML file: " + XmlException.messageOf(e));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Pulls text from the bridge until it marks the last part.
	 */
	private void readBridge() {
		StreamBridge bridge = this.getBridge();
		if (bridge == null)
			return;

		boolean[] last = new boolean[2];

		last[0] = false;

		while (last[0] != true) {
			bridge.setInputBuffer("");
			bridge.transfer(-1, 1, last);
			
			String str = bridge.getInputBuffer();
			this.copyToFile(str, false);
			this.parseString(str, this.lengthOf(str), false);
		}

		bridge.setInputFinished(true);
		this.copyToFile("", true);
		this.parseString("", 0, true);
	}
	
	/**
	 * This is to write <code>str</code> to an output file
	 * 
	 * @param str the string to be written
	 */
	private void copyToFile(String str, boolean reset) {
		if (streaming || this.pendingFiles.length() > 0) {
			String fileRef;
			if (this.pendingFiles.length() > 0) {
				fileRef = this.pendingFiles.getText();
			} else {
				fileRef = this.pendingPaths.getText();
			}

			if (this.lengthOf(fileRef) <= 0) {
				this.pendingText.append(str);
			} else {
				try {
					if (this.pendingOutput == null) {
						this.pendingOutput = new FileOutputStream(fileRef);
					}

					this.pendingOutput.write(TextEncoding.toBytes(str));
					this.pendingOutput.flush();

					if (reset && this.pendingOutput != null) {
						try {
							this.pendingOutput.close();
						} catch (Exception e) {
						}

						this.pendingOutput = null;
					}					
				} catch (Exception e) {
					try {
						this.pendingOutput.close();
					} catch (Exception e1) {						
					}
					
					this.pendingOutput = null;
					throw new XmlException(607, format("Failed to write XML to file \"{0}\": {1}.", fileRef, XmlException.messageOf(e)));
				}				
			}
		}
	}
	
	@Override
	public void characters(String localName) {
		this.dispatch(0, this.currentMarkup(), localName, null, null);
	}

	@Override
	public void prefixMapping(String localName, String namespace) {
	}

	@Override
	public void skippedEntity(String localName) {
	}

	@Override
	public void attributeName(String localName) {
		this.dispatch(4, this.currentMarkup(), localName, null, null);
	}

	@Override
	public void docType(String localName, StringBuffer buff) {
	}

	@Override
	public void startElement(String nuri, String localName, String rawname, boolean preExists) {
		this.dispatch(1, this.currentMarkup(), nuri, localName, rawname);
	}

	@Override
	public void endElement(String nuri, String localName, String rawname, boolean preExists) {
		this.dispatch(2, this.currentMarkup(), nuri, localName, rawname);
	}

	@Override
	public void comment(String comment) {
		this.dispatch(5, this.currentMarkup(), comment, null, null);
	}

	@Override
	public void cdata(String text) {
		this.dispatch(3, this.currentMarkup(), text, null, null);
	}

	@Override
	public void processingInstruction(String target, String data) {
		this.dispatch(6, this.currentMarkup(), target, data, null);
	}

	@Override
	public void text(String text) {
		this.dispatch(7, this.currentMarkup(), text, null, null);
	}

	@Override
	public void position(int lineNumber, String systemID) {
	}

	protected void dispatch(int type, String markup, String nuri, String localName, String rawname) {
		this.handleEvent(type, markup, nuri, localName, rawname);
	}

	protected void handleEvent(int type, String markup, String nuri, String localName, String rawname) {
		this.write(type, markup);
	}
	
	/**
	 * Feeds characters to the parser, skipping a leading byte order mark, and finishes the output when
	 * <code>commandMode</code> is set.
	 */
	protected void parseChars(char[] chars, int lengthWrote, boolean commandMode) {
		int off = 0;
		if (this.charCount == 0 && lengthWrote > 0) {
			if (chars[0] == (char) 0xfeff) {
				off++;
				lengthWrote--;
			}
		}
		this.charCount += lengthWrote;
		this.parse(chars, off, lengthWrote);
		if (commandMode)
			this.finishOutput();
	}

	protected void write(int type, String str) {
		this.output(str);
	}

	/**
	 * Ends parsing, closes the output file, closes the bridge output and notifies the listener.
	 */
	protected void finishOutput() {
		super.endParse();
		this.closeOutputFile();
		StreamBridge bridge = this.getBridge();
		if (bridge != null && bridge.hasOutput() && bridge.isOutputOpen()) {
			boolean[] last = new boolean[2];
			last[0] = true;
			bridge.setOutputBuffer("");
			bridge.transfer(-1, 2, last); /* terminating the writing sequence */
			
			bridge.setOutputOpen(false);
		}
		if (this.listener != null) {
			this.listener.finished(this.index);
		}
	}
	
	/**
	 * Closes the output file and resets the character count.
	 */
	protected void closeOutputFile() {
		if (fileOutput != null ) {
			try {
				fileOutput.close();
			} catch (Exception e) {
			}
			fileOutput = null;
		}
		this.charCount = 0;
	}

	/**
	 * Writes the markup to the output stream, or else to the bridge and the output file, records it as
	 * configured and reports it to the listener.
	 * @param str DOM string to be written
	 */
	protected void output(String str) {
		if (enabled) {
			if (this.outputStream != null) {			
				try {
					this.outputStream.write(TextEncoding.toBytes(str));
					this.outputStream.flush();
				} catch (Exception e) {
					throw new XmlException(607, formatSingle("Failed to write XML to output stream \"{0}\".", XmlException.messageOf(e)));
				}
				
				if (this.recording)
					this.recordedText.append(str);
				return;
			}
			StreamBridge bridge = this.getBridge();
			if (bridge != null && bridge.hasOutput() && bridge.isOutputOpen()) {
				boolean[] last = new boolean[2];
				last[0] = false;
				bridge.setOutputBuffer(str);
				bridge.transfer(-1, 2, last);
			}
			
			if (outputFiles.length() > 0) {
				if (this.fileOutput == null && !this.isOverwrite() && new File(this.outputFiles.getText()).exists()) {
					throw new XmlException(111, "OutputFile already exists and Overwrite is False.");
				}
				try {		
				    if(this.fileOutput==null){//The outputStream will be created
				        this.fileOutput = new FileOutputStream(outputFiles.getText());
				    }

				    this.fileOutput.write(TextEncoding.toBytes(str));
				    this.fileOutput.flush();
				}
				catch (Exception e) {
				    this.closeOutputFile();
					throw new XmlException(607, format("Failed to write XML to file \"{0}\": {1}.", outputFiles.getText(), XmlException.messageOf(e)));
				}
				
				if (this.recording)
					this.recordedText.append(str);
			}
			else
				this.recordedText.append(str);
		}
		
		if (this.listener != null)
			this.listener.written(this.index, str);
	}
}
