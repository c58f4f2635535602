package WelneVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A nested structure that is written whole: the names pushed for it (the first one is its key)
 * and its JSON text, rebuilt from the arrays, objects and scalars reported while it is open.
 */
public class NameStack {
	private final List<String> names = new ArrayList<>();
	private final StringBuilder text = new StringBuilder();
	// the open arrays and objects, innermost last
	private final StringBuilder open = new StringBuilder();

	public void push(String name) {
		names.add(name);
	}

	public boolean isEmpty() {
		return names.isEmpty();
	}

	public int count() {
		return names.size();
	}

	// Opens an array; name is its member name when the enclosing container is an object.
	public void trackArrayParent(String name) {
		startEntry(name);
		text.append('[');
		open.append('[');
	}

	public void trackObjectParent(String name) {
		startEntry(name);
		text.append('{');
		open.append('{');
	}

	public void closeArray() {
		close(']');
	}

	public void closeObject() {
		close('}');
	}

	// Whether the outermost array or object has been closed.
	public boolean isComplete() {
		return text.length() > 0 && open.length() == 0;
	}

	public String getKey() {
		return names.get(0);
	}

	public String getValue() {
		return text.toString();
	}

	public void clear() {
		names.clear();
		text.setLength(0);
		open.setLength(0);
	}

	// Adds a scalar, given as its JSON text, to the open container.
	public void setEntry(String name, String value) {
		startEntry(name);
		text.append(value);
	}

	private void close(char token) {
		text.append(token);
		if (open.length() > 0)
			open.setLength(open.length() - 1);
	}

	// The comma before every item but the first, and the member name inside an object.
	private void startEntry(String name) {
		if (open.length() == 0)
			return;
		char last = text.charAt(text.length() - 1);
		if (last != '[' && last != '{')
			text.append(',');
		if (open.charAt(open.length() - 1) == '{')
			text.append(JsonBuilder.quote(name)).append(':');
	}
}
