package teltetix;

import java.util.EventObject;

/**
 * Data for the EndTransfer event of Imap. Its public fields are filled by the firer after
 * construction.
 */
public class ImapEndTransferEvent extends EventObject {

  ImapEndTransferEvent(Object source) {
    super(source);
  }
}
