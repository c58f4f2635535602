/*
 * Starts one server with two users for the whole class and shares one Graph connection and one EWS
 * connection as alice across all tests. graph() and ews() build JDBC URLs from the server's port.
 * run() executes any statement with positional arguments and returns its rows as maps. draft()
 * makes an item through EWS that the Graph procedures then reach by its id, and list() turns an
 * attachment listing into name=content strings. Items made in one test stay for the rest, so each
 * test uses its own subject and queries by it.
 */
package cdata.jdbc.exchange;

import static org.junit.jupiter.api.Assertions.*;

import exchangestub.ExchangeServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.*;
import java.util.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Graph procedures through DriverManager against the stand-in: SendMail, AddAttachment,
 * DownloadAttachments; drafts, events and delivered mail through EWS connections.
 */
class GraphJobsTest {
  static ExchangeServer server;
  static Connection graph, aliceEws;

  @BeforeAll
  static void start() throws Exception {
    // Each user string joins an address, the password ews() derives from the user name and the
    // token graph() is given; the shared Graph connection uses alice's token.
    server = ExchangeServer.start(0, "alice@example.com:alice-pw:alice-token", "bob@example.com:bob-pw:bob-token");
    graph = graph("alice-token", "");
    aliceEws = ews("alice");
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /**
   * more is appended right after the token, so it must begin with ";" to add a property, as
   * ";ProviderPermissions=read" does.
   */
  static Connection graph(String token, String more) throws SQLException {
    return DriverManager.getConnection("jdbc:exchange:Schema=MSGraph;Url=http://localhost:" + server.getPort()
        + "/v1.0/;OAuthAccessToken=" + token + more);
  }

  static Connection ews(String user) throws SQLException {
    return DriverManager.getConnection("jdbc:exchange:Server=http://localhost:" + server.getPort()
        + "/EWS/Exchange.asmx;User=" + user + "@example.com;Password=" + user + "-pw");
  }

  // rows as name -> value; InputStream arguments go through setBinaryStream
  static List<Map<String, Object>> run(Connection c, String sql, Object... args) throws SQLException {
    PreparedStatement st = c.prepareStatement(sql);
    for (int i = 0; i < args.length; i++)
      if (args[i] instanceof InputStream)
        st.setBinaryStream(i + 1, (InputStream) args[i]);
      else
        st.setObject(i + 1, args[i]);
    List<Map<String, Object>> rows = new ArrayList<>();
    // When execute() reports an update count, rs stays null and an empty list comes back instead
    // of an error.
    ResultSet rs = st.execute() ? st.getResultSet() : null;
    while (rs != null && rs.next()) {
      // Case-insensitive keys let tests read "Success", "ItemId" or "Name" whatever case the
      // driver gives the column labels.
      Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
        row.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
      rows.add(row);
    }
    return rows;
  }

  static String b64(String text) {
    return Base64.getEncoder().encodeToString(text.getBytes());
  }

  // a draft of alice's to bob; its id
  static String draft(String subject) throws SQLException {
    run(aliceEws, "INSERT INTO Drafts (Subject, ToRecipients, Body) VALUES (?,?,?)", subject, "bob@example.com", "b");
    // SCOPE_IDENTITY() on the same connection yields the id of the insert just made; its one value
    // is read by position, so its column label does not matter.
    return run(aliceEws, "SELECT SCOPE_IDENTITY()").get(0).values().iterator().next().toString();
  }

  static void attach(String type, String id, String name, String text) throws SQLException {
    run(graph, "EXEC AddAttachment DestinationType = ?, Id = ?, FileName = ?, ContentBytes = ?", type, id, name, b64(text));
  }

  // name=content of each attachment listed
  static List<String> list(Connection c, String source, String id) throws SQLException {
    List<String> out = new ArrayList<>();
    // Rows keep the order the procedure returns, so callers compare whole lists in attachment
    // order.
    for (Map<String, Object> row : run(c, "EXEC DownloadAttachments AttachmentSource = ?, SourceId = ?", source, id))
      out.add(row.get("Name") + "=" + row.get("ContentBytes"));
    return out;
  }

  @Test
  void sendMailDeliversToBothUsersWithTheAttachment(@TempDir Path dir) throws Exception {
    Path file = Files.writeString(dir.resolve("local.bin"), "note");
    // An Attachments entry "n.txt,@path" attaches the file's content under the name n.txt, which
    // each inbox check below sees as "n.txt=note".
    assertEquals(true, run(graph, "EXEC SendMail ToRecipients = ?, Subject = ?, Content = ?, Attachments = ?",
        "alice@example.com;bob@example.com", "Two", "Hello", "n.txt,@" + file).get(0).get("Success"));
    for (String user : new String[] { "alice", "bob" }) {
      List<Map<String, Object>> rows = run(ews(user), "SELECT ItemId, Body, HasAttachments FROM Inbox WHERE Subject = ?", "Two");
      assertEquals(1, rows.size(), user);
      assertEquals("Hello", rows.get(0).get("Body"));
      assertEquals(true, rows.get(0).get("HasAttachments"));
      // Each user lists attachments with their own token, since the ItemId comes from their own
      // mailbox.
      assertEquals(List.of("n.txt=note"), list(graph(user + "-token", ""), "Message", (String) rows.get(0).get("ItemId")));
    }
  }

  @Test
  void sendMailWithIdSendsTheDraft() throws Exception {
    String id = draft("Draft to send");
    run(graph, "EXEC SendMail Id = ?", id);
    assertEquals(1, run(ews("bob"), "SELECT Subject FROM Inbox WHERE Subject = ?", "Draft to send").size());
    // Sending the draft takes it out of alice's Drafts, so its id no longer matches a row there.
    assertEquals(0, run(aliceEws, "SELECT Subject FROM Drafts WHERE ItemId = ?", id).size());
  }

  @Test
  void addAttachmentFromFileBytesAndStream(@TempDir Path dir) throws Exception {
    String id = draft("Three files");
    Path file = Files.writeString(dir.resolve("f.bin"), "from file");
    run(graph, "EXEC AddAttachment DestinationType = 'Message', Id = ?, FileName = 'a.txt', LocalFile = ?", id, file.toString());
    // A name holding a comma and quotes checks that FileName reaches the attachment unchanged.
    attach("Message", id, "b,\"1\".txt", "from bytes");
    run(graph, "EXEC AddAttachment DestinationType = 'Message', Id = ?, FileName = 'c.txt', Content = ?", id,
        new ByteArrayInputStream("from stream".getBytes()));
    // The three ways of giving content, file path, base64 bytes and stream, end in three
    // attachments listed in the order they were added.
    assertEquals(List.of("a.txt=from file", "b,\"1\".txt=from bytes", "c.txt=from stream"), list(graph, "Message", id));
  }

  @Test
  void eventAttachmentsAreAddedAndListed() throws Exception {
    // Uses the first item of alice's calendar, so the server must start with at least one event
    // there.
    String event = (String) run(aliceEws, "SELECT ItemId FROM Calendar").get(0).get("ItemId");
    attach("Event", event, "agenda.txt", "items");
    assertEquals(List.of("agenda.txt=items"), list(graph, "Event", event));
  }

  @Test
  void addAttachmentNeedsAKnownDestinationAndAFileName() {
    SQLException e = assertThrows(SQLException.class, () -> attach("Folder", "x", "a.txt", "x"));
    // The message is compared exactly as the driver raises it, so any change to its text breaks
    // this check.
    assertEquals("This source  is not supported for downloading attachmetns 'Folder'. Allowed sources are: Message, Event.",
        e.getMessage());
    e = assertThrows(SQLException.class, () -> attach("Message", "x", null, "x"));
    assertEquals("Column FileName is required", e.getMessage());
  }

  @Test
  void downloadsOneAsBase64IntoAStreamAndTheItemAsEml(@TempDir Path dir) throws Exception {
    String id = draft("To download");
    attach("Message", id, "a.txt", "alpha");
    attach("Message", id, "b.txt", "beta");
    String sql = "EXEC DownloadAttachments AttachmentSource = 'Message', SourceId = ?";
    // Row 1 is b.txt, the second attachment added, so the downloads below expect "beta".
    String aid = (String) run(graph, sql, id).get(1).get("Id");
    assertEquals(b64("beta"), run(graph, sql + ", AttachmentId = ?, Encoding = 'base64'", id, aid).get(0).get("ContentBytes"));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // With FileStream the raw bytes go to the given stream rather than into ContentBytes.
    run(graph, sql + ", AttachmentId = ?, FileStream = ?", id, aid, out);
    assertEquals("beta", out.toString());
    OutputStream failing = new OutputStream() {
      public void write(int b) throws IOException {
        throw new IOException("disk full");
      }
    };
    // A stream whose write throws must turn into an SQLException from the procedure.
    assertThrows(SQLException.class, () -> run(graph, sql + ", AttachmentId = ?, FileStream = ?", id, aid, failing));
    // DownloadInEmlFormat returns the whole item as base64 of EML text, which carries the subject,
    // each attachment's filename and its content in base64.
    String eml = new String(Base64.getDecoder().decode((String) run(graph, sql + ", DownloadInEmlFormat = true", id)
        .get(0).get("ContentBytes")));
    assertTrue(eml.contains("Subject: To download") && eml.contains("filename=\"b.txt\"") && eml.contains(b64("alpha")), eml);
    Files.createDirectory(dir.resolve("emls"));
    run(graph, sql + ", DownloadInEmlFormat = true, DownloadTo = ?", id, dir.resolve("emls").toString());
    // Into a folder the EML goes to Attachment.eml, byte for byte the text returned above.
    assertEquals(eml, Files.readString(dir.resolve("emls").resolve("Attachment.eml")));
  }

  @Test
  void downloadToFolderTakesFreeNamesAndNeedsDiskio(@TempDir Path dir) throws Exception {
    String id = draft("To folder");
    attach("Message", id, "a.txt", "alpha");
    String sql = "EXEC DownloadAttachments AttachmentSource = 'Message', SourceId = ?, DownloadTo = ?";
    run(graph, sql, id, dir.toString());
    run(graph, sql, id, dir.toString());
    assertEquals("alpha", Files.readString(dir.resolve("a.txt")));
    // The second download finds a.txt taken and picks a(1).txt instead of overwriting.
    assertEquals("alpha", Files.readString(dir.resolve("a(1).txt")));
    // With ProviderPermissions=read the folder write is refused with a message naming diskio.
    SQLException e = assertThrows(SQLException.class, () -> run(graph("alice-token", ";ProviderPermissions=read"), sql, id, dir.toString()));
    assertTrue(e.getMessage().contains("diskio"), e.getMessage());
    // Still two files: the refused download wrote nothing.
    assertEquals(2, dir.toFile().list().length);
  }

  @Test
  void wrongTokenFailsWithTheServersMessage() {
    SQLException e = assertThrows(SQLException.class,
        () -> run(graph("wrong-token", ""), "EXEC SendMail ToRecipients = 'bob@example.com', Subject = 'x'"));
    // The server's own error text becomes the SQLException message unchanged.
    assertEquals("Access token validation failure.", e.getMessage());
  }
}
