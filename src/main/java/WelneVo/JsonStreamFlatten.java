package WelneVo;

import java.util.Hashtable;

/**
 * Json stream that writes hierarchical data in a flattened form, one key per
 * value path.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class JsonStreamFlatten extends JsonStreamBase {

	// hasMaxDepth treats 0 as unset. withinDepth accepts every index when this is 0 or negative,
	// otherwise only indexes below it, e.g. 3 accepts 0, 1 and 2.
	protected int maxDepth = 0;
	protected boolean wrapRoot = true;
	protected boolean recordTypes = false;
	protected NameStack nameStack = new NameStack();
	// Holds the text of the current value while a name is tracked; it is cleared after every
	// endValue, even one that fails.
	protected StringBuffer pendingText = new StringBuffer();
	protected PathBuilder arrayBuilder = null;
	protected StringBuilder buffer;
	protected Hashtable<String, String> typeMap = new Hashtable();

	public JsonStreamFlatten(PipelineContext contextIn) throws CoreException {
		super(contextIn);
		arrayBuilder = new PathBuilder(options);
		buffer = arrayBuilder.getBuffer();
		writer.setFlatMode(true);
	}

	// Always throws; this stream has no element map.
	@Override
	public void writeElementMap(Hashtable elementMap) throws CoreException {
		throw new CoreException("JsonStreamFlatten", "ElementMap is not available here.  "
				+ "Please use JsonStream, JsonStreamIndexed or JsonStreamAggregates");
	}

	@Override
	public void appendText(String text) {
		super.appendText(text);
		// Failures are kept in lastError instead of thrown, and writeValue then skips all later
		// values.
		try {
			// text is only collected while something is being tracked
			if (!nameStack.isEmpty())
				pendingText.append(text);
		} catch (Exception e) {
			lastError = e;
		}
	}

	@Override
	public void writeValue(String path) {
		// Once an error is recorded, later values are skipped so no partial keys are written.
		if (lastError != null) {
			return;
		}

		super.writeValue(path);

		String parentPath = trimPath(path);
		if (!writer.isActive())
			return;

		// In direct mode the array sitting exactly at the root path is not tracked; its scalar
		// items are written by the root branch of endValue.
		if (directMode && inArray && currentPath.length() == writer.getRootPath().length())
			return;

		try
		{

			// nothing is tracked yet
			if (nameStack.isEmpty())
			{
				// Objects start tracking only when the root is not wrapped; arrays start
				// regardless.
				if (inObject && !wrapRoot)
				{
					// we track this object if it is deeper than the root path
					if (currentPath.length() > writer.getRootPath().length())
					{
						String obj = currentPath.toString();
						nameStack.push(obj);
						if (recordTypes)
							typeMap.put(obj, "object");
					}
				}
				else if (inArray)
				{
					// we track this array if it is deeper than the root path
					if (currentPath.length() > writer.getRootPath().length())
					{
						String array = currentPath.toString();
						nameStack.push(array);
						if (recordTypes)
							typeMap.put(array, "array");

						if (hasMaxDepth())
						{
							// A header already in progress is extended with the parent level;
							// otherwise the array path starts a new one.
							if (arrayBuilder.length() > 0)
								arrayBuilder.append(buildPath(tokenStack.size() - 2, null));
							else
								arrayBuilder.start(array);
						}
					}
				}
			}
			else
			{
				if (arrayBuilder.length() > 0)
				{
					if (inArray || inObject)
					{
						// we're in an array/object, so we need to look down
						// for the nearest non-empty level
						int depth = tokenStack.size() - 2;
						// Walk down past empty levels to the nearest one that holds a token.
						while (isEmptyLevel(tokenStack, depth))
							depth--;
						// Levels at or beyond maxDepth add nothing to the header.
						if (withinDepth(tokenStack.indexAt(depth)))
						{
							if (tokenStack.tokenAt(depth).equals("["))
								arrayBuilder.appendIndex(tokenStack.indexAt(depth));
							else
								arrayBuilder.appendKey();

							if (nameStack.count() < 2)
							{
								if (inObject && !wrapRoot)
								{
									String obj = arrayBuilder.toString();
									nameStack.push(obj);
									if (recordTypes)
										typeMap.put(obj, "object");

								}
								else if (inArray && hasMaxDepth())
								{
									String array = arrayBuilder.toString();
									nameStack.push(array);
									if (recordTypes)
										typeMap.put(array, "array");
								}
							}
						}
						else
						{
							// we exceeded the max depth so rollback the
							// header
							arrayBuilder.rollback();
						}
					}
					else if (arrayBuilder.length() > 0 && !inArray && !inObject)
					{
						arrayBuilder.append(parentPath);
					}
				}
			}

			// track the parent header (for scalars)
			if (!nameStack.isEmpty())
			{
				// Records the parent path so later scalars are grouped under the tracked name.
				if (inArray)
				{
					nameStack.trackArrayParent(buildPath(tokenStack.size() - 2, null));
				}
				else if (inObject)
				{
					nameStack.trackObjectParent(buildPath(tokenStack.size() - 2, null));
				}
			}
		}
		catch (Exception e)
		{
			lastError = e;
		}
	}

	@Override
	public void endValue(String path) {

		try
		{
			String pathKey = trimPath(path);
			boolean isColumn = CoreUtil.isNullOrEmpty(pathKey);

			if (!nameStack.isEmpty())
			{
				// The collected key and value are emitted once, when the whole tracked structure
				// is closed, and tracking then resets.
				if (pathKey.equals("]"))
				{
					nameStack.closeArray();

					if (nameStack.isComplete())
					{
						emit(nameStack.getKey(), nameStack.getValue());
						nameStack.clear();
						arrayOpen = false; // reset the array status once a row has been emitted
					}
				}
				else if (pathKey.equals("}"))
				{
					nameStack.closeObject();

					if (nameStack.isComplete())
					{
						emit(nameStack.getKey(), nameStack.getValue());
						nameStack.clear();
					}
				}

				// scalar values
				else if (isColumn || tokenStack.lastTokenType() != TokenStack.ARRAY && tokenStack.lastTokenType() != TokenStack.OBJECT)
				{

					// Scalars under an array header are written directly while at most one name is
					// tracked.
					if (nameStack.count() < 2 && arrayBuilder.length() > 0)
					{
						if (isColumn)
						{
							// array
							int depth = tokenStack.indexAt(tokenStack.size() - 1);
							// The item index is appended for this write only and removed again, so
							// the header can be reused.
							if (withinDepth(depth))
							{
								arrayBuilder.appendIndex(depth);
								emit(arrayBuilder.toString(), currentValue);
								// remove the array index from
								// the header
								arrayBuilder.removeLast();
							}
						}
						else
							emit(arrayBuilder.toString(), currentValue);
					}

					if (!nameStack.isComplete())
						nameStack.setEntry(pathKey, pendingText.toString());

				}
			}
			else if (isColumn && currentPath.length() == writer.getRootPath().length())
			{

				// Untracked scalar items of an array at the root path get their index appended to
				// currentPath for the write; it is removed afterwards to restore the path.
				int index = tokenStack.indexAt(tokenStack.size() - 1);
				if (withinDepth(index))
				{
					// array directly at the root path
					currentPath.appendIndex(index);
					emit(currentPath.toString(), currentValue);
					// remove the array index from the header
					currentPath.removeLast();
				}
			}

			// pop the array index off the buffer
			if (!isColumn)
				arrayBuilder.removeLast();

			super.endValue(path);

		}
		catch (Exception e)
		{
			lastError = e;
		}
		finally
		{
			// Cleared in finally so that text from a failed value never joins the next one.
			pendingText.setLength(0);
		}
	}

	@Override
	protected void onFinish(String bufferValue) throws CoreException {

		String value = currentPath.toString();
		// Captures a matching key value only while no key has been found.
		if (!keyFound && keyPaths.size() > 0)
		{
			if (PathBuilder.matchesAny(keyPaths, value))
				keyValue = currentValue;
		}

		// Values inside a tracked structure are written by emit when it closes, so only untracked
		// ones are written here.
		if (writer.isActive() && nameStack.isEmpty())
		{
			writer.write(value, currentValue);
		}
	}

	// Single output point for flattened pairs; subclasses can override it to redirect them.
	protected void emit(String key, String value) throws CoreException {
		writer.write(key, value);
	}

	private boolean hasMaxDepth() {
		return maxDepth != 0;
	}

	private boolean withinDepth(int depth) {
		return maxDepth <= 0 || depth < maxDepth;
	}
}
