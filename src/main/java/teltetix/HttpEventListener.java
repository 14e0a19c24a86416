package teltetix;

import java.util.EventListener;

/**
 * The one listener a Http bean reports its events to.
 */
public interface HttpEventListener extends EventListener {
  void connected(HttpConnectedEvent e);
  void disconnected(HttpDisconnectedEvent e);
  void endTransfer(HttpEndTransferEvent e);
  void error(HttpErrorEvent e);
  void header(HttpHeaderEvent e);
  void setCookie(HttpSetCookieEvent e);
  void startTransfer(HttpStartTransferEvent e);
  void transfer(HttpTransferEvent e);
}
