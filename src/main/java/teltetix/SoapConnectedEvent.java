package teltetix;

import java.util.EventObject;

/**
 * Data for the Connected event of Soap. Its public fields are filled by the firer after
 * construction.
 */
public class SoapConnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  SoapConnectedEvent(Object source) {
    super(source);
  }
}
