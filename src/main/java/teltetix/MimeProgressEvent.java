package teltetix;

import java.util.EventObject;

/**
 * Data for the Progress event of Mime. Its public fields are filled by the firer after
 * construction.
 */
public class MimeProgressEvent extends EventObject {
  public int percentDone = 0;

  MimeProgressEvent(Object source) {
    super(source);
  }
}
