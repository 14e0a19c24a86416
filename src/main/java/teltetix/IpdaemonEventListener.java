package teltetix;

import java.util.EventListener;

/**
 * The one listener an Ipdaemon bean reports its events to.
 */
public interface IpdaemonEventListener extends EventListener {
  void connected(IpdaemonConnectedEvent e);
  void connectionRequest(IpdaemonConnectionRequestEvent e);
  void dataIn(IpdaemonDataInEvent e);
  void disconnected(IpdaemonDisconnectedEvent e);
  void error(IpdaemonErrorEvent e);
  void readyToSend(IpdaemonReadyToSendEvent e);
}
