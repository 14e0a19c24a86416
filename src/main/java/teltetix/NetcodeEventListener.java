package teltetix;

import java.util.EventListener;

/**
 * The one listener a Netcode bean reports its events to.
 */
public interface NetcodeEventListener extends EventListener {
  void progress(NetcodeProgressEvent e);
}
