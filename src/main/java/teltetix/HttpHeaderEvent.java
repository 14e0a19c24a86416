package teltetix;

import java.util.EventObject;

/**
 * Data for the Header event of Http. Its public fields are filled by the firer after
 * construction.
 */
public class HttpHeaderEvent extends EventObject {
  public String field = null;
  public String value = null;

  HttpHeaderEvent(Object source) {
    super(source);
  }
}
