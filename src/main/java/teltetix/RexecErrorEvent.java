package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Rexec. Its public fields are filled by the firer after
 * construction.
 */
public class RexecErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  RexecErrorEvent(Object source) {
    super(source);
  }
}
