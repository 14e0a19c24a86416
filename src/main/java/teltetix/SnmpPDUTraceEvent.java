/*
 * Passes a raw PDU byte array and the address it came from to a listener, through public fields.
 */
package teltetix;

import java.util.EventObject;

public class SnmpPDUTraceEvent extends EventObject {
   public byte[] PDU = null;//byte[]
   public String sourceAddress = null;//String
  
  SnmpPDUTraceEvent(Object source) {
    super(source);
  }
}
