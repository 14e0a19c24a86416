package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Filemailer. Its public fields are filled by the firer after
 * construction.
 */
public class FilemailerErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  FilemailerErrorEvent(Object source) {
    super(source);
  }
}
