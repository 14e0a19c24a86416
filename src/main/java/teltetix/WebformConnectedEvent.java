package teltetix;

import java.util.EventObject;

/**
 * Data for the Connected event of Webform. Its public fields are filled by the firer after
 * construction.
 */
public class WebformConnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  WebformConnectedEvent(Object source) {
    super(source);
  }
}
