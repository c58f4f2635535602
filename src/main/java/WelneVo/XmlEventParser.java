package WelneVo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Incremental XML tokenizer. Text may arrive split anywhere across parse() calls; each complete
 * event goes to one callback, and currentMarkup() is its raw text exactly as it was in the input.
 */
abstract class XmlEventParser {
	private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=/>]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");
	private static final Pattern REFERENCE = Pattern.compile("&(?:#([0-9]{1,7})|#x([0-9a-fA-F]{1,6})|(lt|gt|amp|quot|apos));");

	/**
	 * Name of the document being parsed, or null.
	 */
	protected String source;

	private final StringBuilder pending = new StringBuilder();
	private int pos;      // start of the next event in pending
	private int scanned;  // how far pending was searched for the end of that event
	private String markup;
	// namespace bindings {prefix, uri} in scope; marks holds their count at each open element
	private final ArrayList<String[]> bindings = new ArrayList<>();
	private final ArrayList<Integer> marks = new ArrayList<>();
	private boolean writeMarkup;
	private boolean keepFormatting;
	private boolean keepDeclaration;

	/**
	 * The document type and language are not used: the parser reads plain XML.
	 */
	public XmlEventParser(Object xtype, Object language) {
	}

	public abstract void startElement(String nuri, String localName, String rawname, boolean preExists);

	public abstract void endElement(String nuri, String localName, String rawname, boolean preExists);

	public abstract void characters(String text);

	public abstract void text(String text);

	public abstract void comment(String comment);

	public abstract void cdata(String text);

	public abstract void processingInstruction(String target, String data);

	public abstract void attributeName(String localName);

	public abstract void docType(String name, StringBuffer buff);

	public abstract void prefixMapping(String prefix, String namespace);

	public abstract void skippedEntity(String name);

	public abstract void position(int lineNumber, String systemID);

	public void reset() {
		clear();
		writeMarkup = keepFormatting = keepDeclaration = false;
	}

	/**
	 * Whether currentMarkup() gives the event's raw text (else it is empty).
	 */
	public void setWriteMarkup(boolean value) {
		writeMarkup = value;
	}

	/**
	 * Whether whitespace-only text is reported (through text()).
	 */
	public void setKeepFormatting(boolean value) {
		keepFormatting = value;
	}

	/**
	 * Whether the XML declaration is reported (through processingInstruction()).
	 */
	public void setKeepDeclaration(boolean value) {
		keepDeclaration = value;
	}

	public String getEncoding() {
		return "UTF-8";
	}

	/**
	 * No bridge is attached in this driver.
	 */
	protected StreamBridge getBridge() {
		return null;
	}

	protected String currentMarkup() {
		return markup;
	}

	/**
	 * Reports the events the characters complete; an unfinished event waits for the next call.
	 */
	public void parse(char[] chars, int off, int len) {
		pending.append(chars, off, len);
		int end;
		while (pos < pending.length() && (end = eventEnd()) >= 0) {
			String event = pending.substring(pos, end);
			pos = end;
			scanned = 0;
			dispatch(event);
		}
		pending.delete(0, pos);
		scanned = Math.max(0, scanned - pos);
		pos = 0;
	}

	/**
	 * Reports what is still pending (trailing text, or unfinished markup as text) and ends the document.
	 */
	public void endParse() {
		if (pos < pending.length())
			dispatchText(pending.substring(pos));
		clear();
	}

	public void checkCancelled() {
		if (Thread.currentThread().isInterrupted())
			throw new XmlException(310, "XML parsing was cancelled.");
	}

	public int lengthOf(String text) {
		return text == null ? 0 : text.length();
	}

	public String format(String pattern, String... args) {
		return CoreUtil.format(pattern, args);
	}

	public String formatSingle(String pattern, String arg) {
		return format(pattern, arg);
	}

	private void clear() {
		pending.setLength(0);
		pos = scanned = 0;
		markup = null;
		bindings.clear();
		marks.clear();
	}

	// End (exclusive) of the event starting at pos, or -1 while it has not all arrived.
	private int eventEnd() {
		if (pending.charAt(pos) != '<') {
			int end = pending.indexOf("<", Math.max(pos, scanned));
			scanned = pending.length();
			return end;
		}
		if (startsWith("<?"))
			return find("?>", pos + 2);
		if (startsWith("<!--"))
			return find("-->", pos + 4);
		if (startsWith("<![CDATA["))
			return find("]]>", pos + 9);
		String begin = pending.substring(pos, Math.min(pending.length(), pos + 9));
		if ("<!--".startsWith(begin) || "<![CDATA[".startsWith(begin))
			return -1;
		// a tag or a declaration: '>' outside quotes and brackets
		char quote = 0;
		int depth = 0;
		for (int i = pos + 1; i < pending.length(); i++) {
			char c = pending.charAt(i);
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			}
			else if (c == '"' || c == '\'')
				quote = c;
			else if (c == '[')
				depth++;
			else if (c == ']')
				depth--;
			else if (c == '>' && depth <= 0)
				return i + 1;
		}
		return -1;
	}

	private boolean startsWith(String prefix) {
		return pending.length() - pos >= prefix.length() && pending.substring(pos, pos + prefix.length()).equals(prefix);
	}

	private int find(String terminator, int from) {
		int i = pending.indexOf(terminator, Math.max(from, scanned - terminator.length() + 1));
		scanned = pending.length();
		return i < 0 ? -1 : i + terminator.length();
	}

	private void dispatch(String event) {
		if (event.charAt(0) != '<') {
			dispatchText(event);
			return;
		}
		markup = writeMarkup ? event : "";
		int len = event.length();
		if (event.startsWith("<?")) {
			String body = event.substring(2, len - 2);
			String target = nameIn(body, 0);
			if (keepDeclaration || !target.equals("xml"))
				processingInstruction(target, body.substring(target.length()).trim());
		}
		else if (event.startsWith("<!--"))
			comment(event.substring(4, len - 3));
		else if (event.startsWith("<![CDATA["))
			cdata(event.substring(9, len - 3));
		else if (event.startsWith("<!")) {
			String[] words = event.split("[\\s\\[>]+");
			docType(words.length > 1 ? words[1] : "", new StringBuffer(event));
		}
		else if (event.startsWith("</")) {
			String name = nameIn(event, 2);
			endElement(uriOf(name), localOf(name), name, false);
			closeScope();
		}
		else
			startTag(event);
	}

	private void dispatchText(String event) {
		markup = writeMarkup ? event : "";
		if (!event.isBlank())
			characters(decode(event));
		else if (keepFormatting)
			text(event);
	}

	// preExists: the tag closes itself, no endElement follows
	private void startTag(String event) {
		String name = nameIn(event, 1);
		marks.add(bindings.size());
		Matcher m = ATTRIBUTE.matcher(event).region(1 + name.length(), event.length());
		while (m.find()) {
			String attribute = m.group(1);
			if (attribute.equals("xmlns") || attribute.startsWith("xmlns:")) {
				String prefix = attribute.length() > 5 ? attribute.substring(6) : "";
				String value = m.group(2);
				String uri = decode(value.substring(1, value.length() - 1));
				bindings.add(new String[] { prefix, uri });
				prefixMapping(prefix, uri);
			}
		}
		boolean empty = event.endsWith("/>");
		startElement(uriOf(name), localOf(name), name, empty);
		if (empty)
			closeScope();
	}

	private void closeScope() {
		if (!marks.isEmpty())
			bindings.subList(marks.remove(marks.size() - 1), bindings.size()).clear();
	}

	private String uriOf(String rawname) {
		int colon = rawname.indexOf(':');
		String prefix = colon < 0 ? "" : rawname.substring(0, colon);
		for (int i = bindings.size() - 1; i >= 0; i--) {
			if (bindings.get(i)[0].equals(prefix))
				return bindings.get(i)[1];
		}
		return "";
	}

	private static String localOf(String rawname) {
		return rawname.substring(rawname.indexOf(':') + 1);
	}

	private static String nameIn(String text, int from) {
		int i = from;
		while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && "/>".indexOf(text.charAt(i)) < 0)
			i++;
		return text.substring(from, i);
	}

	// Replaces the predefined and numeric character references; others stay as they are.
	private static String decode(String text) {
		if (text.indexOf('&') < 0)
			return text;
		Matcher m = REFERENCE.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String value;
			if (m.group(3) != null)
				value = switch (m.group(3)) {
					case "lt" -> "<";
					case "gt" -> ">";
					case "amp" -> "&";
					case "quot" -> "\"";
					default -> "'";
				};
			else {
				int c = m.group(1) != null ? Integer.parseInt(m.group(1)) : Integer.parseInt(m.group(2), 16);
				value = Character.isValidCodePoint(c) ? new String(Character.toChars(c)) : m.group();
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
