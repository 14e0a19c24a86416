package teltetix;

import java.util.EventObject;

/**
 * Data for the MailboxList event of Imap. Its public fields are filled by the firer after
 * construction.
 */
public class ImapMailboxListEvent extends EventObject {
  public String mailbox = null;
  public String separator = null;
  public String flags = null;

  ImapMailboxListEvent(Object source) {
    super(source);
  }
}
