package teltetix;

import java.util.EventListener;

/**
 * The one listener a Htmlmailer bean reports its events to.
 */
public interface HtmlmailerEventListener extends EventListener {
  void endTransfer(HtmlmailerEndTransferEvent e);
  void error(HtmlmailerErrorEvent e);
  void PITrail(HtmlmailerPITrailEvent e);
  void startTransfer(HtmlmailerStartTransferEvent e);
  void transfer(HtmlmailerTransferEvent e);
}
