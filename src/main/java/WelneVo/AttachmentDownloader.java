package WelneVo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Downloads attachments of an Office365 message or event. If
 * "DownloadInEmlFormat" is true the item is fetched from its /$value path as
 * bytes, otherwise the attachment JSON is read. Content is written to the
 * "DownloadTo" location when one is given, else passed on in the record or
 * the stream object.
 */
public class AttachmentDownloader extends GraphCommand implements RecordHandler, RecordConsumer {
  String endpoint;
  String downloadDir;
  boolean asEml = false;
  private boolean base64Encoded;
  private OutputStream outputStream;

  @Override
  public void readParams() throws CoreException {
    httpMethod = "GET";
    // Default JSON path for a list of attachments; a single attachment switches it to "/json"
    // below.
    endpoint = "/json/value";
    asEml = CoreUtil.toBoolean(params.get("DownloadInEmlFormat"), false);
    downloadDir = CoreUtil.valueOrDefault(params.get("DownloadTo"), null);
    outputStream = (OutputStream) context.getObject("stream:FileStream");
    base64Encoded = CoreUtil.equalsIgnoreCase(params.get("Encoding"), "base64");

    if (!CoreUtil.isNullOrEmpty(downloadDir)) {
      // Disk permission is needed only when files will be written, and it is checked before the
      // URL is built.
      environment.requirePermission("diskio", "DownloadAttachments");
    }

    // This local endpoint is the base URL. It shadows the field, which holds the JSON path used by
    // processResponse.
    String endpoint = params.get("url");
    String source = params.get("AttachmentSource");
    String option = null;
    // Only Message and Event are accepted, in any case. Any other value, including none, raises an
    // error.
    if (CoreUtil.equalsIgnoreCase(source, "Message")) {
      option = "messages";
    } else if (CoreUtil.equalsIgnoreCase(source, "Event")) {
      option = "events";
    } else {
      throw ErrorFactory.create("500",
          "This source  is not supported for downloading attachmetns '{0}'. Allowed sources are: Message, Event.",
          source);
    }

    String sourceId = params.get("SourceId");
    String attachmentId = params.get("AttachmentId");
    // userPath is set only when userId is given; otherwise it keeps its inherited value.
    if (!CoreUtil.isNullOrEmpty(params.get("userId"))) {
      userPath = "users/" + params.get("userId") + "/";
    }
    if (!asEml) {
      // Without an AttachmentId all attachments are listed, and they cannot go to a single stream.
      if (CoreUtil.isNullOrEmpty(attachmentId)) {
        if (outputStream != null)
          throw ErrorFactory.create("400",
              "Stream is not supported for multiple attachments download");
        requestUrl = endpoint + userPath + option + "/" + sourceId + "/attachments";
      } else {
        requestUrl = endpoint + userPath + option + "/" + sourceId + "/attachments/"
            + attachmentId;
        this.endpoint = "/json";
      }
    } else {
      // Supported with Events and Messages, no need to check for multiple
      // attachment
      requestUrl = endpoint + userPath + option + "/" + sourceId + "/$value";
    }
  }

  @Override
  public void execute() throws CoreException {
    if (asEml) {
      // the whole item is downloaded in .eml format
      HttpRequest request = new HttpRequest(params,
          environment.getConnectionSettings());
      request.setUrl(requestUrl);
      if (outputStream != null) {
        request.setOutputStream(outputStream);
      }
      request.setAuthorization("Bearer " + params.get("oauthaccesstoken"));
      HttpCall call = new HttpCall(request);
      String downloadPath = null;
      if (!CoreUtil.isNullOrEmpty(downloadDir)) {
        // Add the file name if only a folder is given
        char last = downloadDir.charAt(downloadDir.length() - 1);
        // "out" and "out/" both give "out/Attachment.eml". A name ending in ".eml", in
        // any case, is used as is. The last character is read from the untrimmed value.
        if (CoreUtil.endsWith(downloadDir.trim(), ".eml", true))
          downloadPath = downloadDir;
        else
          downloadPath = ((last == '\\' || last == '/') ? downloadDir
              : downloadDir + File.separator) + "Attachment.eml";
        // Validate that we have a valid location
        downloadPath = validateLocation(downloadPath);
      }
      // The location was validated before this request, so an invalid path fails without a
      // download.
      byte[] data = new HttpClient().execute(call, "GET");
      // Without a folder, the bytes go out base64-encoded in contentBytes.
      if (!CoreUtil.isNullOrEmpty(downloadDir))
        FileStore.writeFile(context, data, downloadPath, 2);
      else
        context.setValue("contentBytes", CoreUtil.toBase64(data));
      context.setValue("Success", "true");
      // One record is emitted for the whole item.
      context.emitRecord();
    } else {
      super.execute();
    }
  }

  @Override
  public void processResponse() throws CoreException {
    if (asEml == false) {
      // the response is JSON; its records are written out from the endpoint
      // path
      JsonRecordWriter outrecord = new JsonRecordWriter(context);
      outrecord.setSource(this);
      outrecord.setIncludeRoot(false);
      // Only JSON mode parses a response; in EML mode execute has already emitted the record.
      outrecord.write(responseData, endpoint);
    }
  }

  @Override
  public void handleRecord(PipelineContext p) throws CoreException {
    DataRecord record = p.getRecord();
    byte[] data = CoreUtil
        .decodeBase64(record.get("contentBytes"));
    String downloadLocation = record.get("downloadTo");
    String fileName = record.get("name");
    String targetFileName = "";
    // Records without content are emitted unchanged.
    if (data != null) {
      if (!CoreUtil.isNullOrEmpty(downloadLocation)) {
        // Find a free name so that the file does not overwrite the existing
        // file
        int i = 1;
        targetFileName = fileName;
        // If "a.pdf" exists, "a(1).pdf" and then "a(2).pdf" are tried until one is free.
        while (CoreUtil.fileExists(CoreUtil.combinePath(downloadLocation, targetFileName))) {
          try {
            // If the file is present then we append a number to the file name
            targetFileName = CoreUtil.getBaseName(fileName) + "(" + i + ")"
                + CoreUtil.getExtension(fileName);
            i++;
          } catch (IOException e) {
            throw new WrappedException(e);
          }
        }
        // Validate that we have a valid location
        String downloadPath = validateLocation(
            CoreUtil.combinePath(downloadLocation, targetFileName));
        // Rejects names that resolve outside the folder, for instance through ".." segments.
        requireInsideFolder(downloadLocation, downloadPath);
        if (!CoreUtil.isNullOrEmpty(downloadLocation)) {
          FileStore.writeFile(p, data, downloadPath, 2);
          record.set("contentBytes", "Downloaded Successfully");
        }
      } else {
        if (outputStream != null) {
          try {
            outputStream.write(CoreUtil.decodeBase64(record.get("contentBytes")));
          } catch (IOException e) {
            throw new WrappedException(e);
          }
        }
        // if not base64 encoded just revert the base64 encoding done already
        if (!base64Encoded)
          record.set("contentBytes", CoreUtil.decodeBase64ToString(record.get("contentBytes")));
      }
    }
    // Every record is emitted, whether or not a file was written.
    p.emitRecord();
  }

  /**
   * Records are handled one by one in handleRecord; these do nothing.
   */
  @Override
  public void onRecords(ArrayList<DataRecord> records) throws CoreException {
  }

  @Override
  public void onRecord(DataRecord record) throws CoreException {
  }

  private void requireInsideFolder(String folder, String downloadPath) throws CoreException {
    try {
      String base = new File(folder).getCanonicalPath();
      String target = new File(downloadPath).getCanonicalPath();
      // The separator is appended so that a base of "/data/out" does not accept "/data/outside/x".
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      if (!target.startsWith(prefix))
        throw ErrorFactory.create("500", "The download location is invalid : '{0}'",
            downloadPath);
    } catch (IOException e) {
      throw new WrappedException(e);
    }
  }

  /**
   * Returns the path unchanged when it is valid; otherwise raises an error.
   */
  private String validateLocation(String downloadPath) throws CoreException {
    if (!CoreUtil.isValidPath(downloadPath))
      throw ErrorFactory.create("500", "The download location is invalid : '{0}'",
          downloadPath);
    return downloadPath;
  }
}
