/*
 * Declares the callbacks a run log accepts: events, codes, flags, properties, parameters, run
 * counts and timings, elapsed markers and steps. It also covers diff counts, summaries and content
 * that compare a source query and a target query. Only the signatures are given here, and what
 * each number means depends on the implementing class.
 */
package WelneVo;

/**
 * Writes run information to a log.
 */
public interface LogWriter {
	public void logEvent(int eventType);

	public void logCode(int code, String content);

	public void logFlags(int id, int count, boolean[] flags);

	public void logProperty(String name, String value);

	public void logParameter(int type, String name,
			String value);

	public void logRun(int id, long count, long time,
			int firstFlag);

	public void logDiffCount(String storeId, String name,
			String queryInfo, int id, String compareResult,
			long sizeBytes, String properties);

	public void logDiffSummary(String sourceQueryInfo, String targetQueryInfo,
			String compareResult, int id);

	public void logDiffContent(byte[] result, String name, String sourceQueryInfo,
			String targetQueryInfo, boolean[] saveAsAndEmail);

	public void logElapsed(String name);

	public void logStep(int step);

	public void logValues(int id, long sizeBytes, int compareType, byte[] contentBytes);
}
