package exchangestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.*;

/**
 * A small in-memory stand-in for an Exchange server (EWS + Graph), for tests and the README
 * example. It is not an Exchange server: it keeps the mailboxes of the users given to it in
 * memory, each with a few sample items, and answers EWS FindItem / CreateItem at
 * /EWS/Exchange.asmx and the Graph mail and attachment calls under /v1.0/, on localhost only.
 * Run alone: java -cp target/test-classes exchangestub.ExchangeServer port email:password:token ...
 */
public class ExchangeServer {
  static final String[] FOLDERS = { "inbox", "drafts", "sentitems", "deleteditems", "calendar",
      "contacts", "tasks" };

  static class Mailbox {
    String email, password, token;
    final Map<String, List<Item>> folders = new LinkedHashMap<>();
  }

  // fields hold XML-ready content by element name: escaped text, or inner XML (t: prefix)
  static class Item {
    String id, changeKey, type, folder;
    Mailbox owner;
    Instant created = Instant.now();
    final Map<String, String> fields = new LinkedHashMap<>();
    final List<Attachment> attachments = new ArrayList<>();
  }

  static class Attachment {
    String id, name, contentType;
    byte[] bytes;
  }

  private final Map<String, Mailbox> users = new LinkedHashMap<>();
  private final Map<String, Item> items = new HashMap<>();
  private HttpServer http;
  private int counter;

  public static ExchangeServer start(int port, String... users) throws IOException {
    ExchangeServer server = new ExchangeServer();
    for (String spec : users) {
      int i = spec.indexOf(':'), j = spec.lastIndexOf(':');
      if (i < 0 || i == j)
        throw new IllegalArgumentException("Expected email:password:token, got " + spec);
      Mailbox box = new Mailbox();
      box.email = spec.substring(0, i);
      box.password = spec.substring(i + 1, j);
      box.token = spec.substring(j + 1);
      for (String folder : FOLDERS)
        box.folders.put(folder, new ArrayList<>());
      server.users.put(box.email.toLowerCase(), box);
    }
    for (Mailbox box : server.users.values())
      server.addSamples(box);
    server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.http.createContext("/EWS/Exchange.asmx", new Ews(server));
    server.http.createContext("/v1.0/", new Graph(server));
    server.http.start();
    return server;
  }

  public int getPort() {
    return http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  public static void main(String[] args) throws IOException {
    if (args.length < 2) {
      System.err.println("usage: java exchangestub.ExchangeServer <port> <email:password:token> ...");
      System.exit(2);
    }
    String[] users = java.util.Arrays.copyOfRange(args, 1, args.length);
    ExchangeServer server = start(Integer.parseInt(args[0]), users);
    System.out.println("Exchange stand-in listening on http://localhost:" + server.getPort()
        + "/ (EWS: /EWS/Exchange.asmx, Graph: /v1.0/)");
  }

  private void addSamples(Mailbox box) {
    message(box, "inbox", "2026-01-05T09:00:00Z", "Weekly report", "carol@example.com", box.email,
        "Sales are up 4% this week.", true);
    message(box, "inbox", "2026-01-12T09:00:00Z", "Weekly report", "carol@example.com", box.email,
        "Sales are flat this week.", false);
    message(box, "inbox", "2026-01-14T11:30:00Z", "Lunch on Friday", "dave@example.com", box.email,
        "Shall we meet at noon?", false);
    message(box, "sentitems", "2026-01-14T12:00:00Z", "Re: Lunch on Friday", box.email,
        "dave@example.com", "Noon is fine.", true);
    message(box, "deleteditems", "2026-01-02T08:00:00Z", "Old newsletter", "news@example.com",
        box.email, "Last year's news.", true);
    sample(box, "calendar", "CalendarItem", "2026-01-06T10:00:00Z", "Subject", "Project kickoff",
        "Start", "2026-01-20T10:00:00Z", "End", "2026-01-20T11:00:00Z", "Location", "Room 1");
    String[][] contacts = { { "Carol", "Smith" }, { "Dave", "Jones" } };
    for (String[] c : contacts)
      sample(box, "contacts", "Contact", "2026-01-01T00:00:00Z", "GivenName", c[0], "Surname", c[1],
          "DisplayName", c[0] + " " + c[1], "EmailAddresses", "<t:Entry Key=\"EmailAddress1\">"
          + c[0].toLowerCase() + "@example.com</t:Entry>");
  }

  private void message(Mailbox box, String folder, String received, String subject, String from,
      String to, String body, boolean read) {
    sample(box, folder, "Message", received, "Subject", esc(subject), "From", mailboxXml(from),
        "ToRecipients", mailboxXml(to), "DateTimeReceived", received, "Body", esc(body), "IsRead",
        String.valueOf(read), "HasAttachments", "false");
  }

  // name/value pairs; values are XML-ready
  private void sample(Mailbox box, String folder, String type, String created, String... fields) {
    Item item = newItem(type);
    item.created = Instant.parse(created);
    for (int i = 0; i < fields.length; i += 2)
      item.fields.put(fields[i], fields[i + 1]);
    store(box, folder, item);
  }

  static String mailboxXml(String email) {
    return "<t:Mailbox><t:EmailAddress>" + esc(email) + "</t:EmailAddress></t:Mailbox>";
  }

  Mailbox mailbox(String email) {
    return email == null ? null : users.get(email.trim().toLowerCase());
  }

  Mailbox byToken(String token) {
    for (Mailbox box : users.values())
      if (box.token.equals(token))
        return box;
    return null;
  }

  // the user of an Authorization header (Basic or Bearer), or null
  Mailbox authenticate(String header) {
    if (header == null)
      return null;
    if (header.regionMatches(true, 0, "Bearer ", 0, 7))
      return byToken(header.substring(7).trim());
    if (!header.regionMatches(true, 0, "Basic ", 0, 6))
      return null;
    String pair;
    try {
      pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      return null;
    }
    int i = pair.indexOf(':');
    Mailbox box = i < 0 ? null : mailbox(pair.substring(0, i));
    return box != null && box.password.equals(pair.substring(i + 1)) ? box : null;
  }

  String newId(String prefix) {
    return prefix + String.format("%08d", ++counter);
  }

  Item newItem(String type) {
    Item item = new Item();
    item.type = type;
    item.id = newId("AAMkAD");
    item.changeKey = "CQAAAB" + counter;
    return item;
  }

  void store(Mailbox box, String folder, Item item) {
    if (item.owner != null)
      item.owner.folders.get(item.folder).remove(item);
    item.owner = box;
    item.folder = folder;
    box.folders.get(folder).add(item);
    items.put(item.id, item);
  }

  // an item of the mailbox, or null
  Item find(Mailbox box, String id) {
    Item item = items.get(id);
    return item != null && item.owner == box ? item : null;
  }

  static String esc(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static String unesc(String s) {
    return s == null ? null : s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&apos;", "'").replace("&amp;", "&");
  }

  static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    if (contentType != null)
      ex.getResponseHeaders().set("Content-Type", contentType);
    ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    ex.getResponseBody().write(bytes);
    ex.close();
  }
}
