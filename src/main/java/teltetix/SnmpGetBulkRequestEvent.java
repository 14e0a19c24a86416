/*
 * Hands the fields of a bulk GET request to a listener as public values that the sender fills in
 * after construction.
 */
package teltetix;

import java.util.EventObject;

public class SnmpGetBulkRequestEvent extends EventObject {
   public int requestId = 0;//int
   public String community = null;//String
   public int nonRepeaters = 0;//int
   public int maxRepetitions = 0;//int
   public String sourceAddress = null;//String
   public int sourcePort = 0;//int
  
  SnmpGetBulkRequestEvent(Object source) {
    super(source);
  }
}
