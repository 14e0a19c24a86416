package teltetix;

import java.util.EventObject;

/**
 * Data for the Disconnected event of Http. Its public fields are filled by the firer after
 * construction.
 */
public class HttpDisconnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  HttpDisconnectedEvent(Object source) {
    super(source);
  }
}
