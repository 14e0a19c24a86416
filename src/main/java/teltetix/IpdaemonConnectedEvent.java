package teltetix;

import java.util.EventObject;

/**
 * Data for the Connected event of Ipdaemon. Its public fields are filled by the firer after
 * construction.
 */
public class IpdaemonConnectedEvent extends EventObject {
  public int connectionId = 0;
  public int statusCode = 0;
  public String description = null;

  IpdaemonConnectedEvent(Object source) {
    super(source);
  }
}
