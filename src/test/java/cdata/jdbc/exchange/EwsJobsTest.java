/*
 * Drives the driver end to end through DriverManager against a local ExchangeServer holding two
 * accounts, each given as user:password:token. Each test opens its own connection from the shared
 * URL, sometimes with extra properties appended. The tests cover reads, aggregates, inserts,
 * SCOPE_IDENTITY, error messages and the log file. All tests share the server's mailbox state, so
 * inserts go to the BOB mailbox or to folders that no other test reads.
 */
package cdata.jdbc.exchange;

import static org.junit.jupiter.api.Assertions.*;

import exchangestub.ExchangeServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** EWS jobs through DriverManager against the stand-in: SELECT, INSERT and SCOPE_IDENTITY, the log. */
class EwsJobsTest {
  static final String BOB = "bob@example.com";
  static ExchangeServer server;
  static String url;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 asks for any free port; getPort returns the bound one, which the URL then uses.
    server = ExchangeServer.start(0, "alice@example.com:alice-pw:alice-token", BOB + ":bob-pw:bob-token");
    // The URL logs in as the first account; the BOB mailbox is reached only through
    // ImpersonationUser or SharedMailboxEmail.
    url = "jdbc:exchange:Server=http://localhost:" + server.getPort() + "/EWS/Exchange.asmx;User=alice@example.com;Password=alice-pw";
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /**
   * Binds params to the placeholders in order, using JDBC's 1-based indexes.
   */
  static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
    PreparedStatement st = c.prepareStatement(sql);
    for (int i = 0; i < params.length; i++)
      st.setObject(i + 1, params[i]);
    return st;
  }

  /**
   * Reads every row as getObject values, so typed results such as Timestamp and integer counts are
   * compared as such.
   */
  static List<List<Object>> rows(Connection c, String sql, Object... params) throws SQLException {
    ResultSet rs = prepare(c, sql, params).executeQuery();
    List<List<Object>> rows = new ArrayList<>();
    while (rs.next()) {
      Object[] row = new Object[rs.getMetaData().getColumnCount()];
      for (int i = 0; i < row.length; i++)
        row[i] = rs.getObject(i + 1);
      rows.add(Arrays.asList(row));
    }
    return rows;
  }

  // The rows on a new connection whose URL ends with extra.
  static List<List<Object>> query(String extra, String sql, Object... params) throws SQLException {
    // Properties in the URL are separated by semicolons, so a non-empty extra must start with one.
    try (Connection c = DriverManager.getConnection(url + extra)) {
      return rows(c, sql, params);
    }
  }

  static Timestamp at(String instant) {
    return Timestamp.from(Instant.parse(instant));
  }

  @Test
  void selectReadsTheFolderItems() throws Exception {
    try (Connection c = DriverManager.getConnection(url)) {
      ResultSet rs = c.createStatement().executeQuery("SELECT ItemId, Subject, DateTimeReceived FROM Inbox");
      // DateTimeReceived reports TIMESTAMP, so getTimestamp gives a real instant.
      assertEquals("TIMESTAMP", rs.getMetaData().getColumnTypeName(3));
      List<String> seen = new ArrayList<>();
      while (rs.next())
        seen.add(rs.getString("ItemId").startsWith("AAMk") + " " + rs.getString(2) + " " + rs.getTimestamp("DateTimeReceived").toInstant());
      assertEquals(List.of("true Weekly report 2026-01-05T09:00:00Z", "true Weekly report 2026-01-12T09:00:00Z",
          "true Lunch on Friday 2026-01-14T11:30:00Z"), seen);
      rs = c.createStatement().executeQuery("SELECT * FROM Contacts");
      seen.clear();
      while (rs.next())
        seen.add(rs.getString("EmailAddress1"));
      assertEquals(List.of("carol@example.com", "dave@example.com"), seen);
    }
  }

  @Test
  void groupOrderUnionAndParametersRunOnTheFolders() throws Exception {
    try (Connection c = DriverManager.getConnection(url)) {
      // Grouping by the alias s and ordering by the alias n descending puts the subject with two
      // items first.
      assertEquals(List.of(List.of("Weekly report", 2), List.of("Lunch on Friday", 1)),
          rows(c, "SELECT Subject AS s, COUNT(*) AS n FROM Inbox GROUP BY s ORDER BY n DESC"));
      // An empty grouping set over the empty Tasks folder still yields a single row, with a count
      // of 0.
      assertEquals(List.of(List.of(0)), rows(c, "SELECT COUNT(*) AS n FROM Tasks GROUP BY ()"));
      // UNION ALL keeps the duplicate subject and lists the first query's rows before the
      // second's.
      assertEquals(List.of(List.of("Weekly report"), List.of("Weekly report"), List.of("Lunch on Friday"),
          List.of("Re: Lunch on Friday")), rows(c, "SELECT Subject FROM Inbox UNION ALL SELECT Subject FROM SentItems"));
      // The bound string selects one item, and its time comes back as a Timestamp.
      assertEquals(List.of(List.of(at("2026-01-14T11:30:00Z"))),
          rows(c, "SELECT DateTimeReceived FROM Inbox WHERE Subject = ?", "Lunch on Friday"));
    }
  }

  // The stand-in addresses each sample Inbox item to its mailbox's owner.
  @Test
  void impersonationAndSharedMailboxReadBobsInbox() throws Exception {
    // Three rows of BOB show that the read reached that mailbox, either by impersonating its user
    // or, with the same login, by naming it as SharedMailboxEmail.
    List<List<Object>> bobs = List.of(List.of(BOB), List.of(BOB), List.of(BOB));
    assertEquals(bobs, query(";ImpersonationUser=" + BOB, "SELECT ToRecipients FROM Inbox"));
    assertEquals(bobs, query("", "SELECT ToRecipients FROM Inbox WHERE SharedMailboxEmail = ?", BOB));
  }

  @Test
  void failuresCarryTheirMessages() {
    // Each case is extra URL text, SQL, the expected message, then any parameters. Lowercase deep
    // is not among the listed Traversal values, and a wrong password gives the login error. EXEC
    // on a table and SendMail under the MSGraph schema both report not found.
    String[][] cases = { { "", "SELECT Subject FROM Inbox WHERE Traversal = ?", "Traversal must be be one of [\"Shallow\", \"Deep\", \"SoftDeleted\"].", "deep" },
        { ";Password=wrong", "SELECT Subject FROM Inbox", "The user name or password is incorrect." },
        { "", "SELECT * FROM Nope", "Could not find the table or procedure [Nope]." },
        { "", "EXEC Inbox", "Could not find the table or procedure [Inbox]." },
        { ";Schema=MSGraph", "SELECT * FROM SendMail", "Could not find the table or procedure [SendMail]." },
        { "", "SELECT Nope FROM Inbox", "Unknown column: Nope" } };
    for (String[] t : cases)
      assertEquals(t[2], assertThrows(SQLException.class, () -> query(t[0], t[1], (Object[]) Arrays.copyOfRange(t, 3, t.length))).getMessage());
  }

  @Test
  void insertedDraftIsTheScopeIdentity() throws Exception {
    try (Connection c = DriverManager.getConnection(url)) {
      // Before any insert on this connection, SCOPE_IDENTITY gives one row holding null.
      assertEquals(Arrays.asList((Object) null), rows(c, "SELECT SCOPE_IDENTITY()").get(0));
      // executeUpdate returns 1 for the single inserted draft.
      assertEquals(1, prepare(c, "INSERT INTO Drafts (Subject, ToRecipients, Body) VALUES (?, ?, ?)", "Plan", BOB, "a & b").executeUpdate());
      // After the insert it holds the new item's id, which matches the only row in Drafts.
      Object id = rows(c, "SELECT SCOPE_IDENTITY()").get(0).get(0);
      assertNotNull(id);
      assertEquals(List.of(List.of(id, "Plan")), rows(c, "SELECT ItemId, Subject FROM Drafts"));
    }
  }

  @Test
  void calendarRecurrenceNeedsItsType() throws Exception {
    try (Connection c = DriverManager.getConnection(url)) {
      String insert = "INSERT INTO Calendar (Subject, Start, End, Recurrence_Type, Recurrence_Duration) VALUES (?, ?, ?, ?, ?)";
      // The duration is bound as the string 5 and read back as the same string.
      prepare(c, insert, "Standup", at("2026-02-02T09:00:00Z"), at("2026-02-02T09:15:00Z"), "Daily", "5").executeUpdate();
      assertEquals(List.of(List.of(at("2026-02-02T09:15:00Z"), "Daily", "5")),
          rows(c, "SELECT End, Recurrence_Type, Recurrence_Duration FROM Calendar WHERE Subject = ?", "Standup"));
      // A duration given without its recurrence type is refused with the message checked below.
      SQLException e = assertThrows(SQLException.class, () -> prepare(c, "INSERT INTO Calendar (Subject, Start, Recurrence_Duration)"
          + " VALUES (?, ?, ?)", "Lone", at("2026-02-02T09:00:00Z"), "5").executeUpdate());
      assertEquals("Recurrence_Type field must be set.", e.getMessage());
    }
  }

  // Into bob's mailbox, so that alice's Contacts and empty Tasks stay as the stand-in made them.
  @Test
  void contactsAndTasksInsertsAreRead() throws Exception {
    try (Connection c = DriverManager.getConnection(url)) {
      // SharedMailboxEmail in the column list sends the item to that mailbox, and the same column
      // in WHERE reads it back.
      prepare(c, "INSERT INTO Contacts (GivenName, EmailAddress1, SharedMailboxEmail) VALUES (?, ?, ?)", "Erin", "erin@example.com", BOB).executeUpdate();
      prepare(c, "INSERT INTO Tasks (Subject, Status, SharedMailboxEmail) VALUES (?, ?, ?)", "File taxes", "NotStarted", BOB).executeUpdate();
      assertEquals(List.of(List.of("erin@example.com")),
          rows(c, "SELECT EmailAddress1 FROM Contacts WHERE SharedMailboxEmail = ? AND GivenName = ?", BOB, "Erin"));
      assertEquals(List.of(List.of("File taxes", "NotStarted")), rows(c, "SELECT Subject, Status FROM Tasks WHERE SharedMailboxEmail = ?", BOB));
    }
  }

  static String log(Path dir, String verbosity) throws Exception {
    // Each verbosity gets its own file; it is read after query closes the connection, and a file
    // that was never created reads as empty.
    Path log = dir.resolve(verbosity + ".log");
    query(";Logfile=" + log + ";Verbosity=" + verbosity, "SELECT Subject FROM Inbox");
    return Files.exists(log) ? Files.readString(log) : "";
  }

  @Test
  void logHoldsPropertiesAndSoapFromVerbosity3(@TempDir Path dir) throws Exception {
    // Level 3 logs the connection properties with the password masked, plus the SOAP request and
    // response; level 1 logs neither.
    String v3 = log(dir, "3"), v1 = log(dir, "1");
    for (String part : new String[] { "user = alice@example.com", "password = ********", "<m:FindItem ", "<m:FindItemResponse " })
      assertTrue(v3.contains(part), part + " in " + v3);
    assertFalse(v3.contains("alice-pw"), v3);
    assertFalse(v1.contains("Property") || v1.contains("Envelope"), v1);
  }
}
