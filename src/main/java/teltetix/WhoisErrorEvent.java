package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Whois. Its public fields are filled by the firer after
 * construction.
 */
public class WhoisErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  WhoisErrorEvent(Object source) {
    super(source);
  }
}
