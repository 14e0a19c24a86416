package teltetix;

import java.util.EventObject;

/**
 * Data for the Header event of Webform. Its public fields are filled by the firer after
 * construction.
 */
public class WebformHeaderEvent extends EventObject {
  public String field = null;
  public String value = null;

  WebformHeaderEvent(Object source) {
    super(source);
  }
}
