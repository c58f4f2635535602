/*
 * Declares the calls a record writer receives: header, column and schema entries, then for each
 * record a start, attributes, aliases, tagged values, flags, fields, content, text, binary data
 * and an end. The interface itself fixes no call order; any order comes from the caller and the
 * implementing class.
 */
package WelneVo;

/**
 * Record writer interface acting on tagged data or "records".
 */
public interface RecordWriter {
	void writeHeader(int index, String name);

	void writeColumn(String name, int type, String nativeType);

	void writeSchemaEntry(int index, String value);

	void startRecord(int value);

	void writeAttribute(int index, String value);

	void writeAlias(String name, String value);

	void writeTaggedValue(int tag, String column, String value);

	void writeFlags(String tag, boolean[] flags);

	void writeField(String name, String displayName,
			String content, String type, String outerJson, boolean longField);

	void writeContent(byte[] content, String tag, String value,
			String nativeName, boolean[] update);

	void writeText(String content);

	void endRecord(int value);

	void writeColumnEnd(String name, int type, String value);

	void writeBinary(int contentType, long value, int wrappingOption, byte[] content);

}
