/*
 * Declares one callback for each of the twelve Xmlp parser events, from characters and comments to
 * element and prefix-mapping boundaries.
 */
package teltetix;

import java.util.EventListener;

/**
 * The one listener a Xmlp bean reports its events to.
 */
public interface XmlpEventListener extends EventListener {
  void characters(XmlpCharactersEvent e);
  void comment(XmlpCommentEvent e);
  void endElement(XmlpEndElementEvent e);
  void endPrefixMapping(XmlpEndPrefixMappingEvent e);
  void error(XmlpErrorEvent e);
  void evalEntity(XmlpEvalEntityEvent e);
  void ignorableWhitespace(XmlpIgnorableWhitespaceEvent e);
  void meta(XmlpMetaEvent e);
  /**
   * Keeps the event's uppercase name, unlike the lower camel case of the others.
   */
  void PI(XmlpPIEvent e);
  void specialSection(XmlpSpecialSectionEvent e);
  void startElement(XmlpStartElementEvent e);
  void startPrefixMapping(XmlpStartPrefixMappingEvent e);
}
