package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Htmlmailer. Its public fields are filled by the firer after
 * construction.
 */
public class HtmlmailerErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  HtmlmailerErrorEvent(Object source) {
    super(source);
  }
}
