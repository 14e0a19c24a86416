package teltetix;

import java.util.EventObject;

/**
 * Data for the SubOption event of Telnet. Its public fields are filled by the firer after
 * construction.
 */
public class TelnetSubOptionEvent extends EventObject {
  public byte[] subOption = null;

  TelnetSubOptionEvent(Object source) {
    super(source);
  }
}
