package teltetix;

import java.util.EventObject;

/**
 * Data for the StartTransfer event of Http. Its public fields are filled by the firer after
 * construction.
 */
public class HttpStartTransferEvent extends EventObject {
  public int direction = 0;

  HttpStartTransferEvent(Object source) {
    super(source);
  }
}
