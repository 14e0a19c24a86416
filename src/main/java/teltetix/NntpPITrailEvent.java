package teltetix;

import java.util.EventObject;

/**
 * Data for the PITrail event of Nntp. Its public fields are filled by the firer after
 * construction.
 */
public class NntpPITrailEvent extends EventObject {
  public int direction = 0;
  public String message = null;

  NntpPITrailEvent(Object source) {
    super(source);
  }
}
