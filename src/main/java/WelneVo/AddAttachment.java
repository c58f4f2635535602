package WelneVo;

import java.io.InputStream;
import java.util.ArrayList;

public class AddAttachment extends RestOperation implements ResponseHandler, ResultHandler {

    @Override
    public void prepareRequest() throws OperationException {
        String DestinationType = inputs.get("DestinationType");
        String url = inputs.get("url");
        String Id = inputs.get("Id");
        String attachmentJson = "";
        String contentPair = "";
        String housekeepers = "messages";
        if (Util.equalsIgnoreCase(DestinationType, "Message")) {

            housekeepers = "messages";
        } else if (Util.equalsIgnoreCase(DestinationType, "Event")) {

            housekeepers = "events";
        } else {
            throw ErrorFactory
                    .create("500",
                            "This source  is not supported for downloading attachmetns '{0}'. Allowed sources are: Message, Event.",
                            DestinationType);
        }
        // FileName
        if (Util.isNullOrEmpty(inputs.get("FileName"))) {
            throw ErrorFactory.create("500", "Column {0} is required", "FileName");
        }

        contentPair = inputs.get("FileName") + ",";// Content Name

        if (!Util.isNullOrEmpty(inputs.get("LocalFile"))) {
            // a local file is marked with a leading @
            contentPair += "@" + inputs.get("LocalFile");
        
        } else if (!Util.isNullOrEmpty(inputs.get("ContentBytes"))) {
            contentPair += inputs.get("ContentBytes");
        } 
        else if (context.getObject("stream:content") != null) {
            InputStream fileStream= (InputStream) context.getObject("stream:content");
            contentPair += Util.toBase64(Util.readAllBytes(fileStream)); 
        }else {
            throw ErrorFactory.create("500", "Columns {0} are required", "LocalFile or ContentBytes or Content ");
        }

        if (Util.isNullOrEmpty(Id)) {
            throw ErrorFactory.create("500", "Column {0} is required", "Id");
        }

        JsonWriter jsonPayload = new JsonWriter();
        jsonPayload.setFormatted(false);

        if (!Util.isNullOrEmpty(contentPair)) {
            String[] Pair = Util.split(contentPair, ",");// [nameFile,BaseBytesOrFile]
            attachmentJson += "{ \"@odata.type\": \"#microsoft.graph.fileAttachment\", \"Name\": \"" + Pair[0]
                    + "\", \"contentBytes\": \"";

            String Bytes = "";
            if (Pair[1].startsWith("@")) {
                String filePath = Pair[1].substring(1);
                byte[] fileBytes = Util.readAllBytes(FileOpener.open(context, filePath, 2));
                Bytes = Util.toBase64(fileBytes);
                attachmentJson += Bytes; // base64EncodedString
            } else {
                Bytes = Pair[1];
                attachmentJson += Bytes; // base64EncodedString
            }
            attachmentJson += "\"},";

        }
        jsonPayload.put("/json", attachmentJson, JsonValueType.RAW, false);
        requestUrl = url + resourcePath + housekeepers + "/" + Id + "/attachments";
        requestBody = jsonPayload.toString();
    }

    @Override
    public void executeRequest() throws OperationException {
        String CDATA = "/json/";

        RestRequest Request = new RestRequest(context);

        Request.setHandler(this);
        Request.setPaged(false);
        Request.send(endpoint, CDATA);

    }

    @Override
    public void writeResult(ResultRow row) throws OperationException {
        row.set("contentBytes", "Added Successfully");
        row.commit();
    }

    @Override
    public void onRecord(DataRecord record) throws OperationException {
        // nothing to do for single records
    }

    @Override
    public void onRecords(ArrayList<DataRecord> records) throws OperationException {
        // nothing to do for record lists
    }

}
