package teltetix;

import java.util.EventListener;

/**
 * The one listener a Whois bean reports its events to.
 */
public interface WhoisEventListener extends EventListener {
  void error(WhoisErrorEvent e);
}
