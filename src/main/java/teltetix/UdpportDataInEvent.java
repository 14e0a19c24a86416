package teltetix;

import java.util.EventObject;

/**
 * Data for the DataIn event of Udpport. Its public fields are filled by the firer after
 * construction.
 */
public class UdpportDataInEvent extends EventObject {
  public byte[] datagram = null;
  public String sourceAddress = null;
  public int sourcePort = 0;

  UdpportDataInEvent(Object source) {
    super(source);
  }
}
