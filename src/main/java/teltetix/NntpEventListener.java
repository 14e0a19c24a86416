package teltetix;

import java.util.EventListener;

/**
 * The one listener a Nntp bean reports its events to.
 */
public interface NntpEventListener extends EventListener {
  void endTransfer(NntpEndTransferEvent e);
  void error(NntpErrorEvent e);
  void groupList(NntpGroupListEvent e);
  void groupOverview(NntpGroupOverviewEvent e);
  void groupSearch(NntpGroupSearchEvent e);
  void header(NntpHeaderEvent e);
  void PITrail(NntpPITrailEvent e);
  void startTransfer(NntpStartTransferEvent e);
  void transfer(NntpTransferEvent e);
}
