package teltetix;

import java.util.EventListener;

/**
 * The one listener a Snpp bean reports its events to.
 */
public interface SnppEventListener extends EventListener {
  void error(SnppErrorEvent e);
  void PITrail(SnppPITrailEvent e);
}
