/*
 * Opens a named local file for reading, or writes a byte array to one, replacing what it held; an
 * IOException comes back as a WrappedException.
 */
package WelneVo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the local files a procedure names.
 */
public class FileStore {
  public static InputStream readFile(PipelineContext context, String path, int mode) throws CoreException {
    try {
      return new FileInputStream(path);
    } catch (IOException e) {
      throw new WrappedException(e);
    }
  }

  public static void writeFile(PipelineContext context, byte[] data, String path, int mode) throws CoreException {
    // The stream is closed even when write fails, so the file handle is released.
    try (OutputStream out = new FileOutputStream(path)) {
      out.write(data);
    } catch (IOException e) {
      throw new WrappedException(e);
    }
  }
}
