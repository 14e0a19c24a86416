package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Udpport. Its public fields are filled by the firer after
 * construction.
 */
public class UdpportErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  UdpportErrorEvent(Object source) {
    super(source);
  }
}
