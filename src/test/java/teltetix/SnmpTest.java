/*
 * Exercises Snmp in two roles: as a manager against an external snmpd process, started once with a
 * temporary config on a free loopback UDP port, and as an agent or trap receiver paired with a
 * second Snmp. A listener pushes events into blocking queues, and next takes them in arrival order
 * with a 5 second wait, so each test asserts the exact sequence of events. Object lists are
 * indexed from 1 and filled through objects, and values are read back as bytes turned into
 * strings. Each test deactivates its Snmp instances in finally blocks.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EventObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Snmp as a manager against Debian's snmpd on a loopback port, and as an agent and trap receiver for a second Snmp. */
class SnmpTest {

  /**
   * Prefix of the system group; the config fixes suffix 5.0 to "agent-under-test" and 6.0 to
   * "lab".
   */
  static final String SYS = "1.3.6.1.2.1.1.";

  /**
   * Static because the agent and its files live for the whole class.
   */
  @TempDir static Path dir;
  static int port;
  static Process server;

  @BeforeAll
  static void startAgent() throws Exception {
    Files.writeString(dir.resolve("snmpd.conf"), "rocommunity public 127.0.0.1\nrwcommunity private 127.0.0.1\n"
        + "sysLocation lab\nsysName agent-under-test\n");
    // SNMP_PERSISTENT_DIR points here so snmpd keeps its state files inside the temporary
    // directory.
    Files.createDirectory(dir.resolve("persist"));
    // Same free-port approach as for TCP, using a UDP socket closed before snmpd binds the port.
    try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      port = s.getLocalPort();
    }
    // -f keeps snmpd in the foreground so the Process handle tracks it, -C skips the default
    // config files, and -Lo logs to stdout, which is redirected to snmpd.log.
    ProcessBuilder pb = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Lo", "-C", "-c", dir.resolve("snmpd.conf").toString(),
        "-p", dir.resolve("snmpd.pid").toString(), "udp:127.0.0.1:" + port)
        .redirectErrorStream(true).redirectOutput(dir.resolve("snmpd.log").toFile());
    pb.environment().put("SNMP_PERSISTENT_DIR", dir.resolve("persist").toString());
    pb.environment().put("MIBS", "");
    server = pb.start();
    // ready once a get request for sysName.0 is answered
    byte[] get = {0x30, 0x26, 2, 1, 0, 4, 6, 'p', 'u', 'b', 'l', 'i', 'c', (byte) 0xa0, 0x19, 2, 1, 1, 2, 1, 0, 2, 1, 0,
        0x30, 0x0e, 0x30, 0x0c, 6, 8, 0x2b, 6, 1, 2, 1, 1, 5, 0, 5, 0};
    try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      // 100 ms per attempt and at most 51 attempts (i from 0 to 50), about 5.1 seconds, before
      // failing with the log contents.
      s.setSoTimeout(100);
      for (int i = 0; ; i++) {
        s.send(new DatagramPacket(get, get.length, InetAddress.getLoopbackAddress(), port));
        try {
          // Any reply counts as ready; its content is not checked.
          s.receive(new DatagramPacket(new byte[1500], 1500));
          return;
        } catch (SocketTimeoutException e) {
          // A dead process fails at once instead of using up the remaining attempts.
          if (i == 50 || !server.isAlive()) throw new IllegalStateException("snmpd: " + Files.readString(dir.resolve("snmpd.log")));
        }
      }
    }
  }

  @AfterAll
  static void stopAgent() throws InterruptedException {
    // snmpd writes its persistent state on the way out
    server.destroy();
    // Waits at most 5 seconds for the process to exit.
    server.waitFor(5, TimeUnit.SECONDS);
  }

  /** An Snmp on 127.0.0.1 that queues its events (but the PDU traces) and talks to remotePort. */
  static Snmp snmp(BlockingQueue<EventObject> events, int remotePort) throws Exception {
    Snmp snmp = new Snmp();
    snmp.addSnmpEventListener(new SnmpEventListener() {
      public void error(SnmpErrorEvent e) { events.add(e); }
      public void getBulkRequest(SnmpGetBulkRequestEvent e) { events.add(e); }
      public void getNextRequest(SnmpGetNextRequestEvent e) { events.add(e); }
      public void getRequest(SnmpGetRequestEvent e) { events.add(e); }
      public void getResponse(SnmpGetResponseEvent e) { events.add(e); }
      public void informRequest(SnmpInformRequestEvent e) { events.add(e); }
      // PDU traces are dropped so the queue holds only the events the tests take with next.
      public void PDUTrace(SnmpPDUTraceEvent e) {}
      public void readyToSend(SnmpReadyToSendEvent e) { events.add(e); }
      public void setRequest(SnmpSetRequestEvent e) { events.add(e); }
      public void trap(SnmpTrapEvent e) { events.add(e); }
    });
    snmp.setLocalHost("127.0.0.1");
    snmp.setRemoteHost("127.0.0.1");
    snmp.setRemotePort(remotePort);
    return snmp;
  }

  @SuppressWarnings("unchecked")
  static <T> T next(BlockingQueue<EventObject> events, Class<T> type) throws InterruptedException {
    // poll returns null after 5 seconds, which fails with the missing type's name; the class must
    // match exactly.
    EventObject e = events.poll(5, TimeUnit.SECONDS);
    assertNotNull(e, "no " + type.getSimpleName());
    assertEquals(type, e.getClass());
    return (T) e;
  }

  static void objects(Snmp snmp, String... ids) throws Exception {
    // The count is set first, and then ids go in at positions 1 to n.
    snmp.setObjCount(ids.length);
    for (int i = 0; i < ids.length; i++) snmp.setObjId(i + 1, ids[i]);
  }

  static String value(Snmp snmp, int i) throws Exception {
    // Uses the platform default charset.
    return new String(snmp.getObjValue(i));
  }

  @Test
  void managerGetsGetsNextAndBulk() throws Exception {
    BlockingQueue<EventObject> events = new LinkedBlockingQueue<>();
    Snmp snmp = snmp(events, port);
    try {
      objects(snmp, SYS + "5.0", SYS + "6.0");
      // The response carries this same id back.
      snmp.setRequestId(7);
      snmp.sendGetRequest();
      SnmpGetResponseEvent r = next(events, SnmpGetResponseEvent.class);
      assertEquals(7, r.requestId);
      assertEquals(0, r.errorStatus);
      assertEquals("public", r.community);
      assertEquals(port, r.sourcePort);
      assertEquals(2, snmp.getObjCount());
      assertEquals(SYS + "5.0", snmp.getObjId(1));
      assertEquals(Snmp.otOctetString, snmp.getObjType(1));
      assertEquals("agent-under-test", value(snmp, 1));
      assertEquals("lab", value(snmp, 2));

      // Get-next on the bare prefix returns the first object after it, and the response replaces
      // the object list.
      objects(snmp, SYS + "5");
      snmp.sendGetNextRequest();
      next(events, SnmpGetResponseEvent.class);
      assertEquals(SYS + "5.0", snmp.getObjId(1));
      assertEquals("agent-under-test", value(snmp, 1));

      // sysDescr.0, sysObjectID.0 and sysUpTime.0 follow the system group's root
      snmp.setSNMPVersion(Snmp.snmpverV2c);
      // Non-repeaters 1 takes the first object once, giving 4.0; the remaining root object is
      // walked 3 times, giving 1.0, 2.0 and 3.0, so there are 1+3=4 objects.
      objects(snmp, SYS + "3.0", "1.3.6.1.2.1.1");
      snmp.setNonRepeaters(1);
      snmp.setMaxRepetitions(3);
      snmp.sendGetBulkRequest();
      next(events, SnmpGetResponseEvent.class);
      assertEquals(4, snmp.getObjCount());
      assertEquals(SYS + "4.0", snmp.getObjId(1));
      assertEquals(SYS + "1.0", snmp.getObjId(2));
      assertEquals(SYS + "2.0", snmp.getObjId(3));
      assertEquals(Snmp.otObjectId, snmp.getObjType(3));
      // An object-id value comes back as dotted text.
      assertTrue(value(snmp, 3).startsWith("1.3.6.1.4.1.8072."), value(snmp, 3));
      assertEquals(SYS + "3.0", snmp.getObjId(4));
      assertEquals(Snmp.otTimeTicks, snmp.getObjType(4));
      // A TimeTicks value comes back as decimal text.
      assertTrue(Long.parseLong(value(snmp, 4)) >= 0);
    } finally {
      // Deactivating closes the socket even when an assertion failed.
      snmp.setActive(false);
    }
  }

  @Test
  void managerSetsAWritableObjectAndGetsErrorStatusForAReadOnlyOne() throws Exception {
    BlockingQueue<EventObject> events = new LinkedBlockingQueue<>();
    Snmp snmp = snmp(events, port);
    try {
      // Writes need the read-write community from the config.
      snmp.setCommunity("private");
      objects(snmp, SYS + "4.0");
      // A set needs a type and a value for each object.
      snmp.setObjType(1, Snmp.otOctetString);
      snmp.setObjValue(1, "ops@example.test".getBytes());
      snmp.sendSetRequest();
      // Error status 0 means the set succeeded; the get below reads the value back.
      assertEquals(0, next(events, SnmpGetResponseEvent.class).errorStatus);
      objects(snmp, SYS + "4.0");
      snmp.sendGetRequest();
      next(events, SnmpGetResponseEvent.class);
      assertEquals("ops@example.test", value(snmp, 1));

      // sysLocation is set in the config, so not writable: notWritable(17) at the second object
      snmp.setSNMPVersion(Snmp.snmpverV2c);
      objects(snmp, SYS + "4.0", SYS + "6.0");
      snmp.setObjType(1, Snmp.otOctetString);
      snmp.setObjValue(1, "x".getBytes());
      snmp.setObjType(2, Snmp.otOctetString);
      snmp.setObjValue(2, "elsewhere".getBytes());
      snmp.sendSetRequest();
      SnmpGetResponseEvent r = next(events, SnmpGetResponseEvent.class);
      // The error index counts from 1, so 2 points at the second object.
      assertEquals(17, r.errorStatus);
      assertEquals(2, r.errorIndex);
    } finally {
      snmp.setActive(false);
    }
  }

  @Test
  void sendsTrapsAndAnInformToASecondSnmp() throws Exception {
    BlockingQueue<EventObject> in = new LinkedBlockingQueue<>(), out = new LinkedBlockingQueue<>();
    // The receiver only listens; once activated, its local port becomes the sender's remote port.
    Snmp receiver = snmp(in, 0);
    receiver.setActive(true);
    Snmp sender = snmp(out, receiver.getLocalPort());
    try {
      sender.setTrapEnterprise("1.3.6.1.4.1.99999");
      sender.setTrapAgentAddress("127.0.0.1");
      sender.setTrapGenericType(Snmp.tgtEnterpriseSpecific);
      sender.setTrapSpecificType(3);
      sender.setTrapTimeStamp(12345);
      objects(sender, "1.3.6.1.4.1.99999.1");
      sender.setObjType(1, Snmp.otInteger);
      // Integer values are given as decimal text, negatives included, and the receiver returns
      // "-5".
      sender.setObjValue(1, "-5".getBytes());
      sender.sendTrap();
      SnmpTrapEvent t = next(in, SnmpTrapEvent.class);
      assertEquals("1.3.6.1.4.1.99999", t.enterprise);
      assertEquals("127.0.0.1", t.agentAddress);
      // The tgtEnterpriseSpecific constant arrives as generic type 6.
      assertEquals(6, t.genericType);
      assertEquals(3, t.specificType);
      assertEquals(12345, t.timeStamp);
      assertEquals(sender.getLocalPort(), t.sourcePort);
      assertEquals("1.3.6.1.4.1.99999.1", receiver.getObjId(1));
      assertEquals(Snmp.otInteger, receiver.getObjType(1));
      assertEquals("-5", value(receiver, 1));

      // a version 2c trap: sysUpTime.0 and snmpTrapOID.0 lead its objects
      sender.setSNMPVersion(Snmp.snmpverV2c);
      objects(sender, SYS + "3.0", "1.3.6.1.6.3.1.1.4.1.0");
      sender.setObjType(1, Snmp.otTimeTicks);
      // 4000000000 is above Integer.MAX_VALUE (2147483647) but within 32-bit unsigned range, so
      // the value must survive unsigned handling.
      sender.setObjValue(1, "4000000000".getBytes());
      sender.setObjType(2, Snmp.otObjectId);
      sender.setObjValue(2, "1.3.6.1.6.3.1.1.5.1".getBytes());
      sender.sendTrap();
      t = next(in, SnmpTrapEvent.class);
      // The community was never set, so the default "public" is sent.
      assertEquals("public", t.community);
      assertEquals(2, receiver.getObjCount());
      assertEquals("4000000000", value(receiver, 1));
      assertEquals("1.3.6.1.6.3.1.1.5.1", value(receiver, 2));

      // the receiver acknowledges an inform with a response of the same id and objects
      sender.setRequestId(40);
      // The inform carries the same object list as the version 2c trap.
      sender.sendInformRequest();
      SnmpInformRequestEvent i = next(in, SnmpInformRequestEvent.class);
      assertEquals(40, i.requestId);
      assertEquals(sender.getLocalPort(), i.sourcePort);
      // The receiver does not reply by itself; answer sends the response to the inform's source.
      answer(receiver, i.requestId, i.sourceAddress, i.sourcePort);
      SnmpGetResponseEvent r = next(out, SnmpGetResponseEvent.class);
      assertEquals(40, r.requestId);
      // The response carries back the objects the receiver took from the inform.
      assertEquals("1.3.6.1.6.3.1.1.4.1.0", sender.getObjId(2));
    } finally {
      sender.setActive(false);
      receiver.setActive(false);
    }
  }

  /** Answers a request with the objects the agent holds. */
  static void answer(Snmp agent, int requestId, String host, int port) throws Exception {
    // Overwrites the agent's remote host and port with the requester's address.
    agent.setRequestId(requestId);
    agent.setRemoteHost(host);
    agent.setRemotePort(port);
    agent.sendGetResponse();
  }

  @Test
  void agentAnswersGetGetNextAndSetRequests() throws Exception {
    BlockingQueue<EventObject> in = new LinkedBlockingQueue<>(), out = new LinkedBlockingQueue<>();
    Snmp agent = snmp(in, 0);
    agent.setActive(true);
    Snmp manager = snmp(out, agent.getLocalPort());
    try {
      objects(manager, "1.3.6.1.4.1.99999.7.0");
      manager.setRequestId(100);
      manager.sendGetRequest();
      SnmpGetRequestEvent g = next(in, SnmpGetRequestEvent.class);
      assertEquals(100, g.requestId);
      assertEquals("public", g.community);
      assertEquals(manager.getLocalPort(), g.sourcePort);
      // The agent's object list holds the requested id; it fills in type and value before
      // answering.
      assertEquals("1.3.6.1.4.1.99999.7.0", agent.getObjId(1));
      agent.setObjType(1, Snmp.otIPAddress);
      // An IP address value is given as dotted text.
      agent.setObjValue(1, "10.1.2.3".getBytes());
      answer(agent, g.requestId, g.sourceAddress, g.sourcePort);
      assertEquals(100, next(out, SnmpGetResponseEvent.class).requestId);
      assertEquals(Snmp.otIPAddress, manager.getObjType(1));
      assertEquals("10.1.2.3", value(manager, 1));

      objects(manager, "1.3.6.1.4.1.99999.8");
      manager.sendGetNextRequest();
      SnmpGetNextRequestEvent n = next(in, SnmpGetNextRequestEvent.class);
      // The request id rose by one after the previous send, from 100 to 101.
      assertEquals(101, n.requestId);
      // The agent answers get-next by appending ".0" to the requested id.
      agent.setObjId(1, agent.getObjId(1) + ".0");
      agent.setObjType(1, Snmp.otGauge32);
      agent.setObjValue(1, "42".getBytes());
      answer(agent, n.requestId, n.sourceAddress, n.sourcePort);
      next(out, SnmpGetResponseEvent.class);
      assertEquals("1.3.6.1.4.1.99999.8.0", manager.getObjId(1));
      assertEquals(Snmp.otGauge32, manager.getObjType(1));
      assertEquals("42", value(manager, 1));

      manager.setCommunity("private");
      objects(manager, "1.3.6.1.4.1.99999.9.0");
      manager.setObjType(1, Snmp.otOctetString);
      manager.setObjValue(1, "new".getBytes());
      manager.sendSetRequest();
      SnmpSetRequestEvent set = next(in, SnmpSetRequestEvent.class);
      assertEquals("private", set.community);
      // The set request's value is already in the agent's object list when the event fires.
      assertEquals("new", value(agent, 1));
      answer(agent, set.requestId, set.sourceAddress, set.sourcePort);
      // The third request from this manager, so its id is 102.
      assertEquals(102, next(out, SnmpGetResponseEvent.class).requestId);
      assertEquals("new", value(manager, 1));
    } finally {
      manager.setActive(false);
      agent.setActive(false);
    }
  }

  @Test
  void agentReportsMalformedMessagesAndKeepsListening() throws Exception {
    BlockingQueue<EventObject> in = new LinkedBlockingQueue<>();
    Snmp agent = snmp(in, 0);
    agent.setActive(true);
    byte[] emptyOid = {0x30, 0x1e, 2, 1, 0, 4, 6, 'p', 'u', 'b', 'l', 'i', 'c', (byte) 0xa0, 0x11, 2, 1, 1, 2, 1, 0, 2, 1, 0,
        0x30, 6, 0x30, 4, 6, 0, 5, 0};
    byte[] version3 = emptyOid.clone();
    // A copy with one byte changed, which yields error 305 instead of 446.
    version3[4] = 3;
    // the message ends inside its first element, though the datagram goes on
    byte[] cut = {0x30, 3, 2, 4, 0, 0, 0, 0};
    try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      // Sent back to back; the agent raises one error event per datagram, in send order.
      for (byte[] m : new byte[][] {emptyOid, version3, cut}) {
        s.send(new DatagramPacket(m, m.length, InetAddress.getLoopbackAddress(), agent.getLocalPort()));
      }
      assertEquals(446, next(in, SnmpErrorEvent.class).errorCode);
      assertEquals(305, next(in, SnmpErrorEvent.class).errorCode);
      assertEquals(447, next(in, SnmpErrorEvent.class).errorCode);
      // This manager's own events go to a queue that is never read.
      Snmp manager = snmp(new LinkedBlockingQueue<>(), agent.getLocalPort());
      objects(manager, SYS + "5.0");
      manager.sendGetRequest();
      // The datagram is already sent, so deactivating now does not stop the agent from receiving
      // it.
      manager.setActive(false);
      // getRequestId already holds the next id, so one less is the id just sent.
      assertEquals(manager.getRequestId() - 1, next(in, SnmpGetRequestEvent.class).requestId);
    } finally {
      agent.setActive(false);
    }
  }
}
