package teltetix;

import java.util.EventListener;

/**
 * The one listener a Tftp bean reports its events to.
 */
public interface TftpEventListener extends EventListener {
  void endTransfer(TftpEndTransferEvent e);
  void error(TftpErrorEvent e);
  void startTransfer(TftpStartTransferEvent e);
  void transfer(TftpTransferEvent e);
}
