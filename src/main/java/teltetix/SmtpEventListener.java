package teltetix;

import java.util.EventListener;

/**
 * The one listener a Smtp bean reports its events to.
 */
public interface SmtpEventListener extends EventListener {
  void endTransfer(SmtpEndTransferEvent e);
  void error(SmtpErrorEvent e);
  void expand(SmtpExpandEvent e);
  void PITrail(SmtpPITrailEvent e);
  void startTransfer(SmtpStartTransferEvent e);
  void transfer(SmtpTransferEvent e);
}
