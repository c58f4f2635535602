/*
 * Tests EWS request and response handling on a bare ExchangeRequestBuilder or ResponseParser whose
 * ParameterSet is filled by hand. The parts under test are the distinguished folder list, the
 * field URI list and turning a SOAP response into DataRecords. Repeated names such as fieldname,
 * fielduri and fieldindex are added in step, so entries with the same position belong to the same
 * field.
 */
package WelneVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

class ExchangeRequestBuilderTest {
  /**
   * Builds a builder with a fresh ParameterSet; pairs alternates names and values, so an odd count
   * reads past the end of the array.
   */
  private static ExchangeRequestBuilder builder(String... pairs) {
    ExchangeRequestBuilder b = new ExchangeRequestBuilder();
    b.params = new ParameterSet(null);
    for (int i = 0; i < pairs.length; i += 2)
      b.params.add(pairs[i], pairs[i + 1]);
    return b;
  }

  @Test
  void folderIdsFollowTheVersionListAndTheSharedMailbox() throws CoreException {
    ExchangeRequestBuilder b = builder();
    // With the flag set and the online version, the unknown name bogus is dropped and the
    // remaining ids come out with inbox before archiveinbox, not in the input order.
    assertEquals("        <t:DistinguishedFolderId Id=\"inbox\"/>\r\n        <t:DistinguishedFolderId Id=\"archiveinbox\"/>\r\n",
        b.buildFolderIds("archiveinbox,bogus,inbox", true, "Exchange_Online"));
    // For Exchange2010, archiveinbox is not among the allowed ids, so only inbox remains.
    assertEquals("        <t:DistinguishedFolderId Id=\"inbox\"/>\r\n",
        b.buildFolderIds("archiveinbox,inbox", true, "Exchange2010"));
    // Once SharedMailboxEmail is set, each folder id wraps a Mailbox element naming that address,
    // and these lines end in \n rather than \r\n.
    b.params.set("SharedMailboxEmail", "bob@example.com");
    assertEquals("        <t:DistinguishedFolderId Id=\"inbox\">\n\t   <t:Mailbox>\n\t     <t:EmailAddress>bob@example.com"
        + "</t:EmailAddress>\n\t   </t:Mailbox>\n        </t:DistinguishedFolderId>\n",
        b.buildFolderIds("inbox", true, "Exchange_Online"));
  }

  @Test
  void fieldUrisTakeTheSelectedFieldsOnceWithTheirIndex() throws CoreException {
    // Five fields, each with a matching fielduri and fieldindex entry: both Recurrence fields
    // share one URI, EmailAddress1 carries an index, and Traversal has a null URI.
    ExchangeRequestBuilder b = builder("fieldname", "Subject", "fieldname", "Recurrence_Type", "fieldname",
        "Recurrence_Duration", "fieldname", "EmailAddress1", "fieldname", "Traversal");
    for (String uri : new String[] { "item:Subject", "task:Recurrence", "task:Recurrence", "contacts:EmailAddress", null })
      b.params.add("fielduri", uri);
    for (String index : new String[] { null, null, null, "EmailAddress1", null })
      b.params.add("fieldindex", index);
    b.params.set("select", "*");
    // With select * each URI appears once in field order: the second task:Recurrence is dropped,
    // the indexed field becomes an IndexedFieldURI, and Traversal's null URI is skipped.
    assertEquals("          <t:FieldURI FieldURI=\"item:Subject\" />\r\n          <t:FieldURI FieldURI=\"task:Recurrence\" />\r\n"
        + "          <t:IndexedFieldURI FieldURI=\"contacts:EmailAddress\" FieldIndex=\"EmailAddress1\" />\r\n",
        b.buildFieldUris(b.params));
    // Selecting one column narrows the list to that column's URI.
    b.params.set("select", "Recurrence_Duration");
    assertEquals("          <t:FieldURI FieldURI=\"task:Recurrence\" />\r\n", b.buildFieldUris(b.params));
  }

  @Test
  void responseRowsTakeFieldPathsAndRaiseErrors() throws CoreException {
    // SharedMailboxEmail is a field with no URI, so its value is taken from the parameters and set
    // on the parsed row.
    ParameterSet p = new ParameterSet(null);
    p.add("fieldname", "SharedMailboxEmail");
    p.add("fielduri", null);
    p.add("SharedMailboxEmail", "bob@example.com");
    // Maps response paths to column names: an @ step reads an attribute, Entry[EmailAddress1]
    // picks the entry whose Key matches, and a repeated String element is joined.
    Hashtable<String, String> paths = new Hashtable<>();
    paths.put("Items/Contact/ItemId/@Id", "ItemId");
    paths.put("Items/Contact/EmailAddresses/Entry[EmailAddress1]", "EmailAddress1");
    paths.put("Items/Contact/Children/String", "Children");
    ResponseParser parser = new ResponseParser(p);
    // Each /Items/Contact element starts a row; the paths carry no prefixes while the response
    // uses t:, and the rows below still match.
    parser.configure(paths, "/Items/Contact", true);
    String wrap = "<s:Envelope xmlns:s=\"urn:s\" xmlns:t=\"urn:t\"><s:Body><m:R xmlns:m=\"urn:m\">%s</m:R></s:Body></s:Envelope>";
    List<DataRecord> rows = parser.parse(String.format(wrap, "<t:Items><t:Contact><t:ItemId Id=\"A1\"/><t:EmailAddresses>"
        + "<t:Entry Key=\"EmailAddress2\">x@y</t:Entry><t:Entry Key=\"EmailAddress1\">a@b</t:Entry></t:EmailAddresses>"
        + "<t:Children><t:String>Ann</t:String><t:String>Bo</t:String></t:Children></t:Contact><t:Contact/></t:Items>"));
    // The empty second Contact still yields a row, giving two rows.
    assertEquals(2, rows.size());
    // The repeated Children strings are joined with a semicolon, and the EmailAddress2 entry is
    // passed over for the one keyed EmailAddress1.
    assertEquals("A1|a@b|Ann;Bo|bob@example.com", String.join("|", rows.get(0).get("ItemId"), rows.get(0).get("EmailAddress1"),
        rows.get(0).get("Children"), rows.get(0).get("SharedMailboxEmail")));
    // A message with ResponseClass Error makes parse throw a CoreException whose message is the
    // MessageText.
    CoreException e = assertThrows(CoreException.class, () -> parser.parse(String.format(wrap,
        "<m:M ResponseClass=\"Error\"><m:MessageText>The SMTP address has no mailbox associated with it.</m:MessageText></m:M>")));
    assertEquals("The SMTP address has no mailbox associated with it.", e.getMessage());
  }
}
