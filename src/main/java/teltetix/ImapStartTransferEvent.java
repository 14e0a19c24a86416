package teltetix;

import java.util.EventObject;

/**
 * Data for the StartTransfer event of Imap. Its public fields are filled by the firer after
 * construction.
 */
public class ImapStartTransferEvent extends EventObject {

  ImapStartTransferEvent(Object source) {
    super(source);
  }
}
