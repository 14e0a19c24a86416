package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Netclock. Its public fields are filled by the firer after
 * construction.
 */
public class NetclockErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  NetclockErrorEvent(Object source) {
    super(source);
  }
}
