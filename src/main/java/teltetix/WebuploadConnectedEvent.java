package teltetix;

import java.util.EventObject;

/**
 * Data for the Connected event of Webupload. Its public fields are filled by the firer after
 * construction.
 */
public class WebuploadConnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  WebuploadConnectedEvent(Object source) {
    super(source);
  }
}
