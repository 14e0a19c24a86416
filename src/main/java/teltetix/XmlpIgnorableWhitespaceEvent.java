package teltetix;

import java.util.EventObject;

/**
 * Data for the IgnorableWhitespace event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpIgnorableWhitespaceEvent extends EventObject {
  public String text = null;

  XmlpIgnorableWhitespaceEvent(Object source) {
    super(source);
  }
}
