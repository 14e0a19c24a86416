package teltetix;

import java.util.EventObject;

/**
 * Data for the Header event of Pop. Its public fields are filled by the firer after
 * construction.
 */
public class PopHeaderEvent extends EventObject {
  public String field = null;
  public String value = null;

  PopHeaderEvent(Object source) {
    super(source);
  }
}
