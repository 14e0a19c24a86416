package teltetix;

import java.util.EventObject;

/**
 * Data for the Disconnected event of Ipdaemon. Its public fields are filled by the firer after
 * construction.
 */
public class IpdaemonDisconnectedEvent extends EventObject {
  public int connectionId = 0;
  public int statusCode = 0;
  public String description = null;

  IpdaemonDisconnectedEvent(Object source) {
    super(source);
  }
}
