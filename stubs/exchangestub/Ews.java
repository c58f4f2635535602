package exchangestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import exchangestub.ExchangeServer.Item;
import exchangestub.ExchangeServer.Mailbox;
import java.io.IOException;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The EWS side of the stand-in: FindItem and CreateItem SOAP requests on the in-memory mailboxes.
 */
class Ews implements HttpHandler {
  static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
  static final String TYPES = "http://schemas.microsoft.com/exchange/services/2006/types";
  static final String MESSAGES = "http://schemas.microsoft.com/exchange/services/2006/messages";
  static final String NO_MAILBOX = "The SMTP address has no mailbox associated with it.";

  private final ExchangeServer server;

  Ews(ExchangeServer server) {
    this.server = server;
  }

  public void handle(HttpExchange ex) throws IOException {
    synchronized (server) {
      String auth = ex.getRequestHeaders().getFirst("Authorization");
      Mailbox user = server.authenticate(auth);
      if (user == null) {
        boolean bearer = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7);
        ExchangeServer.send(ex, 401, "text/plain; charset=utf-8",
            bearer ? "The access token is invalid." : "The user name or password is incorrect.");
        return;
      }
      String answer;
      int code = 200;
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler());
        answer = operation(builder.parse(ex.getRequestBody()).getDocumentElement(), user);
      } catch (Exception e) {
        code = 500;
        answer = "<s:Fault><faultcode>s:Client</faultcode><faultstring>"
            + ExchangeServer.esc(String.valueOf(e.getMessage())) + "</faultstring></s:Fault>";
      }
      ExchangeServer.send(ex, code, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
          + "<s:Envelope xmlns:s=\"" + SOAP + "\"><s:Body>" + answer + "</s:Body></s:Envelope>");
    }
  }

  private String operation(Element envelope, Mailbox user) {
    Element header = child(envelope, "Header"), body = child(envelope, "Body");
    Element op = body == null || elements(body).isEmpty() ? null : elements(body).get(0);
    if (op == null)
      throw new IllegalArgumentException("The request is invalid: the SOAP body is empty.");
    // the impersonated user's address (PrincipalName, SmtpAddress or PrimarySmtpAddress), or null
    String impersonated = null;
    Element sid = child(child(header, "ExchangeImpersonation"), "ConnectingSID");
    if (sid != null && !elements(sid).isEmpty())
      impersonated = elements(sid).get(0).getTextContent().trim();
    String name = op.getLocalName();
    StringBuilder messages = new StringBuilder();
    if (name.equals("FindItem")) {
      boolean softDeleted = "SoftDeleted".equals(op.getAttribute("Traversal"));
      List<Element> fields = elements(child(child(op, "ItemShape"), "AdditionalProperties"));
      for (Element folderId : elements(child(op, "ParentFolderIds"))) {
        Mailbox box = mailbox(user, impersonated, folderId);
        List<Item> items = box == null ? null : box.folders.get(folderId.getAttribute("Id"));
        if (box == null || items == null) {
          messages.append(error(name, box == null));
          continue;
        }
        if (softDeleted)
          items = new ArrayList<>();
        StringBuilder xml = new StringBuilder();
        for (Item item : items)
          xml.append(itemXml(item, fields));
        messages.append(success(name, "<m:RootFolder TotalItemsInView=\"" + items.size()
            + "\" IncludesLastItemInRange=\"true\"><t:Items>" + xml + "</t:Items></m:RootFolder>"));
      }
    } else if (name.equals("CreateItem")) {
      Element saved = child(op, "SavedItemFolderId");
      Element folderId = saved == null || elements(saved).isEmpty() ? null : elements(saved).get(0);
      for (Element element : elements(child(op, "Items"))) {
        String type = element.getLocalName();
        Mailbox box = mailbox(user, impersonated, folderId);
        String folder = folderId != null ? folderId.getAttribute("Id")
            : Map.of("CalendarItem", "calendar", "Contact", "contacts", "Task", "tasks").getOrDefault(type, "drafts");
        if (box == null || !box.folders.containsKey(folder)) {
          messages.append(error(name, box == null));
          continue;
        }
        Item item = server.newItem(type);
        for (Element field : elements(element))
          item.fields.put(field.getLocalName(), elements(field).isEmpty()
              ? ExchangeServer.esc(field.getTextContent()) : inner(field));
        server.store(box, folder, item);
        messages.append(success(name, "<m:Items><t:" + type + "><t:ItemId Id=\"" + item.id
            + "\" ChangeKey=\"" + item.changeKey + "\"/></t:" + type + "></m:Items>"));
      }
    } else {
      throw new IllegalArgumentException("The request is invalid: unsupported operation " + name + ".");
    }
    return "<m:" + name + "Response xmlns:m=\"" + MESSAGES + "\" xmlns:t=\"" + TYPES
        + "\"><m:ResponseMessages>" + messages + "</m:ResponseMessages></m:" + name + "Response>";
  }

  // a folder id's Mailbox/EmailAddress, else the impersonated user, else the caller; null if unknown
  private Mailbox mailbox(Mailbox user, String impersonated, Element folderId) {
    Element address = child(child(folderId, "Mailbox"), "EmailAddress");
    String email = address != null ? address.getTextContent() : impersonated;
    return email == null ? user : server.mailbox(email);
  }

  private static String success(String op, String content) {
    return "<m:" + op + "ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>"
        + content + "</m:" + op + "ResponseMessage>";
  }

  private static String error(String op, boolean noMailbox) {
    return "<m:" + op + "ResponseMessage ResponseClass=\"Error\"><m:MessageText>"
        + (noMailbox ? NO_MAILBOX : "The specified folder could not be found in the store.")
        + "</m:MessageText><m:ResponseCode>" + (noMailbox ? "ErrorNonExistentMailbox" : "ErrorFolderNotFound")
        + "</m:ResponseCode></m:" + op + "ResponseMessage>";
  }

  // the ItemId and the requested fields the item has; indexed fields grouped as Entry elements
  private static String itemXml(Item item, List<Element> fields) {
    Map<String, String> values = new LinkedHashMap<>();
    for (Element field : fields) {
      String uri = field.getAttribute("FieldURI");
      String name = uri.substring(uri.indexOf(':') + 1);
      if (field.getLocalName().equals("IndexedFieldURI")) {
        String group = name + (name.endsWith("s") ? "es" : "s");
        Matcher m = Pattern.compile("<t:Entry Key=\"" + Pattern.quote(field.getAttribute("FieldIndex"))
            + "\">.*?</t:Entry>", Pattern.DOTALL).matcher(item.fields.getOrDefault(group, ""));
        if (m.find())
          values.merge(group, m.group(), String::concat);
      } else if (!name.equals("ItemId") && item.fields.containsKey(name)) {
        values.put(name, item.fields.get(name));
      }
    }
    StringBuilder xml = new StringBuilder("<t:" + item.type + "><t:ItemId Id=\"" + item.id
        + "\" ChangeKey=\"" + item.changeKey + "\"/>");
    values.forEach((name, value) -> xml.append("<t:" + name + ">" + value + "</t:" + name + ">"));
    return xml.append("</t:" + item.type + ">").toString();
  }

  // the element's content as XML, every element written with the t: prefix
  private static String inner(Element element) {
    StringBuilder xml = new StringBuilder();
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element) {
        Element e = (Element) node;
        xml.append("<t:").append(e.getLocalName());
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
          Node a = e.getAttributes().item(i);
          if (!a.getNodeName().startsWith("xmlns"))
            xml.append(' ').append(a.getNodeName()).append("=\"").append(ExchangeServer.esc(a.getNodeValue())).append('"');
        }
        xml.append('>').append(elements(e).isEmpty() ? ExchangeServer.esc(e.getTextContent()) : inner(e))
            .append("</t:").append(e.getLocalName()).append('>');
      } else if (node.getNodeType() == Node.TEXT_NODE && !node.getNodeValue().trim().isEmpty()) {
        xml.append(ExchangeServer.esc(node.getNodeValue()));
      }
    }
    return xml.toString();
  }

  private static Element child(Element parent, String localName) {
    for (Element e : elements(parent))
      if (e.getLocalName().equals(localName))
        return e;
    return null;
  }

  private static List<Element> elements(Element parent) {
    List<Element> list = new ArrayList<>();
    for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling())
      if (node instanceof Element)
        list.add((Element) node);
    return list;
  }
}
