package teltetix;

import java.util.EventObject;

/**
 * Data for the Transfer event of Ftp. Its public fields are filled by the firer after
 * construction.
 */
public class FtpTransferEvent extends EventObject {
  public int bytesTransferred = 0;
  public byte[] text = null;

  FtpTransferEvent(Object source) {
    super(source);
  }
}
