package teltetix;

import java.util.EventListener;

/**
 * The one listener a Webform bean reports its events to.
 */
public interface WebformEventListener extends EventListener {
  void connected(WebformConnectedEvent e);
  void disconnected(WebformDisconnectedEvent e);
  void endTransfer(WebformEndTransferEvent e);
  void error(WebformErrorEvent e);
  void header(WebformHeaderEvent e);
  void setCookie(WebformSetCookieEvent e);
  void startTransfer(WebformStartTransferEvent e);
  void transfer(WebformTransferEvent e);
}
