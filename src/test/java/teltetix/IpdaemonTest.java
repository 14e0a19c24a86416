package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** Ipdaemon on a loopback port, with Ipport beans as its clients. */
class IpdaemonTest {

  /** Queues the events as short lines: "request", "connected 3 0", "data 3 text true", ... */
  static class Trail implements IpdaemonEventListener {
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    volatile boolean refuse;
    public void connected(IpdaemonConnectedEvent e) { events.add("connected " + e.connectionId + " " + e.statusCode); }
    public void connectionRequest(IpdaemonConnectionRequestEvent e) { e.accept = !refuse; events.add("request"); }
    public void dataIn(IpdaemonDataInEvent e) { events.add("data " + e.connectionId + " " + new String(e.text) + " " + e.EOL); }
    public void disconnected(IpdaemonDisconnectedEvent e) { events.add("disconnected " + e.connectionId + " " + e.statusCode); }
    public void error(IpdaemonErrorEvent e) { events.add("error " + e.errorCode); }
    public void readyToSend(IpdaemonReadyToSendEvent e) {}

    String next() throws InterruptedException {
      String e = events.poll(5, TimeUnit.SECONDS);
      return e == null ? "nothing" : e;
    }
  }

  /** Connects a client (waiting up to 5 seconds) and gives the id the daemon gave it. */
  static int accept(Trail trail, Ipport client, int port) throws Exception {
    client.setTimeout(5);
    client.connect("127.0.0.1", port);
    assertEquals("request", trail.next());
    String connected = trail.next();
    assertTrue(connected.matches("connected \\d+ 0"), connected);
    return Integer.parseInt(connected.split(" ")[1]);
  }

  @Test
  void acceptsConnectionsTalksToEachAndDropsOne() throws Exception {
    Trail trail = new Trail();
    Ipdaemon daemon = new Ipdaemon();
    daemon.addIpdaemonEventListener(trail);
    daemon.setLocalHost("127.0.0.1");
    daemon.setListening(true);
    int port = daemon.getLocalPort();
    assertTrue(port > 0);
    IpportTest.Trail aTrail = new IpportTest.Trail(), bTrail = new IpportTest.Trail();
    Ipport a = IpportTest.ipport(aTrail), b = IpportTest.ipport(bTrail);
    try {
      int aId = accept(trail, a, port), bId = accept(trail, b, port);
      assertTrue(aId != bId);
      assertEquals(2, daemon.getConnectionCount());
      assertEquals("connected 0", aTrail.next());
      assertEquals("connected 0", bTrail.next());
      // data comes in per connection, split on each one's EOL
      daemon.setEOL(aId, "\n".getBytes());
      a.send("from a\n".getBytes());
      assertEquals("data " + aId + " from a true", trail.next());
      // an EOL given as part of a buffer
      daemon.setEOL(aId, "[\r\n]".getBytes(), 1, 2);
      a.send("again\r\n".getBytes());
      assertEquals("data " + aId + " again true", trail.next());
      b.send("from b".getBytes());
      assertEquals("data " + bId + " from b false", trail.next());
      // sending goes to that connection alone
      daemon.send(bId, "to b\n".getBytes());
      assertEquals("data to b\n false", bTrail.next());
      assertEquals(0, aTrail.events.size());
      assertEquals(b.getLocalPort(), daemon.getRemotePort(bId));
      // dropping one leaves the other
      daemon.disconnect(aId);
      assertEquals("disconnected " + aId + " 0", trail.next());
      assertEquals("disconnected 0", aTrail.next());
      assertEquals(1, daemon.getConnectionCount());
      assertTrue(daemon.isConnected(bId));
      assertEquals(127, assertThrows(TelteTixException.class, () -> daemon.send(aId, "x".getBytes())).getCode());
      // a listener that clears accept turns the connection away
      trail.refuse = true;
      a.connect("127.0.0.1", port);
      assertEquals("request", trail.next());
      assertEquals("connected 0", aTrail.next());
      assertEquals("disconnected 0", aTrail.next());
      assertEquals(0, trail.events.size());
      assertEquals(1, daemon.getConnectionCount());
      // once it stops listening, no one else gets in
      daemon.setListening(false);
      assertFalse(daemon.isListening());
      Thread.sleep(300);
      assertThrows(TelteTixException.class, () -> a.connect("127.0.0.1", port));
    } finally {
      daemon.setListening(false);
      b.disconnect();
    }
  }
}
