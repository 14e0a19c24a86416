package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Mx. Its public fields are filled by the firer after
 * construction.
 */
public class MxErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  MxErrorEvent(Object source) {
    super(source);
  }
}
