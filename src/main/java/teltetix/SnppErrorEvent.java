package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Snpp. Its public fields are filled by the firer after
 * construction.
 */
public class SnppErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  SnppErrorEvent(Object source) {
    super(source);
  }
}
