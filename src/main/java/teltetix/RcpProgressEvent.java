package teltetix;

import java.util.EventObject;

/**
 * Data for the Progress event of Rcp. Its public fields are filled by the firer after
 * construction.
 */
public class RcpProgressEvent extends EventObject {
  public int percentDone = 0;

  RcpProgressEvent(Object source) {
    super(source);
  }
}
