package teltetix;

import java.util.EventObject;

/**
 * Data for the RequestComplete event of Ipinfo. Its public fields are filled by the firer after
 * construction.
 */
public class IpinfoRequestCompleteEvent extends EventObject {
  public int requestId = 0;
  public int statusCode = 0;
  public String description = null;

  IpinfoRequestCompleteEvent(Object source) {
    super(source);
  }
}
