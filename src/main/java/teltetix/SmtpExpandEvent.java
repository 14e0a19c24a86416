package teltetix;

import java.util.EventObject;

/**
 * Data for the Expand event of Smtp. Its public fields are filled by the firer after
 * construction.
 */
public class SmtpExpandEvent extends EventObject {
  public String address = null;

  SmtpExpandEvent(Object source) {
    super(source);
  }
}
