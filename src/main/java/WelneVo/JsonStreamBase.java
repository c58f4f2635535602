package WelneVo;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads JSON text character by character and reports every value to the hooks of a subclass:
 * writeValue when it starts, appendText with the text of a scalar, onFinish once a scalar is read,
 * endValue when it ends. The root value has the path "/json", a member adds "/name" to its parent's
 * path, array items keep the array's path. Every object found at the writer's root path is one
 * record of the writer.
 *
 * The path handed to writeValue and endValue ends with the value's name: the member name, nothing
 * for an array item, "]" or "}" at the end of an array or object (see trimPath).
 */
@SuppressWarnings("rawtypes")
public abstract class JsonStreamBase {
	static final String ROOT = "/json";
	private static final Pattern LITERAL = Pattern.compile("true|false|null|-?(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?");

	protected Hashtable<String, String> options = new Hashtable<>();
	protected FlatWriter writer;
	// the first failure of a hook; parse raises it at the end
	protected Exception lastError;
	// when set, scalar items of an array at the root path are written with their index
	protected boolean directMode = false;
	// whether the value being started is an array or an object
	protected boolean inArray;
	protected boolean inObject;
	protected boolean arrayOpen;
	protected PathBuilder currentPath;
	protected TokenStack tokenStack = new TokenStack();
	// the value of the scalar just read; null for a JSON null
	protected String currentValue;
	// the value at one of keyPaths, once found
	protected List<String> keyPaths = new ArrayList<>();
	protected boolean keyFound;
	protected String keyValue;

	private final StringBuilder valueText = new StringBuilder();
	private Reader in;
	private int pushedBack = -2;

	public JsonStreamBase(PipelineContext contextIn) {
		options.put("separator", "/");
		currentPath = new PathBuilder(options);
		writer = new FlatWriter(contextIn, options);
	}

	public abstract void writeElementMap(Hashtable elementMap) throws CoreException;

	public void appendText(String text) {
		valueText.append(text);
	}

	public void writeValue(String path) {
	}

	public void endValue(String path) {
	}

	protected void onFinish(String bufferValue) throws CoreException {
	}

	// The last segment of a path: a member name, "" for an array item, "]" or "}".
	protected String trimPath(String path) {
		String separator = options.get("separator");
		int at = path.lastIndexOf(separator);
		return at < 0 ? path : path.substring(at + separator.length());
	}

	// The segment of the current item at that level of tokenStack: its name in an object, its index
	// in an array ("" below the root). A suffix, when given, follows after a separator.
	protected String buildPath(int level, String suffix) {
		String segment = level < 0 ? ""
				: tokenStack.tokenAt(level).equals("[") ? String.valueOf(tokenStack.indexAt(level)) : tokenStack.keyAt(level);
		return suffix == null ? segment : segment + options.get("separator") + suffix;
	}

	// A level above the first that has no item yet.
	protected boolean isEmptyLevel(TokenStack stack, int depth) {
		return depth > 0 && stack.indexAt(depth) < 0;
	}

	// Reads the whole text; blank text holds no value.
	public void parse(String json) throws CoreException {
		in = new StringReader(json);
		pushedBack = -2;
		currentPath.start(ROOT);
		int c = next();
		if (c < 0)
			return;
		readValue(c, ROOT);
		if (next() >= 0)
			throw invalid("text after the end of the value");
		if (lastError instanceof CoreException)
			throw (CoreException) lastError;
		if (lastError != null)
			throw new WrappedException(lastError);
	}

	private void readValue(int c, String path) throws CoreException {
		inArray = c == '[';
		inObject = c == '{';
		if (!inArray && !inObject) {
			readScalar(c, path);
			return;
		}
		String close = inArray ? "]" : "}";
		boolean record = inObject && !writer.isActive() && currentPath.toString().equals(writer.getRootPath());
		if (record)
			writer.startRecord();
		tokenStack.push(inArray ? "[" : "{");
		if (inArray)
			arrayOpen = true;
		writeValue(path);
		String separator = options.get("separator");
		c = next();
		if (!close.equals(String.valueOf((char) c))) {
			while (true) {
				if (close.equals("]")) {
					tokenStack.nextItem(null);
					readValue(c, currentPath + separator);
				} else {
					if (c != '"')
						throw invalid("a member name was expected");
					String name = readString(new StringBuilder());
					if (next() != ':')
						throw invalid("':' was expected after \"" + name + "\"");
					tokenStack.nextItem(name);
					currentPath.append(name);
					readValue(next(), currentPath.toString());
					if (!name.isEmpty())
						currentPath.removeLast();
				}
				c = next();
				if (close.equals(String.valueOf((char) c)))
					break;
				if (c != ',')
					throw invalid(c < 0 ? "the text ends before '" + close + "'" : "',' or '" + close + "' was expected");
				c = next();
			}
		}
		tokenStack.lastType = close.equals("]") ? TokenStack.ARRAY : TokenStack.OBJECT;
		endValue(currentPath + separator + close);
		tokenStack.pop();
		if (record)
			writer.endRecord();
	}

	private void readScalar(int c, String path) throws CoreException {
		if (c < 0)
			throw invalid("the text ends before a value");
		valueText.setLength(0);
		currentValue = null;
		writeValue(path);
		StringBuilder raw = new StringBuilder();
		if (c == '"') {
			currentValue = readString(raw);
			tokenStack.lastType = TokenStack.STRING;
		} else {
			raw.append((char) c);
			for (c = read(); c >= 0 && ",:]} \t\r\n".indexOf(c) < 0; c = read())
				raw.append((char) c);
			pushedBack = c;
			if (!LITERAL.matcher(raw).matches())
				throw invalid("'" + raw + "' is not a value");
			currentValue = raw.toString().equals("null") ? null : raw.toString();
			tokenStack.lastType = TokenStack.LITERAL;
		}
		appendText(raw.toString());
		onFinish(valueText.toString());
		if (keyValue != null)
			keyFound = true;
		endValue(path);
	}

	// Reads a string after its opening quote and returns its value; raw receives it as written.
	private String readString(StringBuilder raw) throws CoreException {
		StringBuilder value = new StringBuilder();
		raw.append('"');
		while (true) {
			int c = read();
			if (c < 0x20)
				throw invalid(c < 0 ? "a string is not closed" : "a control character is in a string");
			raw.append((char) c);
			if (c == '"')
				return value.toString();
			if (c != '\\') {
				value.append((char) c);
				continue;
			}
			int e = read();
			raw.append((char) e);
			switch (e) {
				case '"':
				case '\\':
				case '/':
					value.append((char) e);
					break;
				case 'b':
					value.append('\b');
					break;
				case 'f':
					value.append('\f');
					break;
				case 'n':
					value.append('\n');
					break;
				case 'r':
					value.append('\r');
					break;
				case 't':
					value.append('\t');
					break;
				case 'u':
					StringBuilder hex = new StringBuilder();
					for (int i = 0; i < 4; i++)
						hex.append((char) read());
					raw.append(hex);
					try {
						value.append((char) Integer.parseInt(hex.toString(), 16));
					} catch (NumberFormatException ex) {
						throw invalid("'\\u" + hex + "' is not an escape");
					}
					break;
				default:
					throw invalid("a string has an unknown escape");
			}
		}
	}

	// The next character that is not white space, or -1 at the end.
	private int next() throws CoreException {
		int c = read();
		while (c == ' ' || c == '\t' || c == '\r' || c == '\n')
			c = read();
		return c;
	}

	private int read() throws CoreException {
		if (pushedBack != -2) {
			int c = pushedBack;
			pushedBack = -2;
			return c;
		}
		try {
			return in.read();
		} catch (IOException e) {
			throw new WrappedException(e);
		}
	}

	private CoreException invalid(String reason) {
		return new CoreException("JSON", "The JSON text is not valid: " + reason + " at " + currentPath + ".");
	}

	/**
	 * The open arrays ("[") and objects ("{"), outermost first, with the index and name of the
	 * current item of each, and the type of the last token read.
	 */
	protected static class TokenStack {
		static final int ARRAY = 0, OBJECT = 1, STRING = 2, LITERAL = 3;
		private final List<String> tokens = new ArrayList<>();
		private final List<Integer> indexes = new ArrayList<>();
		private final List<String> keys = new ArrayList<>();
		int lastType;

		public int size() {
			return tokens.size();
		}

		// The index of the current item at that level; -1 before the first.
		public int indexAt(int i) {
			return indexes.get(i);
		}

		public String tokenAt(int i) {
			return tokens.get(i);
		}

		// ARRAY or OBJECT after the end of one, STRING or LITERAL after a scalar.
		public int lastTokenType() {
			return lastType;
		}

		String keyAt(int i) {
			return keys.get(i);
		}

		void push(String token) {
			tokens.add(token);
			indexes.add(-1);
			keys.add(null);
			lastType = token.equals("[") ? ARRAY : OBJECT;
		}

		void pop() {
			tokens.remove(tokens.size() - 1);
			indexes.remove(indexes.size() - 1);
			keys.remove(keys.size() - 1);
		}

		void nextItem(String key) {
			int top = tokens.size() - 1;
			indexes.set(top, indexes.get(top) + 1);
			keys.set(top, key);
		}
	}
}
