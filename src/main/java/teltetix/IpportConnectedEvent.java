package teltetix;

import java.util.EventObject;

/**
 * Data for the Connected event of Ipport. Its public fields are filled by the firer after
 * construction.
 */
public class IpportConnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  IpportConnectedEvent(Object source) {
    super(source);
  }
}
