package teltetix;

import java.util.EventObject;

/**
 * Data for the PITrail event of Ftp. Its public fields are filled by the firer after
 * construction.
 */
public class FtpPITrailEvent extends EventObject {
  public int direction = 0;
  public String message = null;

  FtpPITrailEvent(Object source) {
    super(source);
  }
}
