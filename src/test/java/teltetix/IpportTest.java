/*
 * Tests Ipport against a loopback echo server shared by the class. One test runs a connection
 * through line-split and raw data, one covers a refused connect with and without a timeout, and
 * one has a silent peer close during a large blocking send. Trail turns each event into a short
 * string in a queue, so the tests assert on events in the order the bean's threads fire them;
 * ipport() attaches a Trail to a fresh bean, and the daemon and firewall tests reuse both.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Ipport against an echo server in the test (each connection gets back what it sends). */
class IpportTest {

  /**
   * Started once before all tests and closed after them; its port is the target for every connect
   * that should succeed.
   */
  static ServerSocket echo;

  @BeforeAll
  static void startEcho() throws Exception {
    echo = echoServer();
  }

  @AfterAll
  static void stopEcho() throws Exception {
    echo.close();
  }

  /** A loopback server that echoes every byte on each connection it accepts. */
  static ServerSocket echoServer() throws Exception {
    ServerSocket server = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
    // The accept loop ends only when accept throws, which happens once the server socket is
    // closed.
    Thread t = new Thread(() -> {
      while (true) {
        try {
          Socket s = server.accept();
          Thread c = new Thread(() -> {
            // try (s; ...) closes the socket when the peer ends its side (read returns -1) or an
            // error occurs. Each connection has its own thread, so echoes never wait on one
            // another.
            try (s; InputStream in = s.getInputStream()) {
              byte[] b = new byte[4096];
              // Writes back exactly the bytes read, chunk by chunk, so framing into lines is left
              // to the client.
              for (int n; (n = in.read(b)) > 0; ) s.getOutputStream().write(b, 0, n);
            } catch (Exception e) {
            }
          });
          // Daemon threads, so a blocked read or accept never keeps the JVM alive after the tests.
          c.setDaemon(true);
          c.start();
        } catch (Exception e) {
          return;
        }
      }
    });
    t.setDaemon(true);
    t.start();
    return server;
  }

  /** Queues the events as short lines: "connected 0", "data text true", "disconnected 0". */
  static class Trail implements IpportEventListener {
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * A statusCode of 0 means success in these tests; the closed-port test matches a failure as
     * any nonzero integer.
     */
    public void connected(IpportConnectedEvent e) { events.add("connected " + e.statusCode); }
    public void dataIn(IpportDataInEvent e) { events.add("data " + new String(e.text) + " " + e.EOL); }
    public void disconnected(IpportDisconnectedEvent e) { events.add("disconnected " + e.statusCode); }
    public void error(IpportErrorEvent e) { events.add("error " + e.errorCode); }
    public void readyToSend(IpportReadyToSendEvent e) {}

    /**
     * Waits up to 5 seconds. The string nothing turns a missing event into a failed comparison
     * with a readable value instead of a null.
     */
    String next() throws InterruptedException {
      String e = events.poll(5, TimeUnit.SECONDS);
      return e == null ? "nothing" : e;
    }
  }

  static Ipport ipport(Trail trail) throws Exception {
    Ipport port = new Ipport();
    port.addIpportEventListener(trail);
    return port;
  }

  @Test
  void connectsSendsReceivesLinesAndDisconnects() throws Exception {
    Trail trail = new Trail();
    Ipport port = ipport(trail);
    // no timeout: connect returns at once and the outcome comes as events
    port.connect("127.0.0.1", echo.getLocalPort());
    // Connected 0 is awaited before isConnected because connect without a timeout returns before
    // the connection is made.
    assertEquals("connected 0", trail.next());
    assertTrue(port.isConnected());
    // Both lines arrive in one send; the bean splits them on the two-byte EOL into two events,
    // each stripped of the EOL and flagged true.
    port.setEOL("\r\n".getBytes());
    port.send("one\r\ntwo\r\n".getBytes());
    assertEquals("data one true", trail.next());
    assertEquals("data two true", trail.next());
    // without an EOL, data comes as it arrives
    port.setEOL(new byte[0]);
    port.send("three".getBytes());
    assertEquals("data three false", trail.next());
    port.disconnect();
    assertEquals("disconnected 0", trail.next());
    assertFalse(port.isConnected());
  }

  @Test
  void failsOnAClosedPortAndWhenSendingDisconnected() throws Exception {
    // The port is bound and closed at once, so nothing listens on it.
    int closed;
    try (ServerSocket s = new ServerSocket(0)) {
      closed = s.getLocalPort();
    }
    Trail trail = new Trail();
    Ipport port = ipport(trail);
    port.connect("127.0.0.1", closed);
    // Without a timeout the failure comes only as a Connected event with a nonzero status,
    // possibly negative.
    assertTrue(trail.next().matches("connected -?[1-9]\\d*"));
    assertFalse(port.isConnected());
    assertEquals(1117, assertThrows(TelteTixException.class, () -> port.send("x".getBytes())).getCode());
    // with a timeout, connect waits and throws; the bean connects again afterwards
    port.setTimeout(5);
    // Now connect blocks and throws. The same bean then reaches the echo server, so a failed
    // connect leaves it usable.
    assertThrows(TelteTixException.class, () -> port.connect("127.0.0.1", closed));
    assertFalse(port.isConnected());
    port.connect("127.0.0.1", echo.getLocalPort());
    assertTrue(port.isConnected());
    port.disconnect();
  }

  @Test
  void reportsAPeerThatClosesWhileABlockingSendWaitsForRoom() throws Exception {
    // Nothing is ever read from peer, so the socket buffers fill.
    try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
      Trail trail = new Trail();
      Ipport port = ipport(trail);
      // Timeout 20 lets send block while it waits for room; the 64 MiB buffer (64 << 20) keeps the
      // send from completing while the peer reads nothing.
      port.setTimeout(20);
      port.connect("127.0.0.1", server.getLocalPort());
      Socket peer = server.accept();
      assertEquals("connected 0", trail.next());
      // the peer reads nothing, so the send waits for room until the peer closes
      Thread sender = new Thread(() -> {
        try {
          port.send(new byte[64 << 20]);
        } catch (TelteTixException e) {
        }
      });
      sender.start();
      // Gives the send a second to fill the buffers before the peer closes.
      Thread.sleep(1000);
      peer.close();
      // Error events may come first when writes fail; they are skipped until the Disconnected that
      // must follow.
      String e = trail.next();
      while (e.startsWith("error")) e = trail.next();
      assertTrue(e.startsWith("disconnected"), e);
      assertFalse(port.isConnected());
      // The sender's exception is swallowed; the join only waits for the thread to end.
      sender.join(5000);
    }
  }
}
