package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  XmlpErrorEvent(Object source) {
    super(source);
  }
}
