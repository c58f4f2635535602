/*
 * Holds listener settings: a level, data bytes, a buffer size and a flushed flag, each set through
 * its own setter. The constructor keeps the first argument as the code sink only when it is a
 * CodeListener and passes the second argument to ListenerBase. onCode forwards each code and value
 * to that sink, and drops them when there is no sink.
 */
package WelneVo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class ResultBuffer extends ListenerBase {
	public static int TYPE_ONE = 0;
	public static int TYPE_TWO = 1;
	public static int TYPE_THREE = 2;

	public int level = 0;
	private byte[] data = null;
	private String label = "";
	private CodeListener sink = null;
	private ByteArrayOutputStream bytesOut = null;
	private OutputStream streamOut = null;
	private OutputFilter filter = null;
	private PacketReader reader = null;
	private boolean closed = false;
	private Encoder encoder = new Encoder();
	private int bufferSize = 4;
	private boolean flushed = false;

	public ResultBuffer(Object obj, Object obj2) {
		super(obj2);
		if ((obj instanceof CodeListener)) {
			sink = ((CodeListener) obj);
		}
	}

	public void setBufferSize(int buffSize) {
		bufferSize = buffSize;
	}

	public void setFlushed(boolean flag) {
		flushed = flag;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setData(byte[] bytes) {
		data = bytes;
	}

	@Override
	public void onCode(int code, String value) {
		if (sink != null)
			sink.onCode(code, value);
	}
}
