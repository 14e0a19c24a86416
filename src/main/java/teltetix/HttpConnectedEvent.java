package teltetix;

import java.util.EventObject;

/**
 * Data for the Connected event of Http. Its public fields are filled by the firer after
 * construction.
 */
public class HttpConnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  HttpConnectedEvent(Object source) {
    super(source);
  }
}
