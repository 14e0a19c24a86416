package teltetix;

import java.util.EventObject;

/**
 * Data for the StartPrefixMapping event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpStartPrefixMappingEvent extends EventObject {
  public String prefix = null;
  public String URI = null;

  XmlpStartPrefixMappingEvent(Object source) {
    super(source);
  }
}
