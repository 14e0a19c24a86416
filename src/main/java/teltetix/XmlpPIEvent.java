package teltetix;

import java.util.EventObject;

/**
 * Data for the PI event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpPIEvent extends EventObject {
  public String text = null;

  XmlpPIEvent(Object source) {
    super(source);
  }
}
