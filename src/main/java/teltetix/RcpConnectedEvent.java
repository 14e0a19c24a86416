package teltetix;

import java.util.EventObject;

/**
 * Data for the Connected event of Rcp. Its public fields are filled by the firer after
 * construction.
 */
public class RcpConnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  RcpConnectedEvent(Object source) {
    super(source);
  }
}
