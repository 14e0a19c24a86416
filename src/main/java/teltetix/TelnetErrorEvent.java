package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Telnet. Its public fields are filled by the firer after
 * construction.
 */
public class TelnetErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  TelnetErrorEvent(Object source) {
    super(source);
  }
}
