package teltetix;

import java.util.EventListener;

/**
 * The one listener a Mx bean reports its events to.
 */
public interface MxEventListener extends EventListener {
  void error(MxErrorEvent e);
  void response(MxResponseEvent e);
}
