package WelneVo;

/**
 * Told what an XmlFileWriter writes; index identifies the writer in its execution context.
 */
interface WriterListener {
	void finished(int index);

	void written(int index, String text);
}
