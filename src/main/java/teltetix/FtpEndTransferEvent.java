package teltetix;

import java.util.EventObject;

/**
 * Data for the EndTransfer event of Ftp. Its public fields are filled by the firer after
 * construction.
 */
public class FtpEndTransferEvent extends EventObject {

  FtpEndTransferEvent(Object source) {
    super(source);
  }
}
