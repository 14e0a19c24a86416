package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class UdpportTest {

  /** An active Udpport on 127.0.0.1 that queues its DataIn events. */
  static Udpport port(BlockingQueue<UdpportDataInEvent> in) throws Exception {
    Udpport port = new Udpport();
    port.addUdpportEventListener(new UdpportEventListener() {
      public void dataIn(UdpportDataInEvent e) { in.add(e); }
      public void error(UdpportErrorEvent e) {}
    });
    port.setLocalHost("127.0.0.1");
    return port;
  }

  @Test
  void sendsAndReceivesDatagramsWithTheSender() throws Exception {
    // poll returns null once its wait runs out, so a datagram that never arrives fails the test at
    // e.datagram.
    BlockingQueue<UdpportDataInEvent> aIn = new LinkedBlockingQueue<>(), bIn = new LinkedBlockingQueue<>();
    Udpport a = port(aIn), b = port(bIn);
    try {
      // a is activated before b reads its local port for the remote end.
      a.setActive(true);
      b.setRemoteHost("127.0.0.1");
      b.setRemoteHost("127.0.0.1");
      b.setRemotePort(a.getLocalPort());
      b.setActive(true);
      b.send("ping".getBytes());
      UdpportDataInEvent e = aIn.poll(5, TimeUnit.SECONDS);
      assertEquals("ping", new String(e.datagram));
      assertEquals("127.0.0.1", e.sourceAddress);
      assertEquals(b.getLocalPort(), e.sourcePort);
      // the remote end may change while active: a answers the sender
      a.setRemoteHost(e.sourceAddress);
      a.setRemotePort(e.sourcePort);
      a.send("pong".getBytes());
      e = bIn.poll(5, TimeUnit.SECONDS);
      assertEquals("pong", new String(e.datagram));
      assertEquals(a.getLocalPort(), e.sourcePort);
    } finally {
      a.setActive(false);
      b.setActive(false);
    }
  }

  @Test
  void aConnectedPortHearsOnlyItsPeer() throws Exception {
    BlockingQueue<UdpportDataInEvent> aIn = new LinkedBlockingQueue<>();
    Udpport a = port(aIn), b = port(new LinkedBlockingQueue<>()), c = port(new LinkedBlockingQueue<>());
    try {
      b.setActive(true);
      a.setUseConnection(true);
      a.setRemoteHost("127.0.0.1");
      a.setRemotePort(b.getLocalPort());
      a.setActive(true);
      c.setRemoteHost("127.0.0.1");
      c.setRemotePort(a.getLocalPort());
      c.setActive(true);
      // The stray datagram is sent first: if a accepted it, the single poll below would return
      // stray instead of peer.
      c.send("stray".getBytes());
      b.setRemoteHost("127.0.0.1");
      b.setRemotePort(a.getLocalPort());
      b.send("peer".getBytes());
      assertEquals("peer", new String(aIn.poll(5, TimeUnit.SECONDS).datagram));
    } finally {
      a.setActive(false);
      b.setActive(false);
      c.setActive(false);
    }
  }
}
