package teltetix;

import java.util.EventListener;

/**
 * The one listener an Imap bean reports its events to.
 */
public interface ImapEventListener extends EventListener {
  void endTransfer(ImapEndTransferEvent e);
  void error(ImapErrorEvent e);
  void mailboxList(ImapMailboxListEvent e);
  void messageInfo(ImapMessageInfoEvent e);
  void messagePart(ImapMessagePartEvent e);
  void PITrail(ImapPITrailEvent e);
  void startTransfer(ImapStartTransferEvent e);
  void transfer(ImapTransferEvent e);
}
