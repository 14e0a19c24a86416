package teltetix;

import java.util.EventObject;

/**
 * Data for the Dont event of Telnet. Its public fields are filled by the firer after
 * construction.
 */
public class TelnetDontEvent extends EventObject {
  public int optionCode = 0;

  TelnetDontEvent(Object source) {
    super(source);
  }
}
