package teltetix;

import java.util.EventObject;

/**
 * Data for the Error event of Soap. Its public fields are filled by the firer after
 * construction.
 */
public class SoapErrorEvent extends EventObject {
  public int errorCode = 0;
  public String description = null;

  SoapErrorEvent(Object source) {
    super(source);
  }
}
