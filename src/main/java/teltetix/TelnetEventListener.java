/*
 * Declares one callback for each Telnet event class, each receiving that event's data object; an
 * implementer must supply all eleven.
 */
package teltetix;

import java.util.EventListener;

/**
 * The one listener a Telnet bean reports its events to.
 */
public interface TelnetEventListener extends EventListener {
  void command(TelnetCommandEvent e);
  void connected(TelnetConnectedEvent e);
  void dataIn(TelnetDataInEvent e);
  void disconnected(TelnetDisconnectedEvent e);
  /**
   * The method cannot be named do, which is a reserved word in Java.
   */
  void doDo(TelnetDoDoEvent e);
  void dont(TelnetDontEvent e);
  void error(TelnetErrorEvent e);
  void readyToSend(TelnetReadyToSendEvent e);
  void subOption(TelnetSubOptionEvent e);
  void will(TelnetWillEvent e);
  void wont(TelnetWontEvent e);
}
