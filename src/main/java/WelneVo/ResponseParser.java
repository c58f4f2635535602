/*
 * Parses response XML into a DOM, raises the first error element found, then walks the tree depth
 * first to build rows. configure must run before parse, because the walk matches element paths
 * against itemPath and looks keys up in columns. Each element below an item extends a
 * slash-separated key that is passed down by value, so siblings never see one another's segments.
 * put writes a value only when its key names a column. newRow seeds each row with pseudo-column
 * values taken from params.
 */
package WelneVo;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns an EWS response into rows: one per item element (the configured item path, e.g.
 * /Items/Message). A field path names an element from the item path on, e.g. Items/Message/Subject,
 * Items/Contact/EmailAddresses/Entry[EmailAddress1] (an element's Key attribute in brackets) or
 * Items/Message/ItemId/@Id (an attribute). An element with child elements gives its inner XML.
 * Each row also carries the values params hold for the fields without a FieldURI (pseudo-columns).
 * ResponseClass="Error" raises its MessageText.
 */
public class ResponseParser {
  private final ParameterSet params;
  private Hashtable<String, String> columns = new Hashtable<>();
  private String itemPath;
  private boolean joinRepeated;

  public ResponseParser(ParameterSet params) {
    this.params = params;
  }

  // columns: field path -> column name; joinRepeated: a field found again is appended after ";".
  public void configure(Hashtable<String, String> columns, String itemPath, boolean joinRepeated) {
    this.columns = columns;
    this.itemPath = itemPath;
    this.joinRepeated = joinRepeated;
  }

  public List<DataRecord> parse(String xml) throws CoreException {
    Element root;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
          .getDocumentElement();
    } catch (Exception e) {
      throw new CoreException("ExchangeError", "Could not parse the response: " + e.getMessage());
    }
    // Only descendants of the root are searched, in document order, so the first of them marked
    // Error stops the parse; the root's own attribute is not checked, and with no MessageText
    // below it the generic message is used.
    NodeList all = root.getElementsByTagNameNS("*", "*");
    for (int i = 0; i < all.getLength(); i++) {
      Element e = (Element) all.item(i);
      if ("Error".equals(e.getAttribute("ResponseClass"))) {
        NodeList text = e.getElementsByTagNameNS("*", "MessageText");
        throw new CoreException("ExchangeError", text.getLength() > 0 ? text.item(0).getTextContent() : "The request failed.");
      }
    }
    List<DataRecord> rows = new ArrayList<>();
    walk(root, "", null, null, rows);
    return rows;
  }

  private void walk(Element e, String path, String key, DataRecord row, List<DataRecord> rows) throws CoreException {
    // A Key attribute becomes part of the segment, so an Entry with Key EmailAddress1 gives
    // Entry[EmailAddress1] and entries with different keys map to different columns.
    String name = e.getLocalName() + (e.hasAttribute("Key") ? "[" + e.getAttribute("Key") + "]" : "");
    path += "/" + name;
    // The first element whose path ends with itemPath opens a row, and elements nested in it
    // extend that row instead of opening another. With itemPath /Items/Message the key starts as
    // Items/Message, and a Subject child becomes Items/Message/Subject.
    if (row == null && path.endsWith(itemPath)) {
      row = newRow();
      rows.add(row);
      key = itemPath.substring(1);
    } else if (row != null) {
      key += "/" + name;
      if (columns.containsKey(key))
        put(row, key, e.getElementsByTagNameNS("*", "*").getLength() > 0 ? innerXml(e) : e.getTextContent());
    }
    // Attributes of the item element and of everything below it are offered as key/@name, for
    // example Items/Message/ItemId/@Id; put drops those that have no column.
    if (row != null)
      for (int i = 0; i < e.getAttributes().getLength(); i++) {
        Node attribute = e.getAttributes().item(i);
        put(row, key + "/@" + attribute.getLocalName(), attribute.getNodeValue());
      }
    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
      if (c instanceof Element)
        walk((Element) c, path, key, row, rows);
  }

  /**
   * Only fields whose fielduri is empty count as pseudo-columns, and a field is copied only when
   * params holds a non-null value under its fieldname.
   */
  private DataRecord newRow() {
    DataRecord row = new DataRecord();
    for (int i = 0; i < params.count("fieldname"); i++) {
      String field = params.getValueAt("fieldname", i);
      if (CoreUtil.isNullOrEmpty(params.getValueAt("fielduri", i)) && params.getValue(field) != null)
        row.set(field, params.getValue(field));
    }
    return row;
  }

  /**
   * The first value of a column wins unless joinRepeated is set; in that case later values are
   * appended, so entries a and b give a;b.
   */
  private void put(DataRecord row, String key, String value) {
    String column = columns.get(key);
    if (column == null)
      return;
    if (row.get(column) == null)
      row.set(column, value);
    else if (joinRepeated)
      row.set(column, row.get(column) + ";" + value);
  }

  /**
   * Serializes each child node in order, text nodes included, into one string with no XML
   * declaration; a transformer failure is wrapped.
   */
  private static String innerXml(Element e) throws CoreException {
    StringWriter out = new StringWriter();
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
        transformer.transform(new DOMSource(c), new StreamResult(out));
    } catch (Exception ex) {
      throw new WrappedException(ex);
    }
    return out.toString();
  }
}
