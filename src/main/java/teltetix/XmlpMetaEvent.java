package teltetix;

import java.util.EventObject;

/**
 * Data for the Meta event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpMetaEvent extends EventObject {
  public String text = null;

  XmlpMetaEvent(Object source) {
    super(source);
  }
}
