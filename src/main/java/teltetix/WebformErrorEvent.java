package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Webform. Its public fields are filled by the firer after
 * construction.
 */
public class WebformErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  WebformErrorEvent(Object source) {
    super(source);
  }
}
