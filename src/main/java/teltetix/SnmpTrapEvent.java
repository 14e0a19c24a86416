package teltetix;

import java.util.EventObject;

/**
 * Data for the Trap event of Snmp. Its public fields are filled by the firer after
 * construction.
 */
public class SnmpTrapEvent extends EventObject {
  public String community = null;
  public String enterprise = null;
  public String agentAddress = null;
  public int genericType = 0;
  public int specificType = 0;
  public int timeStamp = 0;
  public String sourceAddress = null;
  public int sourcePort = 0;

  SnmpTrapEvent(Object source) {
    super(source);
  }
}
