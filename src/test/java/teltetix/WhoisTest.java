/*
 * Tests the Whois bean against a stub launched through Stubs on port 43 of a random 127.x.y.z
 * address, answering from a data file that startServer writes. In that file, example.test names
 * the stub's own address as its whois server and other.test names none. A lookup through the
 * default server can thus be checked both when it finds a server and when it does not. The last
 * test uses its own socket, which resets the connection.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Whois against stubs/WhoisStub.java, which answers from a data file. The bean always asks port
 * 43, so the stub listens on port 43 of a loopback address picked at random (the tests run as root).
 */
class WhoisTest {

  @TempDir static Path dir;
  static String address;
  static Process server;

  /** Binds port 43 of a loopback address picked at random. */
  static ServerSocket port43() throws Exception {
    Random random = new Random();
    for (int i = 0; ; i++) {
      String a = "127." + random.nextInt(256) + "." + random.nextInt(256) + "." + (2 + random.nextInt(250));
      ServerSocket s = new ServerSocket();
      try {
        s.bind(new InetSocketAddress(InetAddress.getByName(a), 43));
        return s;
      } catch (java.io.IOException e) {
        s.close();
        // Up to 21 addresses are tried; after that the last bind error is thrown.
        if (i == 20) throw e;
      }
    }
  }

  @BeforeAll
  static void startServer() throws Exception {
    // Closed once its address is read, so the stub can bind the same address and port.
    try (ServerSocket s = port43()) {
      address = s.getInetAddress().getHostAddress();
    }
    Files.writeString(dir.resolve("whois.txt"), "example.test\n   Domain Name: EXAMPLE.TEST\n   Whois Server: " + address
        + "\n   Registrar: Test Registrar\n\nother.test\n   Domain Name: OTHER.TEST\n");
    server = Stubs.start(dir.resolve("whois.log"), address, 43, "WhoisStub", address, "43", dir.resolve("whois.txt").toString());
  }

  @AfterAll
  static void stopServer() throws InterruptedException {
    server.destroy();
    server.waitFor(5, TimeUnit.SECONDS);
  }

  static final String EXAMPLE = "   Domain Name: EXAMPLE.TEST\r\n   Whois Server: ADDRESS\r\n   Registrar: Test Registrar\r\n";

  @Test
  void queriesAServer() throws Exception {
    Whois whois = new Whois();
    whois.setServer(address);
    whois.setTimeout(5);
    whois.query("example.test");
    assertEquals("example.test", whois.getDomain());
    assertEquals(EXAMPLE.replace("ADDRESS", address), whois.getDomainInfo());
    whois.query("nothing.test");
    // An unknown domain gets an answer rather than an exception, with the name in upper case.
    assertEquals("No match for \"NOTHING.TEST\".\r\n", whois.getDomainInfo());
  }

  @Test
  void findsTheServerThroughTheDefaultServer() throws Exception {
    Whois whois = new Whois();
    whois.setDefaultServer(address);
    whois.setTimeout(5);
    whois.query("example.test");
    // the server named in the default server's answer (a line ending in CR LF) is kept and asked
    assertEquals(address, whois.getServer());
    assertEquals(EXAMPLE.replace("ADDRESS", address), whois.getDomainInfo());
    // an answer that names no whois server
    Whois none = new Whois();
    none.setDefaultServer(address);
    none.setTimeout(5);
    assertEquals(125, assertThrows(TelteTixException.class, () -> none.query("other.test")).getCode());
    // The failed lookup leaves no server set.
    assertEquals("", none.getServer());
  }

  @Test
  void reportsAConnectionResetAsAnError() throws Exception {
    try (ServerSocket reset = port43()) {
      Thread t = new Thread(() -> {
        try (java.net.Socket s = reset.accept()) {
          s.getInputStream().read();
          // Linger on with time zero makes the close at the end of the try send a reset instead of
          // a normal close, after the first byte of the query was read.
          s.setSoLinger(true, 0);
        } catch (Exception ex) {
        }
      });
      t.start();
      Whois whois = new Whois();
      java.util.List<String> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
      whois.addWhoisEventListener(e -> errors.add(e.description));
      whois.setServer(reset.getInetAddress().getHostAddress());
      whois.setTimeout(5);
      try {
        // Whether query throws is not checked; only the reported error matters.
        whois.query("example.test");
      } catch (TelteTixException e) {
      }
      // Gives the thread up to five seconds to finish its close before the error list is checked.
      t.join(5000);
      assertEquals(java.util.List.of("Connection reset"), errors);
    }
  }
}
