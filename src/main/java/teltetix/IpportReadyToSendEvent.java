package teltetix;

import java.util.EventObject;

/**
 * Data for the ReadyToSend event of Ipport. Its public fields are filled by the firer after
 * construction.
 */
public class IpportReadyToSendEvent extends EventObject {

  IpportReadyToSendEvent(Object source) {
    super(source);
  }
}
