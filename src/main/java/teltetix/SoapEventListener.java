package teltetix;

import java.util.EventListener;

/**
 * The one listener a Soap bean reports its events to.
 */
public interface SoapEventListener extends EventListener {
  void connected(SoapConnectedEvent e);
  void disconnected(SoapDisconnectedEvent e);
  void endTransfer(SoapEndTransferEvent e);
  void error(SoapErrorEvent e);
  void header(SoapHeaderEvent e);
  void setCookie(SoapSetCookieEvent e);
  void startTransfer(SoapStartTransferEvent e);
  void transfer(SoapTransferEvent e);
}
