package teltetix;

import java.util.EventObject;

/**
 * Data for the SetRequest event of Snmp. Its public fields are filled by the firer after
 * construction.
 */
public class SnmpSetRequestEvent extends EventObject {
  public int requestId = 0;
  public String community = null;
  public String sourceAddress = null;
  public int sourcePort = 0;

  SnmpSetRequestEvent(Object source) {
    super(source);
  }
}
