/*
 * Checks that MailSendCommand.readParams, given a case-insensitive parameter map, builds the send
 * URL from the base url. It also checks the JSON body, whose attachment list puts the
 * FileName/LocalFile pair before the Attachments entries.
 */
package WelneVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailSendCommandTest {
  @Test
  void fileNameAttachmentComesFirstWithLocalFileEncoded(@TempDir Path dir) throws Exception {
    // The file holds hi, whose Base64 form aGk= is what the body must carry.
    Path file = Files.writeString(dir.resolve("a.txt"), "hi");
    MailSendCommand command = new MailSendCommand();
    command.context = new PipelineContext(new DataRecord(), Map.of());
    command.params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    // Attachments entries are name,content pairs ended by a semicolon; the content here is already
    // Base64 and is passed through unchanged.
    command.params.putAll(Map.of("url", "http://h/v1.0/", "FileName", "a.txt", "LocalFile", file.toString(),
        "Attachments", "b.txt,Ymk=;"));
    command.readParams();
    // The url already ends in a slash, so me/sendMail is appended directly.
    assertEquals("http://h/v1.0/me/sendMail", command.requestUrl);
    assertTrue(command.requestBody.matches(".*\"a.txt\", \"ContentBytes\": \"aGk=\".*\"b.txt\", \"ContentBytes\": \"Ymk=\"\\}\\]\\}\\}"),
        command.requestBody);
  }
}
