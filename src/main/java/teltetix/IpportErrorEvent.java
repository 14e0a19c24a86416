package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Ipport. Its public fields are filled by the firer after
 * construction.
 */
public class IpportErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  IpportErrorEvent(Object source) {
    super(source);
  }
}
