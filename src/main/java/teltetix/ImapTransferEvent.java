package teltetix;

import java.util.EventObject;

/**
 * Data for the Transfer event of Imap. Its public fields are filled by the firer after
 * construction.
 */
public class ImapTransferEvent extends EventObject {
  public int bytesTransferred = 0;
  public String text = null;

  ImapTransferEvent(Object source) {
    super(source);
  }
}
