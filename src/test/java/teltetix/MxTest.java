/*
 * Runs a local dnsmasq as the DNS server for Mx lookups. startServer picks a port free for both
 * UDP and TCP, starts the server with fixed MX, host and alias records, and polls it until it
 * answers; stopServer ends it after all tests. The mx helper points a bean at that server and
 * collects response events on a queue, which next reads with a 5 s limit. The tests check the
 * preferred server, the fields of each MX answer, the status for names without MX records or
 * unknown names, and the timeout error against a server that never replies.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mx against Debian's dnsmasq, run in the foreground on a loopback port with MX records of its own. */
class MxTest {

  @TempDir static Path dir;
  static int port;
  static Process server;

  @BeforeAll
  static void startServer() throws Exception {
    // dnsmasq takes the port for UDP and TCP
    do {
      // Port 0 yields a free UDP port, and the loop repeats until that number is also free for TCP
      // on loopback.
      try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
        port = s.getLocalPort();
      }
    } while (!tcpFree(port));
    // -k keeps dnsmasq in the foreground so the Process handle is the server itself. The empty
    // config, --no-resolv and --no-hosts keep outside data out of the answers, and --local makes
    // it answer example.test on its own. mail2 at 200 is listed before mail1 at 10, so the
    // configured order differs from precedence order.
    server = new ProcessBuilder("/usr/sbin/dnsmasq", "-k", "--conf-file=/dev/null", "--no-resolv", "--no-hosts",
        "--listen-address=127.0.0.1", "--bind-interfaces", "--port=" + port, "--user=" + System.getProperty("user.name"),
        "--pid-file=" + dir.resolve("dnsmasq.pid"), "--log-facility=-", "--local=/example.test/", "--local-ttl=1000",
        "--mx-host=example.test,mail2.example.test,200", "--mx-host=example.test,mail1.example.test,10",
        "--host-record=nomx.example.test,127.0.0.2", "--cname=alias.example.test,nomx.example.test")
        .redirectErrorStream(true).redirectOutput(dir.resolve("dnsmasq.log").toFile()).start();
    // ready once an MX query is answered
    byte[] query = {0, 1, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 4, 't', 'e', 's', 't', 0, 0, 15, 0, 1};
    // Each try waits 100 ms, and with i running from 0 to 50 the wait is about 5 s in all.
    try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      s.setSoTimeout(100);
      for (int i = 0; ; i++) {
        s.send(new DatagramPacket(query, query.length, InetAddress.getLoopbackAddress(), port));
        try {
          s.receive(new DatagramPacket(new byte[512], 512));
          return;
        } catch (SocketTimeoutException e) {
          // The log is included in the exception so a failed start shows dnsmasq's own message.
          if (i == 50 || !server.isAlive()) throw new IllegalStateException("dnsmasq: " + Files.readString(dir.resolve("dnsmasq.log")));
        }
      }
    }
  }

  /**
   * Binding succeeds only if nothing holds the port on loopback, and try-with-resources releases
   * it at once.
   */
  static boolean tcpFree(int port) {
    try (ServerSocket s = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  @AfterAll
  static void stopServer() throws InterruptedException {
    server.destroy();
    server.waitFor(5, TimeUnit.SECONDS);
  }

  static Mx mx(BlockingQueue<MxResponseEvent> responses, int timeout) throws Exception {
    Mx mx = new Mx();
    mx.addMxEventListener(new MxEventListener() {
      public void error(MxErrorEvent e) {}
      public void response(MxResponseEvent e) { responses.add(e); }
    });
    mx.setLocalHost("127.0.0.1");
    mx.setDNSServer("127.0.0.1");
    mx.setDNSPort(port);
    mx.setTimeout(timeout);
    return mx;
  }

  static MxResponseEvent next(BlockingQueue<MxResponseEvent> responses) throws InterruptedException {
    MxResponseEvent e = responses.poll(5, TimeUnit.SECONDS);
    assertNotNull(e, "no response");
    return e;
  }

  @Test
  void resolvesTheMailServersOfADomain() throws Exception {
    BlockingQueue<MxResponseEvent> responses = new LinkedBlockingQueue<>();
    Mx mx = mx(responses, 5);
    mx.resolve("someone@example.test");
    // The preferred server is mail1, at precedence 10, even though mail2 was configured first.
    assertEquals("mail1.example.test", mx.getMailServer());
    assertEquals("someone@example.test", mx.getEmailAddress());
    MxResponseEvent a = next(responses), b = next(responses);
    // The two responses may arrive in either order, so they are swapped into precedence order
    // before checking.
    if (a.precedence > b.precedence) {
      MxResponseEvent t = a;
      a = b;
      b = t;
    }
    assertEquals("example.test", a.domain);
    assertEquals("mail1.example.test", a.mailServer);
    assertEquals(10, a.precedence);
    // 1000 is the value passed with --local-ttl.
    assertEquals(1000, a.timeToLive);
    assertEquals(0, a.statusCode);
    assertEquals("mail2.example.test", b.mailServer);
    assertEquals(200, b.precedence);
    assertEquals(a.requestId, b.requestId);
    // There were exactly two MX records, so no third response may be queued.
    assertNull(responses.poll());

    // without a timeout the call returns at once and the answer carries the request's id
    mx.setTimeout(0);
    // The id read before resolve is the one the next request carries, and both of its answers must
    // report it.
    int id = mx.getRequestId();
    mx.resolve("example.test");
    assertEquals(id, next(responses).requestId);
    assertEquals(id, next(responses).requestId);
  }

  @Test
  void reportsDomainsWithoutMailServersAndTimesOutWithoutAServer() throws Exception {
    BlockingQueue<MxResponseEvent> responses = new LinkedBlockingQueue<>();
    Mx mx = mx(responses, 5);
    mx.resolve("nomx.example.test");
    MxResponseEvent e = next(responses);
    // nomx has an address record but no MX record, which gives status 100, and the mail server is
    // left empty.
    assertEquals(100, e.statusCode);
    assertEquals("No mail servers were found.", e.description);
    assertEquals("nomx.example.test", e.domain);
    assertEquals("", mx.getMailServer());

    mx.resolve("alias.example.test"); // the answer holds only the alias record
    e = next(responses);
    assertEquals(100, e.statusCode);
    assertEquals("alias.example.test", e.domain);
    assertEquals("No mail servers were found.", mx.getStatus());

    mx.resolve("none.example.test");
    e = next(responses);
    // An unknown name gives the server's status 3, and the bean's status takes the same
    // description.
    assertEquals(3, e.statusCode);
    assertEquals("Name error", e.description);
    assertEquals("none.example.test", e.domain);
    assertEquals("Name error", mx.getStatus());

    // A bound socket that never replies stands in as the server, and with a 1 s timeout resolve
    // throws 301.
    try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      mx.setDNSPort(silent.getLocalPort());
      mx.setTimeout(1);
      assertEquals(301, assertThrows(TelteTixException.class, () -> mx.resolve("example.test")).getCode());
    }
  }
}
