/*
 * Asks a time server for the current time over UDP and can set the host clock from the answer. A
 * request through do_GetTime, do_GetAndSetTime or setAction claims the single action slot under
 * syncObj, activates the port, sends one datagram and waits until fireDataIn fills the time
 * strings from the server's 4-byte reply. The get-and-set form then runs the system date command
 * with that time. A second request while one runs fails, and an IDLE request interrupts the
 * waiting one.
 */
package teltetix;

import java.io.IOException;
import java.util.Date;

class CNetClock extends CUDPPort {

  private static final long SHIFT_1900_1970 = 2208970800000L;
  private static final long SHIFT_GMT_EST = 18000000L;
  /**
   * Milliseconds between the 1900 epoch of the server's count and the 1970 epoch used by
   * java.util.Date.
   */
  private static final long MILLIS_1900_TO_1970 = 2208988800000L;
  /**
   * Default remote port; setTimePort changes it.
   */
  private static final int PORT = 37;
  private static final String SERVER = "clock.psu.edu";
  private static final int IDLE = 0;
  private static final int GET_TIME = 1;
  private static final int GETANDSET_TIME = 2;
  /**
   * IDLE while free; it is claimed under syncObj, so only one request runs at a time.
   */
  private int action = IDLE;
  /**
   * Stays empty until an answer arrives; the wait loop in setNCAction ends on the first non-empty
   * value.
   */
  private String time = "";
  private String localTime = "";
  /**
   * Java epoch milliseconds of the last answer, read by setSystemTime.
   */
  private long serverTime;
  private long starttime;
  private Netclock sink = null;

  // Constructor
  CNetClock(Netclock sink, Object syncObj) {
    super(null, syncObj);
    this.sink = sink;
    // An exception while setting the defaults is dropped, so construction does not fail on it.
    try {
      setRemotePort(PORT);
      setRemoteHost(SERVER);
    } catch (TelteTixException ex) {
    }
  }

  void do_GetAndSetTime() throws TelteTixException {
    setAction(GETANDSET_TIME);
  }

  void do_GetTime() throws TelteTixException {
    setAction(GET_TIME);
  }

  int getAction() {
    return action;
  }

  /**
   * Clears the previous answer so the wait loop cannot end on a stale time; a zero timeout leaves
   * starttime at 0.
   */
  private void restart() throws TelteTixException {
    localTime = "";
    time = "";
    pendingException = null;
    starttime = (timeout == 0) ? 0 : System.currentTimeMillis();
  }

  /**
   * Deactivates the port first, then clears the results and records error 301 under the lock, and
   * wakes every thread waiting on syncObj.
   */
  private void interrupt() {
    try {
      setActive(false);
    } catch (TelteTixException ix) {
    }
    synchronized (syncObj) {
      localTime = "";
      time = "";
      // the waiting request ends on this error
      pendingException = new TelteTixException(301);
      syncObj.notifyAll();
    }
  }

  void setAction(int action) throws TelteTixException {
    setNCAction(action);
  }

  private void setNCAction(int action) throws TelteTixException {
    // IDLE does not claim the slot; it stops whatever request is waiting.
    if (action == IDLE) {
      interrupt();
      return;
    }
    synchronized (syncObj) {
      // A request while another runs fails with 174 and leaves the running one untouched.
      if (this.action != IDLE) {
        throw new TelteTixException(174);
      }
      restart();
      this.action = action;
    }
    try {
      setUseConnection(true);
      setActive(true);
      //send a request datagram to make the server answer
      setDataToSend("time?".getBytes());
      synchronized (syncObj) {
        // The loop waits on syncObj, so fireDataIn setting a non-empty time is what lets it
        // finish.
        while (time.length() == 0) {
          waitWhileProcessingEvents(starttime);
        }
      }
      if (action == GETANDSET_TIME) {
        setSystemTime();
      }
    } finally {
      // Runs even when the wait or the clock change fails, so the slot is freed and the port
      // deactivated for the next request.
      this.action = IDLE;
      setActive(false);
    }
  }

  /**
   * Java cannot set the clock itself, so the system's date command sets it to the server's time.
   */
  private void setSystemTime() throws TelteTixException {
    try {
      // The date command takes whole seconds after an @, so a serverTime of 1000000000999 becomes
      // @1000000000.
      Process date = new ProcessBuilder("date", "-s", "@" + serverTime / 1000).redirectErrorStream(true).start();
      // Output is read to the end before waitFor, so its text is available for the error message.
      String out = new String(date.getInputStream().readAllBytes()).trim();
      if (date.waitFor() != 0) {
        throw new TelteTixException(175, "Can't set the system clock: " + out);
      }
    } catch (IOException | InterruptedException e) {
      throw new TelteTixException(e);
    }
  }

  String getLocalTime() {
    return localTime;
  }

  String getServerTime() {
    return time;
  }

  int getTimePort() {
    return getRemotePort();
  }

  void setTimePort(int val) throws TelteTixException {
    setRemotePort(val);
  }

  String getTimeServer() {
    return getRemoteHost();
  }

  void setTimeServer(String val) throws TelteTixException {
    setRemoteHost(val);
  }

  void fireError(TelteTixException ex) {
    if (sink != null) {
      sink.fireError(ex.getCode(), ex.getMessage());
    }
  }

  void fireDataIn(byte[] dataIn, String RemoteHost, int RemotePort) {
    long secondsSince1900 = 0;
    try {
      // The port is deactivated as soon as a reply arrives, so later datagrams are not taken.
      setActive(false);
    } catch (TelteTixException ix) {
    }
    //seconds since 1900
    secondsSince1900 = ((dataIn[0] & 0xFFL) << 24) + ((dataIn[1] & 0xFFL) << 16) + ((dataIn[2] & 0xFFL) << 8) + (dataIn[3] & 0xFFL);
    //offset to 1970
    Date serverDate = new Date(secondsSince1900 * 1000L - MILLIS_1900_TO_1970);
    // Set before time, because time turning non-empty ends the wait and setSystemTime then reads
    // serverTime.
    serverTime = serverDate.getTime();
    //in GMT
    time = serverDate.toGMTString();
    //in the local time zone
    localTime = serverDate.toString();
  }

}
