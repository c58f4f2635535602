package WelneVo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A path built level by level ("/json/value/from"); every append opens a level that removeLast
 * takes off again. The separator is the "separator" option.
 */
public class PathBuilder {
	private final StringBuilder buffer = new StringBuilder();
	// the buffer length before each open level
	private final List<Integer> levels = new ArrayList<>();
	private final String separator;
	private int startLength;

	public PathBuilder(Hashtable<String, String> options) {
		separator = options.get("separator");
	}

	public StringBuilder getBuffer() {
		return buffer;
	}

	// Starts again from the given path.
	public void start(String path) {
		buffer.setLength(0);
		levels.clear();
		buffer.append(path);
		startLength = buffer.length();
	}

	// Opens a level with the segment after a separator; an empty segment adds nothing.
	public void append(String segment) {
		if (CoreUtil.isNullOrEmpty(segment))
			return;
		levels.add(buffer.length());
		buffer.append(separator).append(segment);
	}

	public void appendIndex(int index) {
		append(String.valueOf(index));
	}

	// Opens the level of an object; its member names follow through append.
	public void appendKey() {
		levels.add(buffer.length());
	}

	// Drops every level opened since start.
	public void rollback() {
		buffer.setLength(startLength);
		levels.clear();
	}

	public void removeLast() {
		if (!levels.isEmpty())
			buffer.setLength(levels.remove(levels.size() - 1));
	}

	public int length() {
		return buffer.length();
	}

	@Override
	public String toString() {
		return buffer.toString();
	}

	// Whether the value equals one of the paths, ignoring case.
	public static boolean matchesAny(List<String> paths, String value) {
		for (String path : paths)
			if (path.equalsIgnoreCase(value))
				return true;
		return false;
	}
}
