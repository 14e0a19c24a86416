package teltetix;

import java.util.EventObject;

/**
 * Data for the DoDo event of Telnet. Its public fields are filled by the firer after
 * construction.
 */
public class TelnetDoDoEvent extends EventObject {
  public int optionCode = 0;

  TelnetDoDoEvent(Object source) {
    super(source);
  }
}
