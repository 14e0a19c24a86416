package teltetix;

import java.util.EventObject;

/**
 * Data for the StartTransfer event of Tftp. Its public fields are filled by the firer after
 * construction.
 */
public class TftpStartTransferEvent extends EventObject {

  TftpStartTransferEvent(Object source) {
    super(source);
  }
}
