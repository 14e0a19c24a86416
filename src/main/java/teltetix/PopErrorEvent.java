package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Pop. Its public fields are filled by the firer after
 * construction.
 */
public class PopErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  PopErrorEvent(Object source) {
    super(source);
  }
}
