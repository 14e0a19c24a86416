package teltetix;

import java.util.EventObject;

/**
 * Data for the GetResponse event of Snmp. Its public fields are filled by the firer after
 * construction.
 */
public class SnmpGetResponseEvent extends EventObject {
  public int requestId = 0;
  public String community = null;
  public int errorStatus = 0;
  public int errorIndex = 0;
  public String sourceAddress = null;
  public int sourcePort = 0;

  SnmpGetResponseEvent(Object source) {
    super(source);
  }
}
