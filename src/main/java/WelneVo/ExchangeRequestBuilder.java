/*
 * Builds the pieces of SOAP XML requests for an Exchange Web Services endpoint from a
 * ParameterSet: initRequest configures the SoapClient and query from connection settings, and the
 * build methods return XML fragments (folder ids, impersonation header, field URIs) as strings for
 * callers to splice into a request. Folder-name helpers map a folder to an item type and response
 * path. Recurrence type and duration are stored by processRecurrence, and their getters throw
 * until a non-empty value has been stored, so processRecurrence must run before them.
 */
package WelneVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ExchangeRequestBuilder
{
    public SoapClient request;
    public ParameterSet params;
    protected QueryNode query;
    /**
     * Empty means unset; the getters below reject it.
     */
    private String recurrenceType = "";
    private String recurrenceDuration = "";
    protected HashMap cache = null;
    
    /**
     * Reads everything from params, so params must be assigned first; request and query are only
     * populated by this call.
     */
    public void initRequest() throws CoreException {
        final PropertyBag connectionProperties = this.params.getConnectionProperties();
        this.request = new SoapClient(connectionProperties, ConnectionSettings.forParams(this.params));
        // A non-empty token property is sent as an OAuth-style Bearer Authorization header;
        // otherwise no header is set here.
        if (!CoreUtil.isNullOrEmpty(connectionProperties.getProperty("token"))) {
            this.request.setAuthorization("Bearer " + connectionProperties.getProperty("token"));
        }
        this.request.setUrl(this.params.getValue("server"));
        this.request.setContentType("text/xml; charset=utf-8");

        // Any non-empty logfile value turns on capture of the transferred request.
        if (!CoreUtil.isNullOrEmpty(this.params.getValue("logfile"))) {
            this.request.config("TransferredRequest=On");
        }

        final String recordFile = this.params.getValue("recordtofile");

        if (!CoreUtil.isNullOrEmpty(recordFile)) {
            // The file name is wrapped in double quotes inside the config string.
            this.request.config("RecordToFile=\"" + recordFile + "\"");
        }
        
        // The query object is cast directly, so a non-QueryNode value under "query" fails here
        // with a ClassCastException.
        this.query = (QueryNode)this.params.getObject("query");
    }
    
    public String buildFolderIds(final String folders, final boolean distinguished, final String version) throws CoreException {
        String result = "";
        if (distinguished) {
            // When isUnknownVersion returns true the longer name list is used, otherwise the
            // shorter one; the outer loop walks this list, so output follows its order, requested
            // names not in it are dropped, and each known name is emitted at most once because the
            // inner loop breaks on the first match.
            for (final String knownFolder : CoreUtil.split(this.isUnknownVersion(version) ? "calendar,contacts,deleteditems,drafts,inbox,journal,notes,outbox,sentitems,tasks,msgfolderroot,root,junkemail,searchfolders,voicemail,recoverableitemsroot,recoverableitemsdeletions,recoverableitemsversions,recoverableitemspurges,archiveroot,archivemsgfolderroot,archivedeleteditems,archiveinbox,archiverecoverableitemsroot,archiverecoverableitemsdeletions,archiverecoverableitemsversions,archiverecoverableitemspurges,syncissues,conflicts,localfailures,serverfailures,recipientcache,quickcontacts,conversationhistory,todosearch,mycontacts,directory,imcontactlist,peopleconnect,favorites,publicfoldersroot,adminauditlogs" : "calendar,contacts,deleteditems,drafts,inbox,journal,notes,outbox,sentitems,tasks,msgfolderroot,root,junkemail,searchfolders,voicemail,recoverableitemsroot,recoverableitemsdeletions,recoverableitemsversions,recoverableitemspurges,archiveroot,archivemsgfolderroot,archivedeleteditems,archiverecoverableitemsroot,archiverecoverableitemsdeletions,archiverecoverableitemsversions,archiverecoverableitemspurges,publicfoldersroot", false, ',')) {
                for (final String folder : CoreUtil.split(folders, false, ',')) {
                    if (knownFolder.equals(folder)) {
                        // With a shared mailbox address set, each folder id carries a nested
                        // Mailbox element so the folder is resolved in that mailbox rather than
                        // the caller's own.
                        if (!CoreUtil.isNullOrEmpty(this.params.getValue("sharedmailboxemail"))) {
                            result = result + "        <t:DistinguishedFolderId Id=\"" + folder + "\">\n\t   <t:Mailbox>\n\t     <t:EmailAddress>" + this.params.getValue("sharedmailboxemail") + "</t:EmailAddress>\n\t   </t:Mailbox>\n        </t:DistinguishedFolderId>\n";
                            break;
                        }
                        result = result + CoreUtil.format("        <t:DistinguishedFolderId Id=\"{0}\"/>\r\n", new String[] { folder });
                        break;
                    }
                }
            }
        } else {
            // Non-distinguished ids are emitted verbatim and in request order, with no validation.
            for (String folderId : CoreUtil.split(folders, false, ',')) {
                result += CoreUtil.format("        <t:FolderId Id=\"{0}\"/>\r\n", new String[] { folderId });
            }
        }
        return result;
    }
    
    public String buildImpersonation(final String id, final String idType) {
        if (!CoreUtil.isNullOrEmpty(id)) {
            return CoreUtil.format("    <t:ExchangeImpersonation>\r\n      <t:ConnectingSID>\r\n        <t:{0}>{1}</t:{0}>\r\n      </t:ConnectingSID>\r\n    </t:ExchangeImpersonation>\r\n", new String[] { idType, id });
        }
        return "";
    }
    
    protected String getTraversal() throws CoreException {
        // Defaults to Shallow when unset; the check is case-sensitive, so "deep" is rejected.
        final String traversal = CoreUtil.valueOrDefault(this.params.getValue("traversal"), "Shallow");
        if (!traversal.equals("Shallow") && !traversal.equals("Deep") && !traversal.equals("SoftDeleted")) {
            throw new CoreException("ExchangeError", "Traversal must be be one of [\"Shallow\", \"Deep\", \"SoftDeleted\"].");
        }
        return traversal;
    }
    
    public String buildFieldUris(final ParameterSet fieldParams) throws CoreException {
        final String select = fieldParams.getValue("select");
        final String fieldUriFormat = "          <t:FieldURI FieldURI=\"{0}\" />\r\n";
        final String indexedFieldUriFormat = "          <t:IndexedFieldURI FieldURI=\"{0}\" FieldIndex=\"{1}\" />\r\n";
        final String selectLower = select.toLowerCase();
        String fieldUris = "";
        // Each earlier clause also implies a non-empty string, so together the clauses hold
        // exactly when select is non-empty.
        if (selectLower.indexOf("itemid") > 0 && selectLower.indexOf("itemchangekey") > 0 && selectLower.length() > "itemid".length() + ",".length() + "itemchangeky".length()
                || selectLower.indexOf("itemid") > 0 && selectLower.length() > "itemid".length()
                || selectLower.indexOf("itemchangekey") > 0 && selectLower.length() > "itemchangekey".length()
                || selectLower.length() > 0) {
            for (int i = 0; i < fieldParams.count("fieldname"); ++i) {
                final String fieldName = fieldParams.getValueAt("fieldname", i).toLowerCase();
                // Matching is by substring, so select "subject,itemid" selects a field named
                // "Subject", and a short field name matches any select text containing it; "*"
                // selects every field with a URI.
                if (!CoreUtil.isNullOrEmpty(fieldParams.getValueAt("fielduri", i)) && (selectLower.equals("*") || selectLower.indexOf(fieldName) > -1)) {
                    if (CoreUtil.isNullOrEmpty(fieldParams.getValueAt("fieldindex", i))) {
                        // The fragment is appended only if an identical one is not already
                        // present, so fields sharing a URI (and index) produce one element.
                        if (fieldUris.indexOf(CoreUtil.format(fieldUriFormat, new String[] { fieldParams.getValueAt("fielduri", i) })) < 0) {
                            fieldUris += CoreUtil.format(fieldUriFormat, new String[] { fieldParams.getValueAt("fielduri", i) });
                        }
                    }
                    else if (fieldUris.indexOf(CoreUtil.format(indexedFieldUriFormat, new String[] { fieldParams.getValueAt("fielduri", i), fieldParams.getValueAt("fieldindex", i) })) < 0) {
                        fieldUris += CoreUtil.format(indexedFieldUriFormat, new String[] { fieldParams.getValueAt("fielduri", i), fieldParams.getValueAt("fieldindex", i) });
                    }
                }
            }
        }
        return fieldUris;
    }
    
    public String getFieldPath(final String prefix, final String path, final String filter) {
        // The path must contain prefix followed by "/", since indexOf returns -1 otherwise and
        // substring(-1) throws.
        final String substring = path.substring(path.indexOf(prefix + "/"));
        final int index = substring.indexOf("[");
        final int index2 = substring.indexOf("]");
        String fieldPath = substring;
        if (index > 0) {
            fieldPath = substring;
            if (index2 > 0) {
                fieldPath = substring;
                // The bracketed part is cut off only when both brackets appear past position 0 and
                // a filter is given; e.g. prefix "Items", path "/Items/Message[1]", filter
                // non-empty gives "Items/Message".
                if (!CoreUtil.isNullOrEmpty(filter)) {
                    fieldPath = substring.substring(0, index);
                }
            }
        }
        return fieldPath;
    }
    
    /**
     * Only "calendar", "tasks" and "folders" need an exact case-insensitive match; any name
     * containing "contact" is a Contact, and everything else, including
     * "Calendar_RequiredAttendees", falls back to Message.
     */
    public String getItemType(final String folderName) {
        if (folderName.toLowerCase().equals("calendar")) {
            return "CalendarItem";
        }
        if (folderName.toLowerCase().indexOf("contact") > -1) {
            return "Contact";
        }
        if (folderName.toLowerCase().equals("tasks")) {
            return "Task";
        }
        if (folderName.toLowerCase().equals("folders")) {
            return "Folder";
        }
        return "Message";
    }
    
    public String getItemPath(final String folderName) {
        // The two attendee variants share the calendar path here even though getItemType returns
        // Message for them.
        if (!folderName.toLowerCase().equals("calendar") && !folderName.toLowerCase().equals("calendar_requiredattendees") && !folderName.toLowerCase().equals("calendar_optionalattendees")) {
            if (folderName.toLowerCase().equals("contacts")) {
                return "/Items/Contact";
            }
            if (folderName.toLowerCase().equals("tasks")) {
                return "/Items/Task";
            }
            if (folderName.toLowerCase().equals("folders")) {
                return "/Folders/Folder";
            }
            if (CoreUtil.equalsIgnoreCase(folderName, "Calendar_ModifiedOccurrences")) {
                return "/Items/CalendarItem/ModifiedOccurrences/Occurrence";
            }
            return "/Items/Message";
        }
        else {
            return "/Items/CalendarItem";
        }
    }
    
    /**
     * Plain entry point: an empty mode takes the branch that stores type and duration.
     */
    public void processRecurrence(final ParameterSet fields, final String folderType) throws CoreException {
        this.processRecurrenceFields(fields, folderType, "");
    }
    
    public void processRecurrenceFields(final ParameterSet fields, final String folderType, final String mode) throws CoreException {
        if (CoreUtil.isNullOrEmpty(mode)) {
            // Every field is scanned, so if a name repeats, the last value wins.
            for (int i = 0; i < fields.count("fieldname"); ++i) {
                if (CoreUtil.equalsIgnoreCase(fields.getValueAt("fieldname", i), "Recurrence_Type")) {
                    this.setRecurrenceType(fields.getValueAt("fieldvalue", i));
                }
                else if (CoreUtil.equalsIgnoreCase(fields.getValueAt("fieldname", i), "Recurrence_Duration")) {
                    this.setRecurrenceDuration(fields.getValueAt("fieldvalue", i));
                }
            }
        }
        else {
            final Hashtable<String, String> hashtable = new Hashtable<String, String>();
            // In the other mode a parser is built over the fields, but it is configured only for
            // the Calendar and Tasks folder types; nothing else in this method uses it.
            final ResponseParser parser = new ResponseParser(fields);
            if (folderType.equals("Calendar")) {
                hashtable.put("", "rec_type");
                hashtable.put("", "rec_dur");
                parser.configure(hashtable, "", false);
            }
            else if (folderType.equals("Tasks")) {
                hashtable.put("", "rec_type");
                hashtable.put("", "rec_dur");
                parser.configure(hashtable, "", false);
            }
        }
    }
    
    public void setRecurrenceType(final String recurrenceType) {
        this.recurrenceType = recurrenceType;
    }
    
    public void setRecurrenceDuration(final String recurrenceDuration) {
        this.recurrenceDuration = recurrenceDuration;
    }
    
    /**
     * Throws rather than returning the empty default, so callers fail early when the field was not
     * supplied.
     */
    public String getRecurrenceType() throws CoreException {
        if (CoreUtil.isNullOrEmpty(this.recurrenceType)) {
            throw new CoreException("ExchangeError", "Recurrence_Type field must be set.");
        }
        return this.recurrenceType;
    }
    
    public String getRecurrenceDuration() throws CoreException {
        if (CoreUtil.isNullOrEmpty(this.recurrenceDuration)) {
            throw new CoreException("ExchangeError", "Recurrence_Duration field must be set.");
        }
        return this.recurrenceDuration;
    }
    
    // True for any version other than Exchange 2007/2010, which get the longer list of distinguished folders.
    private boolean isUnknownVersion(final String version) {
        // Matching is case-insensitive and exact; any other string, including an empty one, counts
        // as unknown.
        final String lowerCase = version.toLowerCase();
        if (lowerCase.equals("exchange2007") || lowerCase.equals("exchange2007_sp1") || lowerCase.equals("exchange2010") || lowerCase.equals("exchange2010_sp1") || lowerCase.equals("exchange2010_sp2")) {
            return false;
        }
        return true;
    }
    
    protected AttachmentsPlaceholder buildAttachmentsPlaceholder() { return null; }
}
