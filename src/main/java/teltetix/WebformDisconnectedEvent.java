package teltetix;

import java.util.EventObject;

/**
 * Data for the Disconnected event of Webform. Its public fields are filled by the firer after
 * construction.
 */
public class WebformDisconnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  WebformDisconnectedEvent(Object source) {
    super(source);
  }
}
