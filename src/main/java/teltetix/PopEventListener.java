package teltetix;

import java.util.EventListener;

/**
 * The one listener a Pop bean reports its events to.
 */
public interface PopEventListener extends EventListener {
  void endTransfer(PopEndTransferEvent e);
  void error(PopErrorEvent e);
  void header(PopHeaderEvent e);
  void PITrail(PopPITrailEvent e);
  void startTransfer(PopStartTransferEvent e);
  void transfer(PopTransferEvent e);
}
