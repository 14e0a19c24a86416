package teltetix;

import java.util.EventObject;

/**
 * Data for the Disconnected event of Rshell. Its public fields are filled by the firer after
 * construction.
 */
public class RshellDisconnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  RshellDisconnectedEvent(Object source) {
    super(source);
  }
}
