package teltetix;

import java.util.EventObject;

/**
 * Data for the EndElement event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpEndElementEvent extends EventObject {
  public String namespace = null;
  public String element = null;
  public String QName = null;
  public boolean isEmpty = false;

  XmlpEndElementEvent(Object source) {
    super(source);
  }
}
