package teltetix;

import java.util.EventObject;

/**
 * Data for the StartTransfer event of Nntp. Its public fields are filled by the firer after
 * construction.
 */
public class NntpStartTransferEvent extends EventObject {

  NntpStartTransferEvent(Object source) {
    super(source);
  }
}
