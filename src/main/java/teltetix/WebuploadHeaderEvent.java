package teltetix;

import java.util.EventObject;

/**
 * Data for the Header event of Webupload. Its public fields are filled by the firer after
 * construction.
 */
public class WebuploadHeaderEvent extends EventObject {
  public String field = null;
  public String value = null;

  WebuploadHeaderEvent(Object source) {
    super(source);
  }
}
