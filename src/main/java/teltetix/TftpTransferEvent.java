package teltetix;

import java.util.EventObject;

/**
 * Data for the Transfer event of Tftp. Its public fields are filled by the firer after
 * construction.
 */
public class TftpTransferEvent extends EventObject {
  public int bytesTransferred = 0;
  public byte[] text = null;

  TftpTransferEvent(Object source) {
    super(source);
  }
}
