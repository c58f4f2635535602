package WelneVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Engine rules over a schema folder and a connection whose reads, inserts and procedures are local. */
class SqlEngineTest {
  @TempDir
  static Path dir;

  private final List<DataRecord> rows = new ArrayList<>();
  private List<String> readColumns;
  private DataRecord readPseudo, sent;
  private Map<String, Object> objects;
  private final CoreConnection conn = new CoreConnection("t", new Hashtable<>(Map.of("location", dir.toString()))) {
    @Override
    public List<DataRecord> select(TableDefinition table, List<String> columns, DataRecord pseudo, QueryNode query) {
      readColumns = columns;
      readPseudo = pseudo;
      return rows;
    }

    @Override
    public String insert(TableDefinition table, DataRecord values) {
      sent = values;
      return "AAMk9";
    }

    @Override
    public List<DataRecord> execute(TableDefinition procedure, DataRecord inputs, Map<String, Object> streams) {
      sent = inputs;
      objects = streams;
      return List.of(inputs);
    }
  };

  @BeforeAll
  static void schemas() throws Exception {
    Files.writeString(dir.resolve("Inbox.schema"), "table Inbox\ncolumn ItemId varchar identity\ncolumn Subject varchar\n"
        + "column Size integer\ncolumn DateTimeReceived timestamp\ncolumn SharedMailboxEmail varchar pseudo\n");
    Files.writeString(dir.resolve("AddAttachment.schema"),
        "procedure AddAttachment\noperation AddAttachment\ncolumn Id varchar\ninput Id varchar\ninput Content varchar\n");
  }

  private void mail(String id, String subject, String size, String received) {
    DataRecord row = new DataRecord();
    row.set("ItemId", id);
    row.set("Subject", subject);
    row.set("Size", size);
    row.set("DateTimeReceived", received);
    rows.add(row);
  }

  private void mails() {
    mail("A1", "Hi", "5", "2026-01-05T09:00:00Z");
    mail("A2", "Yo", "20", "2026-01-04T09:00:00Z");
    mail("A3", "Hi", "12", "2026-01-06T09:00:00Z");
  }

  private List<List<Object>> query(String sql, Object... params) throws CoreException {
    List<List<Object>> out = new ArrayList<>();
    for (Object[] row : new SqlEngine(conn).execute(sql, params).rows)
      out.add(Arrays.asList(row));
    return out;
  }

  @Test
  void aliasWorksInGroupByAndOrderBy() throws Exception {
    mails();
    assertEquals(List.of(List.of("Hi", 2), List.of("Yo", 1)),
        query("SELECT Subject AS s, COUNT(*) n FROM Inbox GROUP BY s ORDER BY n DESC"));
    assertEquals(List.of(List.of("A3"), List.of("A1"), List.of("A2")),
        query("SELECT ItemId AS id FROM Inbox ORDER BY DateTimeReceived DESC"));
  }

  @Test
  void emptyGroupByCountsNoRowsAsOneRow() throws Exception {
    assertEquals(List.of(List.of(0)), query("SELECT COUNT(*) FROM Inbox GROUP BY ()"));
  }

  @Test
  void unionRemovesDuplicatesUnionAllKeepsThem() throws Exception {
    mails();
    String union = "SELECT Subject FROM Inbox WHERE Size > 10 UNION {0} SELECT Subject FROM Inbox";
    assertEquals(List.of(List.of("Yo"), List.of("Hi")), query(union.replace("{0}", "")));
    assertEquals(5, query(union.replace("{0}", "ALL")).size());
  }

  // Size compares as a number ("5" > "10" as text), the received time as an instant.
  @Test
  void whereCombinesAndOrWithParameters() throws Exception {
    mails();
    assertEquals(List.of(List.of("A3")), query("SELECT ItemId FROM Inbox WHERE (Subject = ? OR Size > 10) "
        + "AND DateTimeReceived >= '2026-01-05T00:00:00Z'", "Yo"));
  }

  @Test
  void pseudoColumnsGoToTheReadAndOntoTheRows() throws Exception {
    mails();
    assertEquals(List.of(List.of("A1", "x@y")),
        query("SELECT ItemId, SharedMailboxEmail FROM Inbox WHERE SharedMailboxEmail = ? AND Size < 10", "x@y"));
    assertEquals("x@y", readPseudo.get("sharedmailboxemail"));
    assertEquals(List.of("ItemId", "Size"), readColumns);
  }

  @ParameterizedTest
  @CsvSource(delimiter = '|', value = {
      "SELECT Foo FROM Inbox|Unknown column: Foo",
      "SELECT Subject FROM Inbox ORDER BY Foo|Unknown column: Foo",
      "SELECT * FROM Nope|Could not find the table or procedure [Nope].",
      "SELECT SCOPE_IDENTITY(1)|SCOPE_IDENTITY takes 0 to 0 arguments, not 1.",
      "INSERT INTO Inbox (Foo) VALUES (1)|Unknown column: Foo",
      "EXEC AddAttachment Nope = 1|Unknown parameter: Nope" })
  void errorsNameWhatIsUnknown(String sql, String message) {
    assertEquals(message, assertThrows(CoreException.class, () -> query(sql)).getMessage());
  }

  @Test
  void scopeIdentityGivesTheLastInsertedIdOfTheConnection() throws Exception {
    assertEquals(Arrays.asList((Object) null), query("SELECT SCOPE_IDENTITY()").get(0));
    SqlEngine.Result insert = new SqlEngine(conn).execute("INSERT INTO Inbox (Subject, DateTimeReceived) VALUES (?, ?)",
        new Object[] { "New", Timestamp.valueOf("2026-01-05 09:00:00") });
    assertEquals(1, insert.updateCount);
    assertEquals(Timestamp.valueOf("2026-01-05 09:00:00").toInstant().toString(), sent.get("DateTimeReceived"));
    assertEquals(List.of(List.of("AAMk9")), query("SELECT SCOPE_IDENTITY()"));
  }

  @Test
  void execPutsStreamsInTheObjects() throws Exception {
    InputStream content = new ByteArrayInputStream(new byte[1]);
    assertEquals(List.of(List.of("AAMk1")), query("EXEC AddAttachment Id = 'AAMk1', @Content = ?", content));
    assertFalse(sent.has("Content"));
    assertSame(content, objects.get("stream:content"));
  }
}
