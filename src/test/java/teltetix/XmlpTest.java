/*
 * Tests the Xmlp parser on a small namespaced document, fed in chunks or read from ASCII and UTF-8
 * files, and compares the event sequence that a Recorder collects. It then walks the parsed
 * document with setXPath and checks the error codes of malformed input. Recorder turns each event
 * into a short string and, on a start element, reads that element's attributes from the parser
 * during the callback.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlpTest {

  /**
   * The document holds one of each construct checked: declaration, comment, namespace declaration,
   * entity reference, prefixed element and attribute, CDATA and a processing instruction.
   */
  static final String DOC = "<?xml version=\"1.0\"?>\n<!-- list -->\n"
      + "<doc xmlns:p=\"urn:p\"><item id=\"1\">one &amp; all</item>"
      + "<p:item id=\"2\" p:k=\"v\">two<![CDATA[<x>]]></p:item><?pi data?></doc>";

  /** Records every event as one short string. */
  static class Recorder implements XmlpEventListener {
    final List<String> events = new ArrayList<>();
    final Xmlp xmlp;
    Recorder(Xmlp xmlp) throws Exception { this.xmlp = xmlp; xmlp.addXmlpEventListener(this); }
    public void characters(XmlpCharactersEvent e) { events.add("text " + new String(e.text)); }
    public void comment(XmlpCommentEvent e) { events.add("comment" + e.text); }
    public void endElement(XmlpEndElementEvent e) { events.add("-" + e.QName); }
    public void endPrefixMapping(XmlpEndPrefixMappingEvent e) { events.add("-ns " + e.prefix); }
    public void error(XmlpErrorEvent e) { events.add("error " + e.errorCode); }
    public void evalEntity(XmlpEvalEntityEvent e) { events.add("entity " + e.entity); }
    public void ignorableWhitespace(XmlpIgnorableWhitespaceEvent e) {}
    public void meta(XmlpMetaEvent e) {}
    public void PI(XmlpPIEvent e) { events.add("pi " + e.text); }
    public void specialSection(XmlpSpecialSectionEvent e) { events.add(e.sectionId + " " + e.text); }
    public void startPrefixMapping(XmlpStartPrefixMappingEvent e) { events.add("+ns " + e.prefix + "=" + e.URI); }
    public void startElement(XmlpStartElementEvent e) {
      String s = "+" + e.QName + " {" + e.namespace + "}" + e.element;
      try {
        // During startElement, the attribute getters describe the element being started.
        for (int i = 0; i < xmlp.getAttrCount(); i++) {
          s += " " + xmlp.getAttrName(i) + "{" + xmlp.getAttrNamespace(i) + "}=" + xmlp.getAttrValue(i);
        }
      } catch (TelteTixException x) {
        // Listener methods cannot throw the checked exception, so it is wrapped.
        throw new RuntimeException(x);
      }
      events.add(s);
    }
  }

  /**
   * The declaration arrives as a PI, and xmlns:p as prefix events around doc rather than as an
   * attribute. The entity comes as its own event with its text kept as &amp;. id has no namespace,
   * while p:k has urn:p.
   */
  static final List<String> EVENTS = List.of("pi xml version=\"1.0\"", "comment list ",
      "+ns p=urn:p", "+doc {}doc", "+item {}item id{}=1", "text one ", "entity amp", "text &amp; all",
      "-item", "+p:item {urn:p}item id{}=2 p:k{urn:p}=v", "text two", "CDATA <x>", "-p:item",
      "pi pi data", "-doc", "-ns p");

  @Test
  void parsesInputInChunksIntoEventsAndDom() throws Exception {
    Xmlp xmlp = new Xmlp();
    Recorder r = new Recorder(xmlp);
    // Chunks of 7 characters split tags, the entity and the CDATA section across input calls, yet
    // the events must still equal EVENTS.
    for (int i = 0; i < DOC.length(); i += 7) {
      xmlp.input(DOC.substring(i, Math.min(DOC.length(), i + 7)));
    }
    xmlp.flush();
    assertEquals(EVENTS, r.events);

    xmlp.setXPath("/doc");
    // The PI inside doc is not counted, only item and p:item.
    assertEquals(2, xmlp.getXChildren());
    xmlp.setXPath("/doc/item[2]");
    // item[2] matches p:item, the second child of that local name; the attribute getters now read
    // the selected element, so index 1 is p:k.
    assertEquals(List.of("p:item", "p", "doc", "/doc/p:item", "two", "2", "urn:p"), List.of(xmlp.getXElement(),
        xmlp.getXPrefix(), xmlp.getXParent(), xmlp.getXPath(), xmlp.getXText(), xmlp.attr("id"),
        xmlp.getAttrNamespace(1)));
    // A relative path starts from the current element.
    xmlp.setXPath("../item");
    assertEquals("one &amp; all", xmlp.getXText());
    // Navigation raises no events.
    assertEquals(EVENTS, r.events);
  }

  @Test
  void parsesFile(@TempDir Path dir) throws Exception {
    Path file = Files.writeString(dir.resolve("doc.xml"), DOC, StandardCharsets.US_ASCII);
    Xmlp xmlp = new Xmlp();
    Recorder r = new Recorder(xmlp);
    xmlp.parseFile(file.toString());
    assertEquals(EVENTS, r.events);
  }

  @Test
  void parsesUtf8File(@TempDir Path dir) throws Exception {
    Path file = Files.writeString(dir.resolve("doc.xml"), "<a>Crème brûlée</a>", StandardCharsets.UTF_8);
    Xmlp xmlp = new Xmlp();
    Recorder r = new Recorder(xmlp);
    xmlp.parseFile(file.toString());
    assertEquals(List.of("+a {}a", "text Crème brûlée", "-a"), r.events);
  }

  @Test
  void readsAttributesWithoutValueInEmptyElements() throws Exception {
    Xmlp xmlp = new Xmlp();
    Recorder r = new Recorder(xmlp);
    xmlp.input("<r><a b/><c d /></r>");
    // An attribute without a value reads as empty, with or without a space before />.
    assertEquals(List.of("+r {}r", "+a {}a b{}=", "-a", "+c {}c d{}=", "-c", "-r"), r.events);
  }

  @Test
  void reportsNoPrefixErrorsWithoutValidation() throws Exception {
    Xmlp xmlp = new Xmlp();
    xmlp.setValidate(false);
    Recorder r = new Recorder(xmlp);
    xmlp.input(DOC);
    assertEquals(List.of(), r.events.stream().filter(e -> e.startsWith("error")).toList());
  }

  @Test
  void reportsMalformedDocuments() throws Exception {
    Xmlp xmlp = new Xmlp();
    assertEquals(210, assertThrows(TelteTixException.class, () -> xmlp.setXPath("/a")).getCode());
    // A mismatched end tag fails in input itself.
    assertEquals(10201, assertThrows(TelteTixException.class, () -> xmlp.input("<a><b></a>")).getCode());

    xmlp.reset();
    // With a left unclosed, flush fails, and the partial tree has no element c.
    xmlp.input("<a><b/>");
    assertEquals(206, assertThrows(TelteTixException.class, xmlp::flush).getCode());
    assertEquals(207, assertThrows(TelteTixException.class, () -> xmlp.setXPath("/a/c")).getCode());

    // An undeclared prefix is an Error event, unless the flag says to ignore it.
    xmlp.reset();
    Recorder r = new Recorder(xmlp);
    xmlp.input("<x:a/>");
    assertEquals(List.of("error 202", "+x:a {}a", "error 202", "-x:a"), r.events);
    // The Recorder still gets events after this reset, so reset keeps listeners.
    xmlp.reset();
    xmlp.setFlags(2);
    r.events.clear();
    xmlp.input("<x:a/>");
    assertEquals(List.of("+x:a {}a", "-x:a"), r.events);
  }
}
