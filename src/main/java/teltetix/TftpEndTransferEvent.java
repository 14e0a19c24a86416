package teltetix;

import java.util.EventObject;

/**
 * Data for the EndTransfer event of Tftp. Its public fields are filled by the firer after
 * construction.
 */
public class TftpEndTransferEvent extends EventObject {

  TftpEndTransferEvent(Object source) {
    super(source);
  }
}
