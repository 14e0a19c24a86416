package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Ipdaemon. Its public fields are filled by the firer after
 * construction.
 */
public class IpdaemonErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  IpdaemonErrorEvent(Object source) {
    super(source);
  }
}
