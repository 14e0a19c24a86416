package teltetix;

import java.util.EventObject;

/**
 * Data for the EndTransfer event of Http. Its public fields are filled by the firer after
 * construction.
 */
public class HttpEndTransferEvent extends EventObject {
  public int direction = 0;

  HttpEndTransferEvent(Object source) {
    super(source);
  }
}
