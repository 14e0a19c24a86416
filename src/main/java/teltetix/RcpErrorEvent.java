package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Rcp. Its public fields are filled by the firer after
 * construction.
 */
public class RcpErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  RcpErrorEvent(Object source) {
    super(source);
  }
}
