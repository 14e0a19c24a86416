package teltetix;

import java.util.EventObject;

/**
 * Data for the Disconnected event of Ipport. Its public fields are filled by the firer after
 * construction.
 */
public class IpportDisconnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  IpportDisconnectedEvent(Object source) {
    super(source);
  }
}
