package teltetix;

import java.util.EventListener;

/**
 * The one listener a Rcp bean reports its events to.
 */
public interface RcpEventListener extends EventListener {
  void connected(RcpConnectedEvent e);
  void disconnected(RcpDisconnectedEvent e);
  void error(RcpErrorEvent e);
  void progress(RcpProgressEvent e);
}
