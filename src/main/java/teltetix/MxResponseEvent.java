package teltetix;

import java.util.EventObject;

/**
 * Data for the Response event of Mx. Its public fields are filled by the firer after
 * construction.
 */
public class MxResponseEvent extends EventObject {
  public int requestId = 0;
  public String domain = null;
  public String mailServer = null;
  public int precedence = 0;
  public int timeToLive = 0;
  public int statusCode = 0;
  public String description = null;

  MxResponseEvent(Object source) {
    super(source);
  }
}
