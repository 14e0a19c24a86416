package teltetix;

import java.util.EventObject;

/**
 * Data for the PITrail event of Imap. Its public fields are filled by the firer after
 * construction.
 */
public class ImapPITrailEvent extends EventObject {
  public int direction = 0;
  public String message = null;

  ImapPITrailEvent(Object source) {
    super(source);
  }
}
