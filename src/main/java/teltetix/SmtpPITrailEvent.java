package teltetix;

import java.util.EventObject;

/**
 * Data for the PITrail event of Smtp. Its public fields are filled by the firer after
 * construction.
 */
public class SmtpPITrailEvent extends EventObject {
  public int direction = 0;
  public String message = null;

  SmtpPITrailEvent(Object source) {
    super(source);
  }
}
