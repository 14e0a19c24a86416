package teltetix;

import java.util.EventObject;

/**
 * Data for the Header event of Soap. Its public fields are filled by the firer after
 * construction.
 */
public class SoapHeaderEvent extends EventObject {
  public String field = null;
  public String value = null;

  SoapHeaderEvent(Object source) {
    super(source);
  }
}
