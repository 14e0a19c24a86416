package teltetix;

import java.util.EventListener;

/**
 * The one listener a Mcast bean reports its events to.
 */
public interface McastEventListener extends EventListener {
  void dataIn(McastDataInEvent e);
  void error(McastErrorEvent e);
  void readyToSend(McastReadyToSendEvent e);
}
