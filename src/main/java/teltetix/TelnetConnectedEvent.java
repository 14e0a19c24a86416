package teltetix;

import java.util.EventObject;

/**
 * Data for the Connected event of Telnet. Its public fields are filled by the firer after
 * construction.
 */
public class TelnetConnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  TelnetConnectedEvent(Object source) {
    super(source);
  }
}
