package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Mcast. Its public fields are filled by the firer after
 * construction.
 */
public class McastErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  McastErrorEvent(Object source) {
    super(source);
  }
}
