package teltetix;

import java.util.EventObject;

/**
 * Data for the Disconnected event of Rexec. Its public fields are filled by the firer after
 * construction.
 */
public class RexecDisconnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  RexecDisconnectedEvent(Object source) {
    super(source);
  }
}
