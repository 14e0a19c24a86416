package teltetix;

import java.util.EventObject;

/**
 * Data for the Connected event of Rshell. Its public fields are filled by the firer after
 * construction.
 */
public class RshellConnectedEvent extends EventObject {
  public int statusCode = 0;
  public String description = null;

  RshellConnectedEvent(Object source) {
    super(source);
  }
}
