package teltetix;

import java.util.EventObject;

/**
 * Data for the StartTransfer event of Ftp. Its public fields are filled by the firer after
 * construction.
 */
public class FtpStartTransferEvent extends EventObject {

  FtpStartTransferEvent(Object source) {
    super(source);
  }
}
