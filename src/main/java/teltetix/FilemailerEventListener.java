package teltetix;

import java.util.EventListener;

/**
 * The one listener a Filemailer bean reports its events to.
 */
public interface FilemailerEventListener extends EventListener {
  void endTransfer(FilemailerEndTransferEvent e);
  void error(FilemailerErrorEvent e);
  void PITrail(FilemailerPITrailEvent e);
  void startTransfer(FilemailerStartTransferEvent e);
  void transfer(FilemailerTransferEvent e);
}
