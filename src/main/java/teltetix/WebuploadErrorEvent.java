package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Webupload. Its public fields are filled by the firer after
 * construction.
 */
public class WebuploadErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  WebuploadErrorEvent(Object source) {
    super(source);
  }
}
