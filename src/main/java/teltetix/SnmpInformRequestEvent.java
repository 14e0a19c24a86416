/*
 * Holds an inform request's id, community, error fields and sender address in public fields set
 * after construction.
 */
package teltetix;

import java.util.EventObject;

public class SnmpInformRequestEvent extends EventObject {
   public int requestId = 0;//int
   public String community = null;//String
   public int errorStatus = 0;//int
   public int errorIndex = 0;//int
   public String sourceAddress = null;//String
   public int sourcePort = 0;//int
  
  SnmpInformRequestEvent(Object source) {
    super(source);
  }
}
