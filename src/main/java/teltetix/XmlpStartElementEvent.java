package teltetix;

import java.util.EventObject;

/**
 * Data for the StartElement event of Xmlp. Its public fields are filled by the firer after
 * construction.
 */
public class XmlpStartElementEvent extends EventObject {
  public String namespace = null;
  public String element = null;
  public String QName = null;
  public boolean isEmpty = false;

  XmlpStartElementEvent(Object source) {
    super(source);
  }
}
