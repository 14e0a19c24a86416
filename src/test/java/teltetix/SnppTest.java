/*
 * Checks the Snpp bean against a stub SNPP server that startServer launches once for the class on
 * a free loopback port. Each test reads back both the page file the stub writes and the events the
 * bean raises. The snpp helper builds a fresh client for each test, pointed at that port, and
 * appends every PITrail and error event to a list. In that list, direction 0 marks a line the bean
 * sent, 1 a server reply and 2 the bean's own status text.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Snpp against stubs/SnppStub.java, which takes pages for pager ids 1234 and 5678 and records them in a file. */
class SnppTest {

  @TempDir static Path dir;
  static Path pages;
  static int port;
  static Process server;

  @BeforeAll
  static void startServer() throws Exception {
    pages = dir.resolve("pages.txt");
    // Port 0 makes the system pick a free port; the socket is closed right away so the stub
    // process can bind that same port.
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = s.getLocalPort();
    }
    server = Stubs.start(dir.resolve("snpp.log"), "127.0.0.1", port, "SnppStub", "" + port, pages.toString(), "1234", "5678");
  }

  @AfterAll
  static void stopServer() throws InterruptedException {
    server.destroy();
    // Bounded, so a stub that outlives destroy cannot hang the end of the run.
    server.waitFor(5, TimeUnit.SECONDS);
  }

  @BeforeEach
  void noPages() throws Exception {
    // Runs before every test, so the file read in a test holds only pages sent during that test.
    Files.deleteIfExists(pages);
  }

  /** An Snpp for the given port that records PITrail events as "direction message" and errors as "error code". */
  static Snpp snpp(int port, List<String> events) throws Exception {
    Snpp snpp = new Snpp();
    snpp.addSnppEventListener(new SnppEventListener() {
      public void error(SnppErrorEvent e) { events.add("error " + e.errorCode); }
      public void PITrail(SnppPITrailEvent e) { events.add(e.direction + " " + e.message); }
    });
    snpp.setServerName("127.0.0.1");
    snpp.setServerPort(port);
    snpp.setTimeout(5);
    return snpp;
  }

  @Test
  void sendsAPage() throws Exception {
    List<String> events = new CopyOnWriteArrayList<>();
    Snpp snpp = snpp(port, events);
    snpp.connect();
    snpp.setPagerId("1234");
    snpp.setMessage("Server down");
    snpp.send();
    snpp.disconnect();
    assertFalse(snpp.isConnected());
    // A page is stored as its Pager-ID and Caller-ID lines, with Caller-ID empty when none was
    // set, then the message and a closing dot line.
    assertEquals("Pager-ID: 1234\nCaller-ID: \nServer down\n.\n", Files.readString(pages));
    // the server's close after its 221 can be reported before the 221 itself
    assertTrue(events.remove("2 Disconnected."), events::toString);
    // With that event removed, the rest must match in exact order: each command the bean sends is
    // followed by the server's reply, and disconnect sends QUIT.
    assertEquals(List.of("2 Connecting to SNPP server.", "2 Connected.", "1 220 SNPP stub ready",
        "0 PAGE 1234", "1 250 Pager ID Accepted", "0 MESS Server down", "1 250 Message OK",
        "0 SEND", "1 250 Message Sent Successfully", "2 Forcing disconnection from SNPP server.",
        "0 QUIT", "1 221 OK, Goodbye"), events);
  }

  @Test
  void sendsAMessageOfSeveralLinesAsDataWithTheCallerId() throws Exception {
    List<String> events = new CopyOnWriteArrayList<>();
    Snpp snpp = snpp(port, events);
    snpp.setCallerId("42");
    snpp.setPagerId("5678");
    // A message of two lines is expected to go out with DATA, answered by 354, and to be stored
    // with its line break intact.
    snpp.setMessage("Disk full\non host a");
    // send connects on demand and stays connected
    snpp.send();
    assertTrue(snpp.isConnected());
    snpp.disconnect();
    assertEquals("Pager-ID: 5678\nCaller-ID: 42\nDisk full\non host a\n.\n", Files.readString(pages));
    assertTrue(events.containsAll(List.of("0 CALL 42", "0 DATA", "1 354 Begin Input; End with <CRLF>'.'<CRLF>")), events::toString);
  }

  @Test
  void sendsLinesThatStartWithADot() throws Exception {
    Snpp snpp = snpp(port, new CopyOnWriteArrayList<>());
    snpp.setPagerId("1234");
    // The second line holds only a dot; the page file must show it and the .tmp line as sent, with
    // the one closing dot only at the end.
    snpp.setMessage("Disk full\n.\n.tmp too");
    snpp.send();
    snpp.disconnect();
    assertEquals("Pager-ID: 1234\nCaller-ID: \nDisk full\n.\n.tmp too\n.\n", Files.readString(pages));
  }

  @Test
  void refusesPagesItCannotSend() throws Exception {
    List<String> events = new CopyOnWriteArrayList<>();
    Snpp snpp = snpp(port, events);
    snpp.setMessage("Hello");
    // send connects first, then finds no pager id
    assertEquals(324, assertThrows(TelteTixException.class, snpp::send).getCode());
    // an unknown pager id: the server's refusal is the error's text
    snpp.setPagerId("999");
    TelteTixException e = assertThrows(TelteTixException.class, snpp::send);
    assertEquals(321, e.getCode());
    assertEquals("550 Error, Invalid Pager ID", e.getMessage());
    snpp.setPagerId("1234");
    // Two failed sends leave the bean usable: the same object now sends, and the file holds only
    // this page.
    snpp.send();
    snpp.disconnect();
    assertEquals("Pager-ID: 1234\nCaller-ID: \nHello\n.\n", Files.readString(pages));
  }

  @Test
  void timesOutAndDropsTheConnectionWithoutAGreeting() throws Exception {
    try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Snpp snpp = snpp(silent.getLocalPort(), new CopyOnWriteArrayList<>());
      snpp.setTimeout(1);
      // The silent socket takes the connection into its backlog but never sends a 220 greeting, so
      // connect waits its one second and fails.
      assertEquals(201, assertThrows(TelteTixException.class, snpp::connect).getCode());
      assertFalse(snpp.isConnected());
    }
  }
}
