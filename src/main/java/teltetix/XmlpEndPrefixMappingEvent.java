package teltetix;

import java.util.EventObject;

/**
 * Data for the EndPrefixMapping event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpEndPrefixMappingEvent extends EventObject {
  public String prefix = null;

  XmlpEndPrefixMappingEvent(Object source) {
    super(source);
  }
}
