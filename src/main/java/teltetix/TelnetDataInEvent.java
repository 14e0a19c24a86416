package teltetix;

import java.util.EventObject;

/**
 * Data for the DataIn event of Telnet. Its public fields are filled by the firer after
 * construction.
 */
public class TelnetDataInEvent extends EventObject {
  public byte[] text = null;

  TelnetDataInEvent(Object source) {
    super(source);
  }
}
