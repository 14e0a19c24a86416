package teltetix;

import java.util.EventObject;

/**
 * Data for the PITrail event of Htmlmailer. Its public fields are filled by the firer after
 * construction.
 */
public class HtmlmailerPITrailEvent extends EventObject {
  public int direction = 0;
  public String message = null;

  HtmlmailerPITrailEvent(Object source) {
    super(source);
  }
}
