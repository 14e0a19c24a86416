package teltetix;

import java.util.EventObject;

/**
 * Data for the ReadyToSend event of Snmp. Its public fields are filled by the firer after
 * construction.
 */
public class SnmpReadyToSendEvent extends EventObject {

  SnmpReadyToSendEvent(Object source) {
    super(source);
  }
}
