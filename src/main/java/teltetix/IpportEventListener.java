package teltetix;

import java.util.EventListener;

/**
 * The one listener an Ipport bean reports its events to.
 */
public interface IpportEventListener extends EventListener {
  void connected(IpportConnectedEvent e);
  void dataIn(IpportDataInEvent e);
  void disconnected(IpportDisconnectedEvent e);
  void error(IpportErrorEvent e);
  void readyToSend(IpportReadyToSendEvent e);
}
