package teltetix;

import java.util.EventListener;

/**
 * The one listener a Udpport bean reports its events to.
 */
public interface UdpportEventListener extends EventListener {
  void dataIn(UdpportDataInEvent e);
  void error(UdpportErrorEvent e);
}
