package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Smtp. Its public fields are filled by the firer after
 * construction.
 */
public class SmtpErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  SmtpErrorEvent(Object source) {
    super(source);
  }
}
