/*
 * Builds EWS SOAP requests for one folder table and turns the responses into DataRecord rows. Both
 * select and insert first fill the shared params field through newParams, then call initRequest,
 * then pass a body to send. send wraps the body in a SOAP envelope, posts it through the inherited
 * request, and maps each column's response path to its column name. select sends FindItem and then
 * reduces each row's raw recurrence value to a type and a count; insert writes a CreateItem in the
 * table's column order and returns the new item's id.
 */
package WelneVo;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads (FindItem) and creates (CreateItem) the items of an EWS folder table.
 *
 * Recurrence (Calendar, Tasks): Recurrence_Type Daily | Weekly | Monthly | Yearly is the pattern,
 * every 1 day / week / month / year; Weekly takes the weekday, Monthly the day of month, Yearly the
 * day and month of Start (DueDate for tasks). Recurrence_Duration is a number of occurrences or
 * NoEnd; the range starts on that date. SELECT reads both back from the item's Recurrence.
 */
public class EwsItemOperation extends ExchangeRequestBuilder {
  /**
   * Matches a pattern element's name up to its end, so "<t:AbsoluteMonthlyRecurrence>" yields
   * "Monthly"; range elements such as NoEndRecurrence never match.
   */
  private static final Pattern RECURRENCE_TYPE = Pattern.compile("(Daily|Weekly|Monthly|Yearly)Recurrence[\\s>]");
  /**
   * Captures the digits between the element's start tag and the next tag, e.g. "5" from a
   * NumberOfOccurrences element holding 5.
   */
  private static final Pattern OCCURRENCES = Pattern.compile("NumberOfOccurrences[^>]*>(\\d+)<");

  public List<DataRecord> select(CoreConnection conn, TableDefinition table, List<String> columns, DataRecord pseudo,
      QueryNode query) throws CoreException {
    params = newParams(conn, table, pseudo);
    params.set("query", query);
    List<String> names = new ArrayList<>();
    for (ColumnInfo column : table.getColumns()) {
      params.add("fieldname", column.getName());
      params.add("fielduri", column.getFieldUri());
      params.add("fieldindex", column.getFieldIndex());
      names.add(column.getName());
    }
    // Asking for every table column, or passing null, is sent as "*"; otherwise the requested
    // names are joined by commas, e.g. "Subject,Start".
    params.set("select", columns == null || columns.containsAll(names) ? "*" : String.join(",", columns));
    initRequest();
    String fieldUris = buildFieldUris(params);
    // IdOnly plus the listed properties returns the item id and the requested fields;
    // AdditionalProperties is left out when buildFieldUris produced nothing.
    String body = "    <m:FindItem Traversal=\"" + getTraversal() + "\">\r\n      <m:ItemShape>\r\n"
        + "        <t:BaseShape>IdOnly</t:BaseShape>\r\n"
        + (fieldUris.isEmpty() ? "" : "        <t:AdditionalProperties>\r\n" + fieldUris + "        </t:AdditionalProperties>\r\n")
        + "      </m:ItemShape>\r\n      <m:ParentFolderIds>\r\n" + buildFolderIds(table.getFolder(), true, version())
        + "      </m:ParentFolderIds>\r\n    </m:FindItem>\r\n";
    List<DataRecord> rows = send(table, params, body);
    if (table.getColumn("Recurrence_Type") != null)
      for (DataRecord row : rows) {
        // The value of either recurrence column is parsed as Recurrence XML; a row where both are
        // null is left as it was read.
        String xml = CoreUtil.valueOrDefault(row.get("Recurrence_Type"), row.get("Recurrence_Duration"));
        if (xml == null)
          continue;
        Matcher type = RECURRENCE_TYPE.matcher(xml);
        Matcher count = OCCURRENCES.matcher(xml);
        row.set("Recurrence_Type", type.find() ? type.group(1) : null);
        // A numbered range gives its count, a NoEnd range gives "NoEnd", and any other range, such
        // as one ending on a date, leaves null.
        row.set("Recurrence_Duration", count.find() ? count.group(1) : xml.contains("NoEndRecurrence") ? "NoEnd" : null);
      }
    return rows;
  }

  public String insert(CoreConnection conn, TableDefinition table, DataRecord values) throws CoreException {
    params = newParams(conn, table, values);
    for (String name : values.names()) {
      params.add("fieldname", name);
      params.add("fieldvalue", values.get(name));
    }
    initRequest();
    String recurrence = "";
    // The recurrence is built only when one of its columns has a value, and only then must Start
    // or DueDate be set.
    if (values.get("Recurrence_Type") != null || values.get("Recurrence_Duration") != null)
      recurrence = buildRecurrence(table, values);
    StringBuilder item = new StringBuilder();
    for (ColumnInfo column : table.getColumns()) {
      String value = values.get(column.getName());
      if (column.isPseudo() || column.isIdentity() || column.getFieldUri() == null)
        continue;
      String name = elementName(column);
      // Recurrence is checked before the null test because its content comes from buildRecurrence,
      // not from this column's value; clearing recurrence after appending writes the element once
      // even when several columns map to Recurrence.
      if (name.equals("Recurrence")) {
        item.append(recurrence);
        recurrence = "";
      } else if (value == null) {
        continue;
      } else if (column.getFieldIndex() != null) {
        // An indexed field goes inside its plural container, with the field index as Key, e.g. a
        // PhoneNumber column becomes PhoneNumbers/Entry.
        item.append("<t:" + plural(name) + "><t:Entry Key=\"" + column.getFieldIndex() + "\">" + escape(value)
            + "</t:Entry></t:" + plural(name) + ">");
      } else if (isMailbox(name)) {
        item.append("<t:" + name + ">");
        for (String address : CoreUtil.split(value, ";"))
          item.append("<t:Mailbox><t:EmailAddress>" + escape(address) + "</t:EmailAddress></t:Mailbox>");
        item.append("</t:" + name + ">");
      } else {
        item.append("<t:" + name + (name.equals("Body") ? " BodyType=\"Text\">" : ">") + escape(value) + "</t:" + name + ">");
      }
    }
    String type = getItemType(table.getName());
    // SaveOnly stores the item in the folder without sending it, and SendToNone sends no meeting
    // invitations.
    String body = "    <m:CreateItem MessageDisposition=\"SaveOnly\" SendMeetingInvitations=\"SendToNone\">\r\n"
        + "      <m:SavedItemFolderId>\r\n" + buildFolderIds(table.getFolder(), true, version())
        + "      </m:SavedItemFolderId>\r\n      <m:Items>\r\n        <t:" + type + ">" + item + "</t:" + type
        + ">\r\n      </m:Items>\r\n    </m:CreateItem>\r\n";
    List<DataRecord> rows = send(table, new ParameterSet(conn), body);
    // The new item's id is read from the first parsed row; the result is null when the response
    // holds no item.
    return rows.isEmpty() ? null : rows.get(0).get("ItemId");
  }

  // Connection properties, the name=value pairs of Other, then the given pseudo-column values.
  private static ParameterSet newParams(CoreConnection conn, TableDefinition table, DataRecord given) {
    ParameterSet set = new ParameterSet(conn);
    for (Object key : conn.getProperties().keySet())
      set.add((String) key, conn.getProperties().get(key));
    for (String pair : CoreUtil.split(conn.getProperty("other"), ";")) {
      int eq = pair.indexOf('=');
      // Pairs without "=", or with nothing before it, are skipped; names are trimmed and
      // lowercased, so " Platform = X " sets platform to X.
      if (eq > 0)
        set.set(pair.substring(0, eq).trim().toLowerCase(), pair.substring(eq + 1).trim());
    }
    for (ColumnInfo column : table.getColumns())
      if (column.isPseudo() && given != null && given.get(column.getName()) != null)
        set.set(column.getName(), given.get(column.getName()));
    return set;
  }

  // Posts the envelope and reads the items into rows with parserParams.
  private List<DataRecord> send(TableDefinition table, ParameterSet parserParams, String body) throws CoreException {
    String version = version();
    // Exchange_Online, also the default platform, is sent as Exchange2013_SP1; any other platform
    // value is sent unchanged as the server version.
    String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<soap:Envelope"
        + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
        + " xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\""
        + " xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\">\r\n  <soap:Header>\r\n"
        + "    <t:RequestServerVersion Version=\"" + (version.equalsIgnoreCase("Exchange_Online") ? "Exchange2013_SP1" : version)
        + "\"/>\r\n" + buildImpersonation(params.getValue("impersonationuser"),
            CoreUtil.valueOrDefault(params.getValue("impersonationtype"), "PrincipalName"))
        + "  </soap:Header>\r\n  <soap:Body>\r\n" + body + "  </soap:Body>\r\n</soap:Envelope>\r\n";
    String itemPath = getItemPath(table.getName());
    Hashtable<String, String> paths = new Hashtable<>();
    // Each column with a field URI is mapped from its response path, the item path plus
    // fieldSuffix, back to its column name.
    for (ColumnInfo column : table.getColumns())
      if (column.getFieldUri() != null)
        paths.put(getFieldPath("Items", itemPath + "/" + fieldSuffix(column), null), column.getName());
    ResponseParser parser = new ResponseParser(parserParams);
    parser.configure(paths, itemPath, true);
    return parser.parse(request.post(envelope));
  }

  private String version() {
    return CoreUtil.valueOrDefault(params.getValue("platform"), "Exchange_Online");
  }

  // Where the column's value sits below the item element in a response.
  private static String fieldSuffix(ColumnInfo column) {
    String name = elementName(column);
    if (column.getFieldIndex() != null)
      return plural(name) + "/Entry[" + column.getFieldIndex() + "]";
    if (name.equals("ItemId"))
      return "ItemId/@Id";
    return isMailbox(name) ? name + "/Mailbox/EmailAddress" : name;
  }

  private String buildRecurrence(TableDefinition table, DataRecord values) throws CoreException {
    processRecurrence(params, table.getName());
    String type = getRecurrenceType();
    String duration = getRecurrenceDuration();
    // The recurrence anchors on Start, falling back to DueDate when Start is null.
    String start = CoreUtil.valueOrDefault(values.get("Start"), values.get("DueDate"));
    if (CoreUtil.isNullOrEmpty(start))
      throw new CoreException("ExchangeError", "Start (DueDate for tasks) must be set for a recurrence.");
    // Only the first ten characters, the yyyy-MM-dd part, are parsed, so a date-time value keeps
    // just its date.
    LocalDate date = LocalDate.parse(start.substring(0, 10));
    String pattern;
    switch (type.toLowerCase()) {
      case "daily":
        pattern = "<t:DailyRecurrence><t:Interval>1</t:Interval></t:DailyRecurrence>";
        break;
      case "weekly":
        // The weekday is the start date's, written as its full English name, e.g. Monday.
        pattern = "<t:WeeklyRecurrence><t:Interval>1</t:Interval><t:DaysOfWeek>"
            + date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + "</t:DaysOfWeek></t:WeeklyRecurrence>";
        break;
      case "monthly":
        pattern = "<t:AbsoluteMonthlyRecurrence><t:Interval>1</t:Interval><t:DayOfMonth>" + date.getDayOfMonth()
            + "</t:DayOfMonth></t:AbsoluteMonthlyRecurrence>";
        break;
      case "yearly":
        // Yearly carries no Interval; it recurs on the start date's day and full English month
        // name.
        pattern = "<t:AbsoluteYearlyRecurrence><t:DayOfMonth>" + date.getDayOfMonth() + "</t:DayOfMonth><t:Month>"
            + date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + "</t:Month></t:AbsoluteYearlyRecurrence>";
        break;
      default:
        throw new CoreException("ExchangeError", "Recurrence_Type must be Daily, Weekly, Monthly or Yearly.");
    }
    String range;
    // NoEnd is matched ignoring case; a count must be all digits, so "10" passes and "ten" or "-1"
    // raises an error.
    if (duration.equalsIgnoreCase("NoEnd"))
      range = "<t:NoEndRecurrence><t:StartDate>" + date + "</t:StartDate></t:NoEndRecurrence>";
    else if (duration.matches("\\d+"))
      range = "<t:NumberedRecurrence><t:StartDate>" + date + "</t:StartDate><t:NumberOfOccurrences>" + duration
          + "</t:NumberOfOccurrences></t:NumberedRecurrence>";
    else
      throw new CoreException("ExchangeError", "Recurrence_Duration must be a number of occurrences or NoEnd.");
    return "<t:Recurrence>" + pattern + range + "</t:Recurrence>";
  }

  private static String elementName(ColumnInfo column) {
    return column.getFieldUri().substring(column.getFieldUri().indexOf(':') + 1);
  }

  // EmailAddress -> EmailAddresses, PhoneNumber -> PhoneNumbers.
  private static String plural(String name) {
    return name + (name.endsWith("s") ? "es" : "s");
  }

  // Fields whose value is a list of mailboxes, given and read as addresses joined by ";".
  private static boolean isMailbox(String name) {
    // matches requires the whole name to fit, so ToRecipients and CcRecipients qualify but
    // FromAddress does not.
    return name.matches("From|Sender|\\w*Recipients");
  }

  private static String escape(String value) {
    // & is replaced first so that the & of the entities added after it is not escaped again.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
