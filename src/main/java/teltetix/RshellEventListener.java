package teltetix;

import java.util.EventListener;

/**
 * The one listener a Rshell bean reports its events to.
 */
public interface RshellEventListener extends EventListener {
  void connected(RshellConnectedEvent e);
  void disconnected(RshellDisconnectedEvent e);
  void error(RshellErrorEvent e);
  void stderr(RshellStderrEvent e);
  void stdout(RshellStdoutEvent e);
}
