/*
 * Builds a request that adds one file attachment to a message or event. readParams picks the item
 * collection from DestinationType and takes the attachment content from a local file, inline
 * base64 bytes or a stream in the context, in that order. It then sets requestUrl and a JSON
 * requestBody holding one fileAttachment object. execute defers to the parent command, and
 * processResponse emits a single record whose contentBytes column holds a success text.
 */
package WelneVo;

import java.io.InputStream;
import java.util.ArrayList;

public class AddAttachment extends GraphCommand implements RecordHandler, RecordConsumer {

    @Override
    public void readParams() throws CoreException {
        String destinationType = params.get("DestinationType");
        String url = params.get("url");
        String id = params.get("Id");
        String attachmentJson = "";
        String contentPair = "";
        String itemCollection = "messages";
        // Only Message and Event are accepted, compared without case; any other value throws
        // before any content is read.
        if (CoreUtil.equalsIgnoreCase(destinationType, "Message")) {

            itemCollection = "messages";
        } else if (CoreUtil.equalsIgnoreCase(destinationType, "Event")) {

            itemCollection = "events";
        } else {
            throw ErrorFactory
                    .create("500",
                            "This source  is not supported for downloading attachmetns '{0}'. Allowed sources are: Message, Event.",
                            destinationType);
        }
        // FileName
        if (CoreUtil.isNullOrEmpty(params.get("FileName"))) {
            throw ErrorFactory.create("500", "Column {0} is required", "FileName");
        }

        // contentPair is "name,content". For example, FileName "a,b.txt" with ContentBytes "QUJD"
        // gives "a,b.txt,QUJD".
        contentPair = params.get("FileName") + ",";// Content Name

        if (!CoreUtil.isNullOrEmpty(params.get("LocalFile"))) {
            // a local file is marked with a leading @
            contentPair += "@" + params.get("LocalFile");
        
        } else if (!CoreUtil.isNullOrEmpty(params.get("ContentBytes"))) {
            contentPair += params.get("ContentBytes");
        } 
        else if (context.getObject("stream:content") != null) {
            InputStream fileStream= (InputStream) context.getObject("stream:content");
            contentPair += CoreUtil.toBase64(CoreUtil.toBytes(fileStream)); 
        }else {
            throw ErrorFactory.create("500", "Columns {0} are required", "LocalFile or ContentBytes or Content ");
        }

        if (CoreUtil.isNullOrEmpty(id)) {
            throw ErrorFactory.create("500", "Column {0} is required", "Id");
        }

        JsonBuilder jsonPayload = new JsonBuilder();
        jsonPayload.setIndent(false);

        // The content half is cut off by skipping the file name's length plus one. For
        // "a,b.txt,QUJD" that skips 8 characters and leaves "QUJD", so commas inside the name do
        // no harm.
        if (!CoreUtil.isNullOrEmpty(contentPair)) {
            // split after the file name, which may itself hold commas
            String[] pair = { params.get("FileName"), contentPair.substring(params.get("FileName").length() + 1) };// [nameFile,BaseBytesOrFile]
            attachmentJson += "{ \"@odata.type\": \"#microsoft.graph.fileAttachment\", \"Name\": \"" + MailSendCommand.escapeJson(pair[0])
                    + "\", \"contentBytes\": \"";

            String contentBytes = "";
            // A leading @ marks a path, which is read through FileStore and base64-encoded. Any
            // other text is copied as is.
            if (pair[1].startsWith("@")) {
                String filePath = pair[1].substring(1);
                byte[] fileBytes = CoreUtil.toBytes(FileStore.readFile(context, filePath, 2));
                contentBytes = CoreUtil.toBase64(fileBytes);
                attachmentJson += contentBytes; // base64EncodedString
            } else {
                contentBytes = pair[1];
                attachmentJson += contentBytes; // base64EncodedString
            }
            attachmentJson += "\"},";

        }
        jsonPayload.put("/json", attachmentJson, JsonValueType.RAW, false);
        // For example, with DestinationType Event and Id 42 this appends userPath, then
        // "events/42/attachments", to url.
        requestUrl = url + userPath + itemCollection + "/" + id + "/attachments";
        requestBody = jsonPayload.toString();
    }

    @Override
    public void execute() throws CoreException {
        super.execute();

    }

    @Override
    public void processResponse() throws CoreException {
        // The response body is not read; the record only reports that the request went through.
        context.setValue("contentBytes", "Added Successfully");
        context.emitRecord();
    }

    @Override
    public void onRecord(DataRecord record) throws CoreException {
        // nothing to do for single records
    }

    @Override
    public void onRecords(ArrayList<DataRecord> records) throws CoreException {
        // nothing to do for record lists
    }

}
