package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Http. Its public fields are filled by the firer after
 * construction.
 */
public class HttpErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  HttpErrorEvent(Object source) {
    super(source);
  }
}
