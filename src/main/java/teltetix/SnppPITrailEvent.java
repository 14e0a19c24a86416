package teltetix;

import java.util.EventObject;

/**
 * Data for the PITrail event of Snpp. Its public fields are filled by the firer after
 * construction.
 */
public class SnppPITrailEvent extends EventObject {
  public int direction = 0;
  public String message = null;

  SnppPITrailEvent(Object source) {
    super(source);
  }
}
