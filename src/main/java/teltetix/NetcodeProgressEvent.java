package teltetix;

import java.util.EventObject;

/**
 * Data for the Progress event of Netcode. Its public fields are filled by the firer after
 * construction.
 */
public class NetcodeProgressEvent extends EventObject {
  public int percentDone = 0;

  NetcodeProgressEvent(Object source) {
    super(source);
  }
}
