package teltetix;

import java.util.EventObject;

/**
 * Data for the Disconnected event of Webupload. Its public fields are filled by the firer after
 * construction.
 */
public class WebuploadDisconnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  WebuploadDisconnectedEvent(Object source) {
    super(source);
  }
}
