package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class XmlpTest {

  /** Records the element events as "+name" and "-name". */
  static class Recorder implements XmlpEventListener {
    final List<String> events = new ArrayList<>();
    public void characters(XmlpCharactersEvent e) {}
    public void comment(XmlpCommentEvent e) {}
    public void endElement(XmlpEndElementEvent e) { events.add("-" + e.element); }
    public void endPrefixMapping(XmlpEndPrefixMappingEvent e) {}
    public void error(XmlpErrorEvent e) { events.add("error " + e.errorCode); }
    public void evalEntity(XmlpEvalEntityEvent e) {}
    public void ignorableWhitespace(XmlpIgnorableWhitespaceEvent e) {}
    public void meta(XmlpMetaEvent e) {}
    public void PI(XmlpPIEvent e) {}
    public void specialSection(XmlpSpecialSectionEvent e) {}
    public void startElement(XmlpStartElementEvent e) { events.add("+" + e.element); }
    public void startPrefixMapping(XmlpStartPrefixMappingEvent e) {}
  }

  @Test
  void parsesInputIntoElementEvents() throws Exception {
    Xmlp xmlp = new Xmlp();
    Recorder recorder = new Recorder();
    xmlp.addXmlpEventListener(recorder);
    xmlp.input("<a xmlns=\"urn:t\"><b x=\"1\">text</b><c/></a>");
    assertEquals(List.of("+a", "+b", "-b", "+c", "-c", "-a"), recorder.events);
  }
}
