package teltetix;

import java.util.EventObject;

/**
 * Data for the GetNextRequest event of Snmp. Its public fields are filled by the firer after
 * construction.
 */
public class SnmpGetNextRequestEvent extends EventObject {
  public int requestId = 0;
  public String community = null;
  public String sourceAddress = null;
  public int sourcePort = 0;

  SnmpGetNextRequestEvent(Object source) {
    super(source);
  }
}
