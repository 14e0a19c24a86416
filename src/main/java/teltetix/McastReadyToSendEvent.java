package teltetix;

import java.util.EventObject;

/**
 * Data for the ReadyToSend event of Mcast. Its public fields are filled by the firer after
 * construction.
 */
public class McastReadyToSendEvent extends EventObject {

  McastReadyToSendEvent(Object source) {
    super(source);
  }
}
