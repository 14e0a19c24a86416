package teltetix;

import java.util.EventListener;

/**
 * The one listener an Ipinfo bean reports its events to.
 */
public interface IpinfoEventListener extends EventListener {
  void error(IpinfoErrorEvent e);
  void requestComplete(IpinfoRequestCompleteEvent e);
}
