package teltetix;

import java.util.EventObject;

/**
 * Data for the Command event of Telnet. Its public fields are filled by the firer after
 * construction.
 */
public class TelnetCommandEvent extends EventObject {
  public int commandCode = 0;

  TelnetCommandEvent(Object source) {
    super(source);
  }
}
