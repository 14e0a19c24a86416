package teltetix;

import java.util.EventListener;

/**
 * The one listener a Mime bean reports its events to.
 */
public interface MimeEventListener extends EventListener {
  void progress(MimeProgressEvent e);
}
