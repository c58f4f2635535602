/*
 * Runs one mail exchange through the JDBC driver, with two connections per user: the EWS URL
 * serves table SQL (INSERT, SELECT) and the MSGraph schema serves EXEC procedures. The sender
 * inserts a draft, reads its id back, lists drafts and grouped inbox subjects, attaches a Base64
 * file to the draft and sends it. The recipient then looks the message up by subject and downloads
 * its attachments. The steps must run in this order: the id comes from the insert, the attachment
 * must exist before sending, and the lookup finds nothing until the message is sent.
 */
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;

/**
 * Runs the driver against the stand-in server: alice writes a draft to bob, attaches a file, sends
 * it, and bob downloads the attachment he received. Usage: java -cp <driver jar> ExchangeExample.java [port]
 */
public class ExchangeExample {
  public static void main(String[] args) throws SQLException {
    String host = "http://localhost:" + (args.length > 0 ? args[0] : "8025");
    String ews = "jdbc:exchange:Server=" + host + "/EWS/Exchange.asmx;";
    String graph = "jdbc:exchange:Schema=MSGraph;Url=" + host + "/v1.0/;";
    // Try-with-resources closes all four connections in reverse order, even when a step throws.
    try (Connection alice = DriverManager.getConnection(ews + "User=alice@example.com;Password=alice-pw");
        Connection aliceGraph = DriverManager.getConnection(graph + "OAuthAccessToken=alice-token");
        Connection bob = DriverManager.getConnection(ews + "User=bob@example.com;Password=bob-pw");
        Connection bobGraph = DriverManager.getConnection(graph + "OAuthAccessToken=bob-token")) {
      PreparedStatement insert = alice.prepareStatement("INSERT INTO Drafts (Subject, ToRecipients, Body) VALUES (?, ?, ?)");
      insert.setString(1, "Quarterly numbers");
      insert.setString(2, "bob@example.com");
      insert.setString(3, "The numbers are attached.");
      insert.executeUpdate();
      // SCOPE_IDENTITY is asked on the same connection that ran the insert, so it returns that
      // insert's new item id.
      String draftId = single(alice.createStatement(), "SELECT SCOPE_IDENTITY()");
      System.out.println("Draft created: " + draftId);

      // ORDER BY names the alias Title rather than Subject.
      print(alice.createStatement().executeQuery("SELECT ItemId, Subject AS Title FROM Drafts ORDER BY Title"));
      // Both GROUP BY and ORDER BY refer to select aliases, so each distinct subject becomes one
      // row, with the largest count first.
      print(alice.createStatement().executeQuery(
          "SELECT Subject AS Topic, COUNT(*) AS Messages FROM Inbox GROUP BY Topic ORDER BY Messages DESC"));

      PreparedStatement attach = aliceGraph.prepareStatement(
          "EXEC AddAttachment DestinationType = 'Message', Id = ?, FileName = 'numbers.csv', ContentBytes = ?");
      attach.setString(1, draftId);
      // ContentBytes carries the UTF-8 bytes of the CSV text as a Base64 string.
      attach.setString(2, Base64.getEncoder().encodeToString("quarter,total\nQ4,1200\n".getBytes(StandardCharsets.UTF_8)));
      print(attach.executeQuery());

      PreparedStatement send = aliceGraph.prepareStatement("EXEC SendMail Id = ?");
      send.setString(1, draftId);
      print(send.executeQuery());

      PreparedStatement received = bob.prepareStatement("SELECT ItemId FROM Inbox WHERE Subject = ?");
      received.setString(1, "Quarterly numbers");
      ResultSet rs = received.executeQuery();
      // The result of next is not checked, so the id of the first matching inbox item is used.
      rs.next();
      PreparedStatement download = bobGraph.prepareStatement(
          "EXEC DownloadAttachments AttachmentSource = 'Message', SourceId = ?");
      download.setString(1, rs.getString(1));
      print(download.executeQuery());
    }
  }

  /**
   * Returns the first column of the first row as a string.
   */
  private static String single(Statement statement, String sql) throws SQLException {
    ResultSet rs = statement.executeQuery(sql);
    rs.next();
    return rs.getString(1);
  }

  /**
   * Prints a header of column labels (aliases where given), then one line per row with values
   * joined by " | ", then a blank line; for example, "ItemId | Title".
   */
  private static void print(ResultSet rs) throws SQLException {
    int count = rs.getMetaData().getColumnCount();
    StringBuilder line = new StringBuilder();
    for (int i = 1; i <= count; i++)
      line.append(i > 1 ? " | " : "").append(rs.getMetaData().getColumnLabel(i));
    System.out.println(line);
    while (rs.next()) {
      line.setLength(0);
      for (int i = 1; i <= count; i++)
        line.append(i > 1 ? " | " : "").append(rs.getString(i));
      System.out.println(line);
    }
    System.out.println();
  }
}
