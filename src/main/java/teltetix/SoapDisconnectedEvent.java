package teltetix;

import java.util.EventObject;

/**
 * Data for the Disconnected event of Soap. Its public fields are filled by the firer after
 * construction.
 */
public class SoapDisconnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  SoapDisconnectedEvent(Object source) {
    super(source);
  }
}
