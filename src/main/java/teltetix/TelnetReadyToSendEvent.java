package teltetix;

import java.util.EventObject;

/**
 * Data for the ReadyToSend event of Telnet. Its public fields are filled by the firer after
 * construction.
 */
public class TelnetReadyToSendEvent extends EventObject {

  TelnetReadyToSendEvent(Object source) {
    super(source);
  }
}
