package teltetix;

import java.util.EventObject;

/**
 * Data for the PITrail event of Filemailer. Its public fields are filled by the firer after
 * construction.
 */
public class FilemailerPITrailEvent extends EventObject {
  public int direction = 0;
  public String message = null;

  FilemailerPITrailEvent(Object source) {
    super(source);
  }
}
