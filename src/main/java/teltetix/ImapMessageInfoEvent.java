package teltetix;

import java.util.EventObject;

/**
 * Data for the MessageInfo event of Imap. Its public fields are filled by the firer after
 * construction.
 */
public class ImapMessageInfoEvent extends EventObject {
  public String messageId = null;
  public String subject = null;
  public String messageDate = null;
  public String from = null;
  public String flags = null;
  public int size = 0;

  ImapMessageInfoEvent(Object source) {
    super(source);
  }
}
