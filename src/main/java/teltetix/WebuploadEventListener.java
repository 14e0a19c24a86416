/*
 * Declares the nine callbacks a Webupload listener must implement, each receiving the matching
 * event object after the firer fills its fields.
 */
package teltetix;

import java.util.EventListener;

/**
 * The one listener a Webupload bean reports its events to.
 */
public interface WebuploadEventListener extends EventListener {
  void connected(WebuploadConnectedEvent e);
  void disconnected(WebuploadDisconnectedEvent e);
  void endTransfer(WebuploadEndTransferEvent e);
  void error(WebuploadErrorEvent e);
  void header(WebuploadHeaderEvent e);
  void setCookie(WebuploadSetCookieEvent e);
  void startTransfer(WebuploadStartTransferEvent e);
  void transfer(WebuploadTransferEvent e);
  /**
   * Its event carries only percentDone.
   */
  void uploadProgress(WebuploadUploadProgressEvent e);
}
