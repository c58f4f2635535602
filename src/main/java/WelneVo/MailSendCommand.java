/*
 * Prepares a Microsoft Graph mail send. Without an id, it builds a JSON message from the subject,
 * content, recipient and attachment parameters and targets sendMail. With an id, it only sets the
 * send URL of that existing message and leaves the request body unset. escapeJson quotes the names
 * and addresses placed directly into the raw JSON fragments.
 */
package WelneVo;

/**
 * Builds the body of a Microsoft Graph sendMail request, or the send URL of an
 * existing message when an id is given.
 */

public class MailSendCommand extends GraphCommand
{
	@Override
	public void readParams() throws CoreException
	{
		String endpoint = params.get("url");
		String id = params.get("Id");
		String attachments = CoreUtil.valueOrDefault(params.get("Attachments"),
				"");
		// A single FileName is put in front of the Attachments list in the same name,content form,
		// where an @ prefix marks a local file path. For example, FileName a.txt with LocalFile
		// c:/a.txt gives "a.txt,@c:/a.txt;" followed by the rest of the list.
		if (!CoreUtil.isNullOrEmpty(params.get("FileName")))
		{
			String fileAttachment = params.get("FileName") + ",";
			if (!CoreUtil.isNullOrEmpty(params.get("LocalFile")))
				fileAttachment += "@" + params.get("LocalFile");
			else
				fileAttachment += params.get("ContentBytes");
			attachments = fileAttachment + ";" + attachments;
		}
		// This local params array shadows the field, so the field is reached through this.params.
		// Each parameter name maps to the JSON path at the same index.
		String[] params = { "Subject", "Content", "ToRecipients", "CcRecipients",
				"BccRecipients" };
		String[] jsonPath = { "Subject", "Body/Content", "ToRecipients",
				"CcRecipients", "BccRecipients" };

		JsonBuilder json = new JsonBuilder();
		json.setIndent(false);
		if (CoreUtil.isNullOrEmpty(id))
		{
			for (int i = 0; i < params.length; i++)
			{
				if (!CoreUtil.isNullOrEmpty(this.params.get(params[i])))
				{
					String value = this.params.get(params[i]);
					if ((params[i].equals("ToRecipients")) || (params[i].equals("CcRecipients")) || (params[i].equals("BccRecipients")))
					{
						// Recipients are split on semicolons into a raw JSON array of emailAddress
						// objects, with a comma written after each one.
						String[] to = CoreUtil.split(this.params.get(params[i]), ";");
						String array = "[";
						for (String address : to)
							array += "{ \"emailAddress\": { \"address\" : \"" + escapeJson(address) + "\" } },";
						array += "]";
						json.put("/json/Message/" + jsonPath[i], array, JsonValueType.RAW, false);
					}
					else
						json.put("/json/Message/" + jsonPath[i], value, JsonValueType.STRING, false);
				}
			}
			if (!CoreUtil.isNullOrEmpty(attachments))
			{
				String[] files = CoreUtil.split(attachments, ";");
				String attachmentsJson = "[";
				for (String file : files)
				{
					if (CoreUtil.isNullOrEmpty(file))
						continue;
					// Each entry is split on commas into a name and a content part. A content part
					// starting with @ names a file that is read through FileStore and
					// base64-encoded; any other content part is copied as given.
					String[] attachment = CoreUtil.split(file, ",");
					attachmentsJson += "{ \"@odata.type\": \"#Microsoft.Graph.FileAttachment\", \"Name\": \"" + escapeJson(attachment[0]) + "\", \"ContentBytes\": \"";
					if (attachment[1].startsWith("@"))
					{
						String localFile = attachment[1].substring(1);
						byte[] data = CoreUtil.toBytes(FileStore.readFile(context, localFile, 2));
						attachmentsJson += CoreUtil.toBase64(data);
					}
					else
						attachmentsJson += attachment[1];
					attachmentsJson += "\"},";
				}
				attachmentsJson += "]";
				json.put("/json/Message/Attachments", attachmentsJson, JsonValueType.RAW, false);
			}
			requestUrl = endpoint + userPath + "sendMail";
			requestBody = json.toString();
		}
		else
		{
			requestUrl = endpoint + userPath + "messages/" + id + "/send";
		}
	}

	// escapes a value for use inside a JSON string literal
	static String escapeJson(String value)
	{
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char ch : value.toCharArray())
		{
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.toString();
	}
}
