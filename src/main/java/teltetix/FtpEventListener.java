package teltetix;

import java.util.EventListener;

/**
 * The one listener a Ftp bean reports its events to.
 */
public interface FtpEventListener extends EventListener {
  void dirList(FtpDirListEvent e);
  void endTransfer(FtpEndTransferEvent e);
  void error(FtpErrorEvent e);
  void PITrail(FtpPITrailEvent e);
  void startTransfer(FtpStartTransferEvent e);
  void transfer(FtpTransferEvent e);
}
