package teltetix;

import java.util.EventListener;

/**
 * The one listener a Netclock bean reports its events to.
 */
public interface NetclockEventListener extends EventListener {
  void error(NetclockErrorEvent e);
}
