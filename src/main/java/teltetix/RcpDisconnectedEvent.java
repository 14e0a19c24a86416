package teltetix;

import java.util.EventObject;

/**
 * Data for the Disconnected event of Rcp. Its public fields are filled by the firer after
 * construction.
 */
public class RcpDisconnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  RcpDisconnectedEvent(Object source) {
    super(source);
  }
}
