package teltetix;

import java.util.EventObject;

/**
 * Data for the Wont event of Telnet. Its public fields are filled by the firer after
 * construction.
 */
public class TelnetWontEvent extends EventObject {
  public int optionCode = 0;

  TelnetWontEvent(Object source) {
    super(source);
  }
}
