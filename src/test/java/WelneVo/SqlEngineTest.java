/*
 * Runs SqlEngine statements against a CoreConnection whose select is overridden to return an
 * in-memory row list and to record the columns and pseudo values it was asked for. The table comes
 * from an Inbox.schema file written once into a shared temp folder, which the connection's
 * location property points at. The engine filters, combines and projects those rows itself, so
 * each test checks evaluation, not fetching.
 */
package WelneVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Engine rules over a schema folder and a connection whose reads are local. */
class SqlEngineTest {
  @TempDir
  static Path dir;

  private final List<DataRecord> rows = new ArrayList<>();
  private List<String> readColumns;
  private DataRecord readPseudo;
  /**
   * The initializer reads the static dir, which JUnit fills before any instance is created, so
   * location is the temp folder.
   */
  private final CoreConnection conn = new CoreConnection(new Hashtable<>(Map.of("location", dir.toString()))) {
    @Override
    public List<DataRecord> select(TableDefinition table, List<String> columns, DataRecord pseudo, QueryNode query) {
      // Kept so a test can check which columns and pseudo values were pushed into the read.
      readColumns = columns;
      readPseudo = pseudo;
      return rows;
    }
  };

  @BeforeAll
  static void schemas() throws Exception {
    // Each column line gives a name, a type and optional flags; the pseudo flag on
    // SharedMailboxEmail makes it an input to the read, as the last test checks.
    Files.writeString(dir.resolve("Inbox.schema"), "table Inbox\ncolumn ItemId varchar identity\ncolumn Subject varchar\n"
        + "column Size integer\ncolumn DateTimeReceived timestamp\ncolumn SharedMailboxEmail varchar pseudo\n");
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
  void unionRemovesDuplicates() throws Exception {
    // Size > 10 gives A2 and A3, so Yo then Hi; the second SELECT adds only duplicates, leaving Yo
    // and Hi in first-seen order.
    mails();
    assertEquals(List.of(List.of("Yo"), List.of("Hi")),
        query("SELECT Subject FROM Inbox WHERE Size > 10 UNION SELECT Subject FROM Inbox"));
  }

  // Size compares as a number ("5" > "10" as text), the received time as an instant.
  @Test
  void whereCombinesAndOrWithParameters() throws Exception {
    mails();
    // With Yo bound: A1 fails both branches (Hi, size 5), A2 and A3 pass the OR, and only A3 is
    // received on or after the cutoff, so A3 alone remains.
    assertEquals(List.of(List.of("A3")), query("SELECT ItemId FROM Inbox WHERE (Subject = ? OR Size > 10) "
        + "AND DateTimeReceived >= '2026-01-05T00:00:00Z'", "Yo"));
  }

  @Test
  void pseudoColumnsGoToTheReadAndOntoTheRows() throws Exception {
    mails();
    // Size < 10 keeps only A1, and the pseudo value from WHERE is put onto the returned row.
    assertEquals(List.of(List.of("A1", "x@y")),
        query("SELECT ItemId, SharedMailboxEmail FROM Inbox WHERE SharedMailboxEmail = ? AND Size < 10", "x@y"));
    // The pseudo value reaches select under its lower-cased name.
    assertEquals("x@y", readPseudo.get("sharedmailboxemail"));
    // The read asks only for the real columns the query uses, ItemId then Size, and leaves the
    // pseudo column out.
    assertEquals(List.of("ItemId", "Size"), readColumns);
  }
}
