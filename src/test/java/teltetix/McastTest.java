/*
 * Exercises a multicast bean over loopback. The helper builds an instance whose listener pushes
 * each received datagram event onto the caller's queue and ignores error and ready-to-send events.
 * The first test joins the group with one instance, sends from a second, and reads the result off
 * the queue. A send is rejected until the bean is active, so setActive comes before joining or
 * sending, and each test deactivates its beans in a finally block.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** Two Mcast beans in one group on the loopback interface. */
class McastTest {

  static final String GROUP = "239.255.42.99";

  /** An Mcast on the loopback interface, bound to localPort, that sends to the group's port. */
  static Mcast mcast(BlockingQueue<McastDataInEvent> in, int localPort, int port) throws Exception {
    Mcast mcast = new Mcast();
    mcast.addMcastEventListener(new McastEventListener() {
      public void dataIn(McastDataInEvent e) { in.add(e); }
      public void error(McastErrorEvent e) {}
      public void readyToSend(McastReadyToSendEvent e) {}
    });
    mcast.setSendInterface("127.0.0.1");
    mcast.setTimeToLive(0);
    mcast.setLocalPort(localPort);
    mcast.setRemoteHost(GROUP);
    mcast.setRemotePort(port);
    return mcast;
  }

  @Test
  void joinsAGroupAndSendsAndReceivesDatagrams() throws Exception {
    int port;
    // Binding port 0 lets the system pick a free port, and closing the socket hands that number to
    // the receiver, which both listens on it and is the sender's target.
    try (DatagramSocket s = new DatagramSocket(0)) {
      port = s.getLocalPort();
    }
    BlockingQueue<McastDataInEvent> in = new LinkedBlockingQueue<>(), senderIn = new LinkedBlockingQueue<>();
    Mcast receiver = mcast(in, port, port), sender = mcast(senderIn, 0, port);
    // A send on a bean that has not been activated throws, and the test expects code 3109.
    assertEquals(3109, assertThrows(TelteTixException.class, () -> sender.send("x".getBytes())).getCode());
    try {
      receiver.setActive(true);
      receiver.setMulticastGroup(GROUP);
      assertEquals(GROUP, receiver.getMulticastGroup());
      sender.setActive(true);
      sender.send("hello group".getBytes());
      // poll returns null after 5 s with nothing received, so a lost datagram surfaces as a
      // NullPointerException on the next line.
      McastDataInEvent e = in.poll(5, TimeUnit.SECONDS);
      assertEquals("hello group", new String(e.datagram));
      assertEquals("127.0.0.1", e.sourceAddress);
      // The sender was set up with local port 0, so the reported source port must match whatever
      // getLocalPort returns while the sender is active.
      assertEquals(sender.getLocalPort(), e.sourcePort);
    } finally {
      receiver.setActive(false);
      sender.setActive(false);
    }
  }

  @Test
  void leavingTheGroupClearsIt() throws Exception {
    Mcast mcast = mcast(new LinkedBlockingQueue<>(), 0, 0);
    try {
      mcast.setActive(true);
      mcast.setMulticastGroup(GROUP);
      // A leading "-" on the group name leaves that group, after which the getter reports an empty
      // string.
      mcast.setMulticastGroup("-" + GROUP);
      assertEquals("", mcast.getMulticastGroup());
    } finally {
      mcast.setActive(false);
    }
  }
}
