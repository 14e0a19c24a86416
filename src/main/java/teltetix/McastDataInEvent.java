package teltetix;

import java.util.EventObject;

/**
 * Data for the DataIn event of Mcast. Its public fields are filled by the firer after
 * construction.
 */
public class McastDataInEvent extends EventObject {
  public byte[] datagram = null;
  public String sourceAddress = null;
  public int sourcePort = 0;

  McastDataInEvent(Object source) {
    super(source);
  }
}
