package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Ipinfo. Its public fields are filled by the firer after
 * construction.
 */
public class IpinfoErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  IpinfoErrorEvent(Object source) {
    super(source);
  }
}
