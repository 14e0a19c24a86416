/*
 * Runs a TCP connection, either directly or through an HTTP CONNECT tunnel, a SOCKS4 or SOCKS4A
 * proxy, or a SOCKS5 proxy, all carried by one inner CIPPortNoFirewall. When a proxy is set, the
 * inner port dials the proxy, not the target. Its connected event starts the handshake, and reply
 * chunks go to a handler for each protocol until connectionState becomes CONNECTED. After that,
 * data, error and ready-to-send events pass straight to the Ipport sink. Connection settings can
 * change only while idle or disconnecting, and the user's line settings reach the inner port only
 * after the handshake.
 */
package teltetix;

import java.net.Socket;
import java.util.StringTokenizer;

// TCP connection with optional HTTP tunnel or SOCKS firewall negotiation.
class CIPPort extends CBase {

//private fields
private static final int FIREWALL_NONE = 0;
/**
 * Values for firewallType; the switch statements dispatch on these exact numbers, and SOCKS4A is 4
 * while SOCKS5 is 3.
 */
private static final int FIREWALL_TUNNEL = 1;
private static final int FIREWALL_SOCKS4 = 2;
private static final int FIREWALL_SOCKS4A = 4;
private static final int FIREWALL_SOCKS5 = 3;

/**
 * SOCKS address type bytes; IPV4ID also sizes the IPv4 form as 1 + 4 = 5 bytes.
 */
private static final int IPV4ID = 1;
private static final int DOMAIN_NAME_ID = 3;

/**
 * Values of connectionState; property setters accept changes only in IDLE or DISCONNECTING.
 */
private static final int IDLE = 0;
private static final int CONNECTING = 1;
private static final int CONNECTED = 2;
private static final int DISCONNECTING = 3;

/**
 * Values of firewallState, which only the SOCKS5 handshake and the SOCKS4 error path change.
 */
private static final int NOT_PERTINENT = 0;
private static final int WAITING_AUTHENTICATION_METHOD_TO_USE = 1;
private static final int WAITING_AUTHENTICATION_RESULT = 2;
/**
 * WAITING_CONNECT_REPLY waits for the head of the CONNECT reply. WAITING_CONNECT_REPLY_ADDRESS
 * waits for the rest of its bound address.
 */
private static final int WAITING_CONNECT_REPLY = 3;
private static final int WAITING_CONNECT_REPLY_ADDRESS = 4;

/**
 * Values of flowingState: BLOCKING when setConnected waits for the outcome, NOT_BLOCKING when it
 * returns at once.
 */
private static final int BLOCKING = 1;
private static final int NOT_BLOCKING = 2;

private static final String httpVersion = "HTTP/1.0";

/**
 * Indexed by the SOCKS5 reply code; slot 0 is empty because code 0 means success and never reaches
 * the lookup.
 */
private static final String[] socks5Error = { "",
      "General SOCKS server failure.",
      "Connection not allowed by ruleset.",
      "Network unreachable.",
      "Host unreachable.",
      "Connection refused.",
      "TTL expired.",
      "Command not supported.",
      "Address type not supported." };

/**
 * A SOCKS4 reply code of 90 means granted; codes 91 to 93 index socks4Error at code minus 90, so
 * 92 gives entry 2.
 */
private static final int socks4BaseCode = 90;

private static final String[] socks4Error = { "",
   "Request rejected or failed.",
   "Request rejected because SOCKS server cannot connect to identd on the client.",
   "Request rejected because the client program and identd report different user-ids." };

/**
 * Receives every event this class reports; when null, the fire methods drop the events.
 */
private Ipport sink = null;

/**
 * Carries both the proxy handshake and the later user data, so its line settings switch between
 * the two phases.
 */
private CIPPortNoFirewall ipportNoFirewall;

//Property variables
private int connectionState = IDLE;  //current connection state

/**
 * Tracks the steps of the SOCKS5 handshake; the tunnel uses firewallStatusLine and SOCKS4 needs
 * only one reply.
 */
private int firewallState = NOT_PERTINENT;  // current firewall state

/**
 * Set on each connect or disconnect from the start time: 0 gives NOT_BLOCKING, any other value
 * BLOCKING.
 */
private int flowingState; //blocking setting

private boolean acceptData = true;

/**
 * These user settings reach the inner port only once CONNECTED, because the handshake sets its own
 * line length and end-of-line marker.
 */
private byte[] eol = CBase.BYTE0;    // end of line indicator

private int maxLineLength = 2048;    // maximum characters per line

private int firewallPort = 0;

private String firewallHost = "";

private int remotePort = 0;
private String remoteHost = "";

private String firewallUser = "";
private String firewallPassword = "";
private String firewallAuthorization = "";
private byte[] firewallData = CBase.BYTE0;

/**
 * Collects the pieces of the tunnel status line that arrive without an end-of-line mark.
 */
private StringBuffer allDataIn = new StringBuffer();
/**
 * Stays null until the whole status line has arrived; after that, lines are scanned for the blank
 * line that ends the headers.
 */
private String firewallStatusLine = null;

private int firewallType = FIREWALL_NONE;

/**
 * Builds a port with no socket, so the inner port has to dial out.
 */
CIPPort(Ipport sink, Object syncObj) {
  this(sink, null, syncObj);
}

/**
 * The anonymous subclass routes each inner event into the handlers below rather than to a sink,
 * which is why null is passed. Only fireDataOut goes straight to this object's fireDataOut.
 */
CIPPort(Ipport sink, Socket socket, Object syncObj) {
  super(syncObj);

  this.sink = sink;

  this.ipportNoFirewall = new CIPPortNoFirewall(null, socket, syncObj) {

    void fireConnected(TelteTixException ex) {
      ipportNoFirewallFireConnected(ex);
    }

    void fireDisconnected(TelteTixException ex) {
      ipportNoFirewallFireDisconnected(ex);
    }

    void fireDataIn(byte[] text, boolean EOL) {
      ipportNoFirewallFireDataIn(text, EOL);
    }

    void fireError(TelteTixException ex) {
      ipportNoFirewallFireError(ex);
    }

    void fireReadyToSend() {
      ipportNoFirewallFireReadyToSend();
    }

    void fireDataOut(int bytesConfirmed, byte[] dataConfirmed) {
      CIPPort.this.fireDataOut(bytesConfirmed, dataConfirmed);
    }
  };
}

/**
 * Sets the target and then connects, so the setters run while still idle. A connect made while
 * CONNECTING or CONNECTED throws before anything changes.
 */
void do_Connect(String host, int port) throws TelteTixException {
  setRemoteHost(host);
  setRemotePort(port);
  setConnected(true);
}

void do_Disconnect() throws TelteTixException {
  setConnected(false);
}

/**
 * Has an empty body; events are handled through the inner port's callbacks.
 */
void do_Events() throws TelteTixException {
}

void do_Send(byte[] text) throws TelteTixException {
  setDataToSend(text);
}

String getFirewallHost() {
  return firewallHost;
}

/**
 * Like each connection setter here, this throws its own error code unless the port is IDLE or
 * DISCONNECTING. Null is stored as an empty string.
 */
void setFirewallHost(String newValue) throws TelteTixException {
  synchronized (syncObj) {

    if (connectionState != IDLE && connectionState != DISCONNECTING) {
      throw new TelteTixException(502);
    }
    firewallHost = newValue == null ? "" : newValue;
  }
}

int getFirewallPort() {
  return firewallPort;
}

void setFirewallPort(int newValue) throws TelteTixException {
  synchronized (syncObj) {
    if (connectionState != IDLE && connectionState != DISCONNECTING) {

      throw new TelteTixException(503);
    }
    firewallPort = newValue;
  }
}

int getFirewallType() {
  return firewallType;
}

/**
 * Whenever no port is set, 1080 is filled in for every type, including the tunnel. Set the port
 * after the type to use another one.
 */
void setFirewallType(int newValue) throws TelteTixException {
  synchronized (syncObj) {
    if (connectionState != IDLE && connectionState != DISCONNECTING) {

      throw new TelteTixException(501);
    }
    firewallType = newValue;

    if (firewallPort == 0)
      firewallPort = 1080;
  }
}

/**
 * Stores the Base64 of "user:password" for the Proxy-authorization header, or an empty string when
 * both parts are empty. For user "a" and password "b", "a:b" is encoded.
 */
private void updateFirewallAuthorization() {

  if (firewallUser.length() == 0 && firewallPassword.length() == 0) {

    firewallAuthorization = "";
  } else {

    CNetCode netcode = new CNetCode(null, new Object());

    netcode.format = CNetCode.fmtBASE64;

    netcode.setDecodedData((firewallUser + ":" + firewallPassword).getBytes());

    try {
      netcode.setAction(CNetCode.netcodeEncodeToString);
    } catch (TelteTixException ex) {
    }

    firewallAuthorization = new String(netcode.getEncodedData());
  }
}

String getFirewallUser() {
  return firewallUser;
}

void setFirewallUser(String newValue) throws TelteTixException {

  synchronized (syncObj) {
    if (connectionState != IDLE && connectionState != DISCONNECTING) {

      throw new TelteTixException(504);
    }
    firewallUser = newValue == null ? "" : newValue;

    // Recomputing here overwrites any value given earlier through setFirewallAuthorization.
    updateFirewallAuthorization();
  }
}

String getFirewallPassword() {
  return firewallPassword;
}

void setFirewallPassword(String newValue) throws TelteTixException {

  synchronized (syncObj) {
    if (connectionState != IDLE && connectionState != DISCONNECTING) {

      throw new TelteTixException(505);
    }
    firewallPassword = newValue == null ? "" : newValue;

    updateFirewallAuthorization();
  }
}

String getFirewallAuthorization() {
  return firewallAuthorization;
}

void setFirewallAuthorization(String newValue) throws TelteTixException {

  synchronized (syncObj) {
    if (connectionState != IDLE && connectionState != DISCONNECTING) {

      throw new TelteTixException(506);
    }
    firewallAuthorization = newValue == null ? "" : newValue;
  }
}

byte[] getFirewallData() {
  return firewallData;
}

/**
 * Copies the given slice so later changes to the caller's array have no effect. Null is stored as
 * the shared BYTE0 marker, which the tunnel compares by reference.
 */
void setFirewallData(byte[] firewallData, int firewallDataOffset, int firewallDataLength) throws TelteTixException {

  synchronized (syncObj) {
    if (connectionState != IDLE && connectionState != DISCONNECTING) {

      throw new TelteTixException(507);
    }

    if (firewallData == null) {

      this.firewallData = CBase.BYTE0;
    } else {

      this.firewallData = new byte[firewallDataLength];

      System.arraycopy(firewallData, firewallDataOffset, this.firewallData, 0, firewallDataLength);
    }
  }
}

void setFirewallData(byte[] firewallData) throws TelteTixException {
  setFirewallData(firewallData, 0, firewallData == null ? 0 : firewallData.length);
}

void setLocalHost(String localHost) throws TelteTixException {
  synchronized (syncObj) {
    ipportNoFirewall.setLocalHost(localHost);
  }
}

String getLocalHost() {
  return ipportNoFirewall.getLocalHost();
}

void setLocalPort(int localPort) throws TelteTixException {
  synchronized (syncObj) {
    ipportNoFirewall.setLocalPort(localPort);
  }
}

int getLocalPort() {
  return ipportNoFirewall.getLocalPort();
}

/**
 * Stays the target even when a proxy is used; the handshake messages carry it.
 */
void setRemoteHost(String newValue) throws TelteTixException {

  synchronized (syncObj) {
    if (connectionState != IDLE && connectionState != DISCONNECTING) {

      throw new TelteTixException(101);
    }
    remoteHost = newValue == null ? "" : newValue;
  }
}

String getRemoteHost() {
  return remoteHost;
}

void setRemotePort(int newValue) throws TelteTixException {

  synchronized (syncObj) {
    if (connectionState != IDLE && connectionState != DISCONNECTING) {

      throw new TelteTixException(100);
    }
    remotePort = newValue;
  }
}

int getRemotePort() {
  return remotePort;
}

/**
 * Start time 0 means no timeout, so a zero timeout always gives the non-blocking mode.
 */
void setConnected(boolean newValue) throws TelteTixException {

  synchronized (syncObj) {
    if (newValue) {
      if (connectionState == CONNECTING) {

        throw new TelteTixException(1105);
      } else if (connectionState == CONNECTED) {

        throw new TelteTixException(104);
      }
    }
    setConnected(newValue, timeout == 0 ? 0 : System.currentTimeMillis());
  }
}

/**
 * Points the inner port at the proxy when a firewall type is set, otherwise at the target itself.
 */
void setConnected(boolean newValue, long start) throws TelteTixException {

  if (newValue) {

    if (firewallType != FIREWALL_NONE) {

      ipportNoFirewall.setRemoteHost(firewallHost);

      ipportNoFirewall.setRemotePort(firewallPort);
    } else {

      ipportNoFirewall.setRemoteHost(remoteHost);

      ipportNoFirewall.setRemotePort(remotePort);
    }

    connectionState = CONNECTING;

    // Clears the last error so the check after the wait sees only errors from this attempt.
    pendingException = null;
  } else {

    // Disconnecting an inner port that is already idle returns without changing the state or
    // waiting.
    if (ipportNoFirewall.isIdle()) {

      return;
    }
    connectionState = DISCONNECTING;
  }

  flowingState = start == 0 ? NOT_BLOCKING : BLOCKING;

  // Saved so the loop below can wait until a handler moves connectionState to another value.
  int lastState = connectionState;
  ipportNoFirewall.setTimeout(timeout);

  try {

    ipportNoFirewall.setConnected(newValue, start);
  } catch (TelteTixException ex) {

    // The inner call failed, so no event will move the state; reset it here.
    connectionState = IDLE;

    throw ex;
  }

  // if the class is in async mode return control to user
  if (flowingState == NOT_BLOCKING)
    return;

  // Returns once an event handler sets CONNECTED or IDLE, or resets after disconnecting. A timeout
  // or error from the wait tears down the inner connection.
  while (lastState == connectionState) {

    try {

      waitWhileProcessingEvents(start);
    } catch (TelteTixException ex) {

      connectionState = IDLE;

      ipportNoFirewall.setConnected(false,0);

      throw ex;
    }
  }

  // A negotiation can fail while the inner connection is still being made, before the loop
  // above ever waits; its error is pending then.
  if (newValue && connectionState == IDLE && pendingException != null)
    throw pendingException;
}

boolean getConnected() {
  return connectionState == CONNECTED;
}

/**
 * The value reaches the inner port now only when CONNECTED; otherwise reportConnected applies it
 * later.
 */
void setAcceptData(boolean newValue) {

  synchronized (syncObj) {

    acceptData = newValue;

    if (connectionState == CONNECTED) {

      ipportNoFirewall.setAcceptData(newValue);
    }
  }
}

boolean getAcceptData() {
  return acceptData;
}

void setEOL(byte[] eol) {
  setEOL(eol, 0, eol == null ? 0 : eol.length);

}

/**
 * Copies the given slice; null stores the empty BYTE0 marker.
 */
public void setEOL(byte[] eol, int eolOffset, int eolLength) {

  synchronized (syncObj) {

    if (eol == null)

      this.eol = CBase.BYTE0;
    else {

      this.eol = new byte[eolLength];

      System.arraycopy(eol, eolOffset, this.eol, 0, eolLength);
    }
    if (connectionState == CONNECTED) {

      ipportNoFirewall.setEOL(this.eol);
    }
  }
}

byte[] getEOL() {
  return eol;
}

void setDataToSend(byte[] text) throws TelteTixException {
  setDataToSend(text, 0, text.length);
}

/**
 * Sending is refused until the handshake is done, so user data can't interleave with proxy
 * messages.
 */
void setDataToSend(byte[] text, int textOffset, int textLength) throws TelteTixException {

  synchronized (syncObj) {

    if (connectionState != CONNECTED) {

      throw new TelteTixException(1117);
    }
    ipportNoFirewall.setDataToSend(text, textOffset, textLength);
  }
}

void setDataToSend(byte[] text, long start, int reportMode) throws TelteTixException {
  setDataToSend(text, 0, text.length, start, reportMode);
}

void setDataToSend(byte[] text, int textOffset, int textLength, long start, int reportMode) throws TelteTixException {

  synchronized (syncObj) {

    if (connectionState != CONNECTED) {

      throw new TelteTixException(1117);
    }
    ipportNoFirewall.setDataToSend(text, textOffset, textLength, start, reportMode);
  }
}

/**
 * Reports 0 during the handshake, so bytes from proxy messages are not counted.
 */
int getBytesSent() {

  synchronized (syncObj) {

    if (connectionState == CONNECTED)
      return ipportNoFirewall.getBytesSent();
    else
      return 0;
  }
}

void setMaxLineLength(int maxLineLength) {

  synchronized (syncObj) {

    this.maxLineLength = maxLineLength;

    if (connectionState == CONNECTED) {

      ipportNoFirewall.setMaxLineLength(maxLineLength);
    }
  }
}

int getMaxLineLength() {
  return maxLineLength;
}

void setLinger(boolean linger) throws TelteTixException {
  synchronized (syncObj) {

    ipportNoFirewall.setLinger(linger);
  }
}

boolean getLinger() {
  return ipportNoFirewall.getLinger();
}

void setKeepAlive(boolean keepAlive) {
  synchronized (syncObj) {

    ipportNoFirewall.setKeepAlive(keepAlive);
  }
}

boolean getKeepAlive() {
  return ipportNoFirewall.getKeepAlive();
}

void setInBufferSize(int inBufferSize) throws TelteTixException {
  synchronized (syncObj) {

    ipportNoFirewall.setInBufferSize(inBufferSize);
  }
}

int getInBufferSize() {
  return ipportNoFirewall.getInBufferSize();
}

void setOutBufferSize(int outBufferSize) throws TelteTixException {
  synchronized (syncObj) {

    ipportNoFirewall.setOutBufferSize(outBufferSize);
  }
}

int getOutBufferSize() {
  return ipportNoFirewall.getOutBufferSize();
}

/**
 * Forwards a zero timeout only when CONNECTED, so a handshake in progress keeps its timeout.
 * notifyAll wakes any thread waiting on syncObj so it sees the new value.
 */
void setTimeout(int timeout) {

  synchronized (syncObj) {

    this.timeout = timeout;

    if (timeout > 0 || connectionState == CONNECTED) {

      ipportNoFirewall.setTimeout(timeout);
    }
    syncObj.notifyAll();
  }
}

int getTimeout() {
  return timeout;
}

/**
 * Builds "CONNECT host:port HTTP/1.0", an optional basic proxy-authorization line, then
 * firewallData as raw header text and a blank line. The data needs its own line ends, or the final
 * "\r\n" merges with it.
 */
private void sendTunnelConnectSequence() throws TelteTixException {

  StringBuffer buf = new StringBuffer();

  buf.append("CONNECT " + remoteHost + ":" + remotePort);

  buf.append(" " + httpVersion + "\r\n");

  if (firewallAuthorization.length() != 0)
    buf.append("Proxy-authorization: basic " + firewallAuthorization + "\r\n");

  if (firewallData != CBase.BYTE0)
    buf.append(new String(firewallData));

  buf.append("\r\n");

  ipportNoFirewall.setDataToSend(buf.toString().getBytes());
}

/**
 * The first complete line is the status line; a carriage return left before the line end is
 * dropped. Later lines are headers and are skipped until one is empty or starts with a carriage
 * return.
 */
private void handleTunnelDataIn(byte[] text, boolean EOL) throws TelteTixException {

  if (firewallStatusLine == null) {

    if (EOL) {

      int length = text.length;

      if (text[text.length - 1] == 13)
        length--;

      if (allDataIn.length() == 0)

        firewallStatusLine = new String(text, 0, length);
      else

        firewallStatusLine = allDataIn.toString() + new String(text, 0, length);

    } else {

      allDataIn.append(new String(text));
    }
  } else if ( EOL && (text.length == 0 || text[0] == 13) ) {

    try {
      // In "HTTP/1.0 200 OK" index 9 is the first status digit, so any 2xx code counts as success.
      // A line shorter than ten characters gives error 508.
      if (firewallStatusLine.charAt(9) == '2') {
        // Success case
        connectionState = CONNECTED;

        reportConnected();
      } else {
        // Failure case
        throw new TelteTixException(118,
            firewallStatusLine);
      }
    } catch (IndexOutOfBoundsException iex) {
      throw new TelteTixException(508);
    }

  }
}

/**
 * Sends version 4, command 1 (connect), the port high byte first, four IPv4 octets, then the user
 * name and a zero byte. For user "bob" that is 9 + 3 = 12 bytes.
 */
private void sendSocks4ConnectSequence() throws TelteTixException {

  byte[] address = getSocksRemoteAddress();

  if (address[0] != IPV4ID) {

    throw new TelteTixException(118, "Only regular ip addresses are accepted.");
  }
  byte[] buf = new byte[9 + firewallUser.length()];

  buf[0] = 4;

  buf[1] = 1;

  buf[2] = (byte) (remotePort >> 8);
  buf[3] = (byte) (remotePort & 0xff);

  System.arraycopy(address, 1, buf, 4, 4);

  System.arraycopy(firewallUser.getBytes(), 0, buf, 8, firewallUser.length());

  buf[buf.length - 1] = 0;

  ipportNoFirewall.setDataToSend(buf);
}

/**
 * Expects the 8-byte reply: byte 0 must be zero and byte 1 is the reply code.
 */
private void handleSocks4DataIn(byte[] text, boolean EOL) throws TelteTixException {

  if (text[0] != 0) {

    firewallState = NOT_PERTINENT;

    throw new TelteTixException(508);
  } else if (text[1] == socks4BaseCode) {

    connectionState = CONNECTED;

    reportConnected();
  } else {

    String errorMessage;
    try {
      // A code outside 91 to 93 falls outside the table, and only the number is reported.
      errorMessage = text[1] + ": " + socks4Error[text[1] - socks4BaseCode];
    } catch (ArrayIndexOutOfBoundsException aie) {
      errorMessage = text[1] + ": ";
    }

    throw new TelteTixException(118, errorMessage);
  }
}

/**
 * Tries plain SOCKS4 first; only the non-IPv4 error (code 118) from that attempt leads to the
 * SOCKS4A form.
 */
private void sendSocks4AConnectSequence() throws TelteTixException {

  try {

    sendSocks4ConnectSequence();
  } catch (TelteTixException ex) {

    if (ex.getCode() != 118)
      throw ex;

    byte[] address = getSocksRemoteAddress();
    int addressLength = address.length;

    byte[] buf = new byte[ 8 + firewallUser.length() + 1 + (addressLength - 2) + 1 ];

    buf[0] = 4;
    buf[1] = 1;

    buf[2] = (byte) (remotePort >> 8);
    buf[3] = (byte) (remotePort & 0xff);

    buf[6] = buf[5] = buf[4] = 0;
    buf[7] = 1;

    System.arraycopy(firewallUser.getBytes(), 0, buf, 8, firewallUser.length());
    buf[8 + firewallUser.length()] = 0;

    // Skips the type and length bytes of the domain form to copy only the host name.
    System.arraycopy(address, 2, buf, 8 + firewallUser.length() + 1, addressLength - 2);

    buf[buf.length - 1] = 0;

    ipportNoFirewall.setDataToSend(buf);
  }
}

/**
 * Offers version 5 with two methods: 0 (no authentication) and 2 (user and password). The proxy
 * answers with two bytes naming its choice.
 */
private void sendSocks5ImplementedAuthenticationMethodsSequence() throws TelteTixException {

  byte[] buf = new byte[4];

  buf[0] = 5;

  buf[1] = 2;

  buf[2] = 0;
  buf[3] = 2;

  ipportNoFirewall.setDataToSend(buf);
}

/**
 * The user and password are each preceded by a one-byte length, after the version 1 of this
 * sub-negotiation (RFC 1929).
 */
private void sendSocks5UserPasswordAuthenticationSequence() throws TelteTixException {

  // Lengths are cast to one byte each, since each length field is a single byte.
  byte lengthUser = (byte) firewallUser.length();
  byte lengthPassword = (byte) firewallPassword.length();

  byte[] buf = new byte[3 + lengthUser + lengthPassword];

  buf[0] = 1;

  buf[1] = lengthUser;

  System.arraycopy(firewallUser.getBytes(), 0, buf, 2, lengthUser);

  buf[2 + lengthUser] = lengthPassword;

  System.arraycopy(firewallPassword.getBytes(), 0, buf, 3 + lengthUser, lengthPassword);

  ipportNoFirewall.setDataToSend(buf);
}

// Builds a SOCKS address: type 1 with four IPv4 octets, or type 3 with a length-prefixed host name.
private byte[] getSocksRemoteAddress() {

  StringTokenizer st = new StringTokenizer(remoteHost, ".");

  byte[] address = new byte[IPV4ID + 4];
  address[0] = IPV4ID;

  int octetIndex = 1;

  while (st.hasMoreTokens()) {

    // A fifth dot-separated part means the host can't be an IPv4 address.
    if (octetIndex > 4) {
      octetIndex = 6;
      break;
    }
    try {
      int octet = Integer.parseInt(st.nextToken());
      if (octet < 0 || octet > 255)
        octetIndex = 6;
      else
        address[octetIndex++] = (byte) octet;
    } catch (NumberFormatException e) {
      octetIndex = 6;
    }
  }

  if (octetIndex == 6) {

    byte length = (byte) remoteHost.length();
    address = new byte[2 + length];
    address[0] = DOMAIN_NAME_ID;
    address[1] = length;
    System.arraycopy(remoteHost.getBytes(), 0, address, 2, length);
  }
  return address;
}

/**
 * Sends version 5, command 1 (connect), a reserved zero, the address from getSocksRemoteAddress,
 * then the port high byte first.
 */
private void sendSocks5ConnectSequence() throws TelteTixException {

  byte[] address = getSocksRemoteAddress();
  int addressSize = address.length;

  byte[] buf = new byte[5 + addressSize];

  buf[0] = 5;

  buf[1] = 1;

  buf[2] = 0;

  System.arraycopy(address, 0, buf, 3, addressSize);

  buf[3 + addressSize] = (byte) (remotePort >> 8);
  buf[4 + addressSize] = (byte) (remotePort & 0xff);

  ipportNoFirewall.setDataToSend(buf);
}

private void handleSocks5DataIn(byte[] text, boolean EOL) throws TelteTixException {

  // The version byte is not checked in WAITING_CONNECT_REPLY_ADDRESS, because that chunk is the
  // rest of the bound address, not a new reply. The user/password reply has version 1.
  if (text[0] != (firewallState == WAITING_AUTHENTICATION_RESULT ? 1 : 5) && firewallState != WAITING_CONNECT_REPLY_ADDRESS) {

    firewallState = NOT_PERTINENT;

    throw new TelteTixException(508);
  }

  // Method 2 leads to user and password authentication, and method 0 goes straight to the connect
  // request. 0xff means the proxy accepts neither offered method.
  if (firewallState == WAITING_AUTHENTICATION_METHOD_TO_USE) {

    if (text[1] == 2) {

      firewallState = WAITING_AUTHENTICATION_RESULT;

      sendSocks5UserPasswordAuthenticationSequence();
    } else if (text[1] == 0) {

      firewallState = WAITING_CONNECT_REPLY;

      // Five bytes is the head of the connect reply that WAITING_CONNECT_REPLY reads: version,
      // reply code, reserved, address type and first address byte.
      ipportNoFirewall.setMaxLineLength(5);

      sendSocks5ConnectSequence();
    } else if (text[1] == (byte) 0xff) {

      firewallState = NOT_PERTINENT;

      throw new TelteTixException(118, "No acceptable authentication methods.");
    } else {

      throw new TelteTixException(508);

    }
  } else if (firewallState == WAITING_AUTHENTICATION_RESULT) {

    // Byte 1 of the authentication reply is its status; 0 accepts the user.
    if (text[1] == 0) {

      firewallState = WAITING_CONNECT_REPLY;

      ipportNoFirewall.setMaxLineLength(5);

      sendSocks5ConnectSequence();
    } else {

      firewallState = NOT_PERTINENT;

      throw new TelteTixException(118, "User " + firewallUser + " not accepted.");
    }
  } else if (firewallState == WAITING_CONNECT_REPLY) {

    if (text[1] == 0) {

      firewallState = WAITING_CONNECT_REPLY_ADDRESS;

      int addressLength;
      // An IPv4 bound address has 3 octets left plus 2 port bytes, so 5. Otherwise byte 4 is taken
      // as the name length: a length of 11 means 13 more bytes.
      if (text[3] == IPV4ID)
        addressLength = 5;
      else
        addressLength = text[4] + 2;

      ipportNoFirewall.setMaxLineLength(addressLength);
    } else {

      String errorMessage;
      firewallState = NOT_PERTINENT;
      try {
        // Codes 1 to 8 have text; any code outside the table, negative ones included, is reported
        // as "Unassigned".
        errorMessage = text[1] + ": " + socks5Error[text[1]];
      } catch (ArrayIndexOutOfBoundsException aie) {
        errorMessage = text[1] + ": Unassigned";
      }

      throw new TelteTixException(118, errorMessage);
    }

  } else if (firewallState == WAITING_CONNECT_REPLY_ADDRESS) {

    // The rest of the bound address is not used; its arrival ends the handshake.
    connectionState = CONNECTED;

    reportConnected();
  }
}

/**
 * Restores the user's timeout, end-of-line, line length and data settings that the handshake
 * replaced. It then wakes threads waiting on syncObj.
 */
private void setWaitingProperties() {

  ipportNoFirewall.setTimeout(timeout);

  ipportNoFirewall.setEOL(eol);

  ipportNoFirewall.setMaxLineLength(maxLineLength);

  ipportNoFirewall.setAcceptData(acceptData);

  syncObj.notifyAll();
}

/**
 * Runs when the inner port reaches its target, or the proxy when one is set. A failure ends the
 * attempt; otherwise the switch starts the handshake for the chosen type.
 */
final void ipportNoFirewallFireConnected(TelteTixException pendingException) {

  if (pendingException != null) {

    connectionState = IDLE;
    if (this.pendingException == null)
      this.pendingException = pendingException;
    fireConnected(pendingException);
    return;
  }

  try {

    switch (firewallType) {
      case FIREWALL_NONE :
        connectionState = CONNECTED;

        reportConnected();
        break;
      case FIREWALL_TUNNEL :
        // The tunnel reply is read line by line, with the buffers cleared from any earlier
        // attempt.
        ipportNoFirewall.setEOL(CBase.LFB);
        allDataIn.setLength(0);
        firewallStatusLine = null;

        sendTunnelConnectSequence();
        break;
      case FIREWALL_SOCKS4 :
        // Eight bytes is the length of a SOCKS4 reply.
        ipportNoFirewall.setMaxLineLength(8);

        sendSocks4ConnectSequence();
        break;
      case FIREWALL_SOCKS4A :
        ipportNoFirewall.setMaxLineLength(8);

        sendSocks4AConnectSequence();
        break;
      case FIREWALL_SOCKS5 :
        firewallState = WAITING_AUTHENTICATION_METHOD_TO_USE;
        // The method choice reply is two bytes.
        ipportNoFirewall.setMaxLineLength(2);

        sendSocks5ImplementedAuthenticationMethodsSequence();
        break;
    }
  } catch (TelteTixException ex) {

    // Only the first error is kept. In blocking mode, IDLE ends the wait in setConnected, which
    // then throws it. In non-blocking mode the state stays CONNECTING, so the later disconnect
    // event reports it through fireConnected.
    if (this.pendingException == null)
      this.pendingException = ex;
    if (flowingState == BLOCKING)

      connectionState = IDLE;
    try {
      ipportNoFirewall.setConnected(false,0);
    }catch (TelteTixException recursiveEx){
    }
  }
}

/**
 * Once CONNECTED, chunks go straight to the sink. Before that they are handshake replies for the
 * handler of the chosen type.
 */
final void ipportNoFirewallFireDataIn(byte[] text, boolean EOL) {
  if (connectionState == CONNECTED) {
    fireDataIn(text, EOL);
    return;
  }

  // After a handshake error, chunks that arrive while the inner port shuts down are dropped.
  if (pendingException != null) {

    return;
  }

  try {

    switch (firewallType) {
      case FIREWALL_TUNNEL :
        handleTunnelDataIn(text, EOL);
        break;
      case FIREWALL_SOCKS4 :
      case FIREWALL_SOCKS4A :
        handleSocks4DataIn(text, EOL);
        break;
      case FIREWALL_SOCKS5 :
        handleSocks5DataIn(text, EOL);
        break;
    }
  } catch (TelteTixException ex) {

    if (pendingException == null)
      pendingException = ex;
    if (flowingState == BLOCKING)

      connectionState = IDLE;
    try {
      ipportNoFirewall.setConnected(false, 0);
    }catch (TelteTixException recursiveEx){
    }
  }
}

/**
 * Keeps the first error seen. A drop during the handshake counts as a failed connect, with 508
 * when no error is known. Otherwise the sink gets a disconnect carrying the inner port's own
 * error.
 */
final void ipportNoFirewallFireDisconnected(TelteTixException pendingException) {

  if (this.pendingException == null)
    this.pendingException = pendingException;

  if (connectionState == CONNECTING) {

    connectionState = IDLE;
    if (this.pendingException == null)
      this.pendingException = new TelteTixException(508);
    fireConnected(this.pendingException);
  } else if (connectionState != IDLE) {

    connectionState = IDLE;
    fireDisconnected(pendingException);
  }
}

/**
 * Inner errors and ready-to-send events during the handshake stay hidden from the sink.
 */
final void ipportNoFirewallFireError(TelteTixException ex) {

  if (connectionState == CONNECTED)
    fireError(ex);
}

final void ipportNoFirewallFireReadyToSend() {

  if (connectionState == CONNECTED)
    fireReadyToSend();
}

/**
 * Reports the connection first, then restores the user settings on the inner port and wakes any
 * blocked setConnected.
 */
private void reportConnected() {

  fireConnected(null);

  setWaitingProperties();
}

// Event firing methods.

void fireDataOut(int bytesConfirmed, byte[] dataConfirmed) {
}

/**
 * Each fire method maps a TelteTixException to its code and message, or to 0 and "OK" when there
 * is no error.
 */
void fireConnected(TelteTixException ex) {
  if (sink != null)
    if (ex != null)
      sink.fireConnected(ex.getCode(), ex.getMessage());
    else
      sink.fireConnected(0, "OK");
}

void fireDataIn(byte[] text, boolean EOL) {
  if (sink != null)
    sink.fireDataIn(text, EOL);
}

void fireError(TelteTixException ex) {
  if (sink != null)
    sink.fireError(ex.getCode(), ex.getMessage());
}

void fireReadyToSend() {
  if (sink != null)
    sink.fireReadyToSend();
}

void fireDisconnected(TelteTixException ex) {
  if (sink != null)
    if (ex != null)
      sink.fireDisconnected(ex.getCode(), ex.getMessage());
    else
      sink.fireDisconnected(0, "OK");
}

}
