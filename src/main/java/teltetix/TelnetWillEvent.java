package teltetix;

import java.util.EventObject;

/**
 * Data for the Will event of Telnet. Its public fields are filled by the firer after
 * construction.
 */
public class TelnetWillEvent extends EventObject {
  public int optionCode = 0;

  TelnetWillEvent(Object source) {
    super(source);
  }
}
