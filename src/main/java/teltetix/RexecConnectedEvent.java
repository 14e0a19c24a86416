package teltetix;

import java.util.EventObject;

/**
 * Data for the Connected event of Rexec. Its public fields are filled by the firer after
 * construction.
 */
public class RexecConnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  RexecConnectedEvent(Object source) {
    super(source);
  }
}
