package WelneVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JsonBuilderTest {
  @Test
  void commaEndedRawArrayNestsAsValidJson() {
    JsonBuilder json = new JsonBuilder();
    json.put("/json/Message/Subject", "Hi", JsonValueType.STRING, false);
    json.put("/json/Message/Body/Content", "text", JsonValueType.STRING, false);
    json.put("/json/Message/To", "[{ 'a': 'x,]' },{ 'a': 'y' }, ]".replace('\'', '"'), JsonValueType.RAW, false);
    assertEquals("{'Message':{'Subject':'Hi','Body':{'Content':'text'},'To':[{ 'a': 'x,]' },{ 'a': 'y' } ]}}".replace('\'', '"'),
        json.toString());
  }

  @Test
  void rawObjectAtTheRootIsTheDocument() {
    JsonBuilder json = new JsonBuilder();
    json.put("/json", "{ \"Name\": \"a.txt\" },", JsonValueType.RAW, false);
    assertEquals("{ \"Name\": \"a.txt\" }", json.toString());
  }
}
