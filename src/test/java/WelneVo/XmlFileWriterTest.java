/*
 * Tests XmlFileWriter, which takes XML text in pieces through writeText, with the last call
 * flagged true. It copies the text to its output stream or to a pending file and reports each
 * parsed node to handleEvent. DOC mixes comments, both quote kinds, > inside attributes and
 * comments, entities, CDATA and empty elements, all of which must come out unchanged.
 */
package WelneVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlFileWriterTest {
  static final String DOC = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
      + "<s:Envelope xmlns:s=\"urn:s\" xmlns:t='urn:t'>\n  <!-- a > comment -->\n"
      + "  <s:Body><t:Item Id=\"A>1\" Key='b\"c' /><t:Subject>x &amp; y</t:Subject>"
      + "<t:Body><![CDATA[<p>]]></t:Body><t:Empty/></s:Body>\n</s:Envelope>\n";

  /**
   * Feeds the text in chunks of the given size so markup is cut at many positions, then ends with
   * an empty final call that flushes anything buffered.
   */
  static String copy(String xml, int chunk) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XmlFileWriter w = new XmlFileWriter(null, null);
    w.outputStream = out;
    for (int i = 0; i < xml.length(); i += chunk)
      w.writeText(xml.substring(i, Math.min(xml.length(), i + chunk)), false);
    w.writeText("", true);
    return out.toString(StandardCharsets.UTF_8);
  }

  @Test
  void copiesDocumentSplitAnywhere() {
    // Chunk sizes 1 to 11 split each construct at different offsets; every copy must match DOC
    // exactly.
    for (int chunk = 1; chunk < 12; chunk++)
      assertEquals(DOC, copy(DOC, chunk), "chunk " + chunk);
  }

  @Test
  void skipsLeadingByteOrderMark() {
    // One chunk holds the whole text, and the leading byte order mark must be dropped from the
    // output.
    assertEquals(DOC, copy("\uFEFF" + DOC, DOC.length() + 1));
  }

  @Test
  void reportsEventsWithNamespaces() {
    StringBuilder seen = new StringBuilder();
    XmlFileWriter w = new XmlFileWriter(null, null) {
      @Override
      protected void handleEvent(int type, String markup, String nuri, String localName, String rawname) {
        seen.append(type).append(nuri).append(' ').append(localName).append(';');
      }
    };
    w.writeText("<a:x xmlns:a=\"u1\"><!--1>2--><a:y xmlns:a=\"u2\"/><![CDATA[<p>]]><y xmlns=\"u3\"/></a:x>", true);
    // Each entry is type, namespace URI, a space, then local name. Type 1 starts an element and 2
    // ends one, so self-closing elements give only a 1. Type 5 is the comment and 3 is the CDATA;
    // each puts its text in the URI slot with a null local name. The inner a:y rebinds a to u2,
    // and the unprefixed y takes the default namespace u3.
    assertEquals("1u1 x;51>2 null;1u2 y;3<p> null;1u3 y;2u1 x;", seen.toString());
  }

  @Test
  void recordsToFile(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("record.xml");
    XmlFileWriter w = new XmlFileWriter(null, null);
    // With a pending path and streaming on, the text goes to that file instead of outputStream.
    w.setPendingPath(file.toString());
    w.setStreaming(true);
    w.writeText(DOC, true);
    assertEquals(DOC, Files.readString(file));
  }
}
