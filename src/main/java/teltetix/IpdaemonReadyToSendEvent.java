package teltetix;

import java.util.EventObject;

/**
 * Data for the ReadyToSend event of Ipdaemon. Its public fields are filled by the firer after
 * construction.
 */
public class IpdaemonReadyToSendEvent extends EventObject {
  public int connectionId = 0;

  IpdaemonReadyToSendEvent(Object source) {
    super(source);
  }
}
