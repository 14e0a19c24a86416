package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Snmp. Its public fields are filled by the firer after
 * construction.
 */
public class SnmpErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  SnmpErrorEvent(Object source) {
    super(source);
  }
}
