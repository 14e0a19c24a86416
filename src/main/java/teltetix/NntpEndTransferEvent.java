package teltetix;

import java.util.EventObject;

/**
 * Data for the EndTransfer event of Nntp. Its public fields are filled by the firer after
 * construction.
 */
public class NntpEndTransferEvent extends EventObject {

  NntpEndTransferEvent(Object source) {
    super(source);
  }
}
