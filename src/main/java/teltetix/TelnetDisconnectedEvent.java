package teltetix;

import java.util.EventObject;

/**
 * Data for the Disconnected event of Telnet. Its public fields are filled by the firer after
 * construction.
 */
public class TelnetDisconnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  TelnetDisconnectedEvent(Object source) {
    super(source);
  }
}
