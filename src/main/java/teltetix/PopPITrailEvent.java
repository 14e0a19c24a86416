package teltetix;

import java.util.EventObject;

/**
 * Data for the PITrail event of Pop. Its public fields are filled by the firer after
 * construction.
 */
public class PopPITrailEvent extends EventObject {
  public int direction = 0;
  public String message = null;

  PopPITrailEvent(Object source) {
    super(source);
  }
}
