package teltetix;

import java.util.EventObject;

/**
 * Data for the GetRequest event of Snmp. Its public fields are filled by the firer after
 * construction.
 */
public class SnmpGetRequestEvent extends EventObject {
  public int requestId = 0;
  public String community = null;
  public String sourceAddress = null;
  public int sourcePort = 0;

  SnmpGetRequestEvent(Object source) {
    super(source);
  }
}
