package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Rshell. Its public fields are filled by the firer after
 * construction.
 */
public class RshellErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  RshellErrorEvent(Object source) {
    super(source);
  }
}
