package teltetix;

import java.util.EventObject;

/**
 * Data for the ConnectionRequest event of Ipdaemon. Its public fields are filled by the firer after
 * construction.
 */
public class IpdaemonConnectionRequestEvent extends EventObject {
  public boolean accept = false;

  IpdaemonConnectionRequestEvent(Object source) {
    super(source);
  }
}
