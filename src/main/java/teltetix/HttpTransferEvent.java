package teltetix;

import java.util.EventObject;

/**
 * Data for the Transfer event of Http. Its public fields are filled by the firer after
 * construction.
 */
public class HttpTransferEvent extends EventObject {
  public int direction = 0;
  public int bytesTransferred = 0;
  public byte[] text = null;

  HttpTransferEvent(Object source) {
    super(source);
  }
}
