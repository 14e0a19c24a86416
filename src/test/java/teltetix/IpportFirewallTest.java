/*
 * Runs Ipport through real proxies. Setup starts an HTTP tunnel proxy with basic authentication
 * and a SOCKS server for versions 4 and 5, each from a generated config on a free loopback port,
 * after making a system user whose name and password both proxies check. The tests connect to the
 * echo server through each firewall type and check that refusals and a malformed reply come back
 * as exceptions with fixed codes and messages. Teardown stops the proxy processes and closes the
 * echo server.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Ipport through Debian's tinyproxy (HTTP CONNECT, basic proxy authentication) and dante-server
 * (SOCKS4, and SOCKS5 with a system user's name and password), each run in the foreground on a
 * loopback port with a temp config, to the echo server of IpportTest.
 */
class IpportFirewallTest {

  /**
   * Both proxies check these credentials; setup creates the system user if it is absent and sets
   * its password each run.
   */
  static final String USER = "ipptest", PASSWORD = "ipp-s3cret";

  /**
   * JUnit makes this directory once for the class; configs, pid files and each process's log go
   * here, and the logs supply the message when a proxy fails to start.
   */
  @TempDir static Path dir;
  static ServerSocket echo;
  /**
   * closedPort was free when picked and nothing is bound to it, so it serves as the target of the
   * failing connects.
   */
  static int tinyproxyPort, dantePort, closedPort;
  static Process tinyproxy, danted;

  /**
   * Binds port 0 so the system picks a free port, then closes the socket and returns the number;
   * the port is only likely to stay free until a proxy binds it.
   */
  static int freePort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  /**
   * Runs a command to the end with all output discarded and returns its exit code.
   */
  static int run(String... command) throws Exception {
    return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
  }

  /**
   * Starts a command without waiting, with stdout and stderr merged into dir/name.log.
   */
  static Process start(String name, String... command) throws Exception {
    Path log = dir.resolve(name + ".log");
    return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
  }

  /**
   * Tries a TCP connection every 50 ms and returns on the first success; it throws with the log's
   * contents once 100 retries have failed (about 5 seconds) or as soon as the process has exited.
   */
  static void await(Process p, int port, String name) throws Exception {
    for (int i = 0; ; i++) {
      try (Socket s = new Socket("127.0.0.1", port)) {
        return;
      } catch (java.io.IOException e) {
        if (i == 100 || !p.isAlive()) throw new IllegalStateException(name + ": " + Files.readString(dir.resolve(name + ".log")));
        Thread.sleep(50);
      }
    }
  }

  @BeforeAll
  static void startProxies() throws Exception {
    echo = IpportTest.echoServer();
    closedPort = freePort();
    // dante checks SOCKS5 user names and passwords against the system's users
    if (run("id", USER) != 0) {
      assertEquals(0, run("useradd", "-M", "-s", "/usr/sbin/nologin", USER));
    }
    // chpasswd reads user:password lines from stdin, so closing the stream ends its input; the
    // exit code must be 0 or setup fails.
    Process p = new ProcessBuilder("chpasswd").start();
    p.getOutputStream().write((USER + ":" + PASSWORD + "\n").getBytes());
    p.getOutputStream().close();
    assertEquals(0, p.waitFor());

    tinyproxyPort = freePort();
    // Only loopback clients are allowed, and BasicAuth makes the proxy demand these credentials,
    // which the 401 case in reportsAFirewallThatRefuses relies on.
    Files.writeString(dir.resolve("tinyproxy.conf"), "Port " + tinyproxyPort + "\nListen 127.0.0.1\n"
        + "Timeout 10\nMaxClients 20\nAllow 127.0.0.1\nBasicAuth " + USER + " " + PASSWORD + "\n"
        + "PidFile \"" + dir.resolve("tinyproxy.pid") + "\"\n");
    tinyproxy = start("tinyproxy", "tinyproxy", "-d", "-c", dir.resolve("tinyproxy.conf").toString());

    dantePort = freePort();
    // The rule is written twice: once for SOCKS4 with no authentication, and once for SOCKS5
    // requiring a user name, both limited to CONNECT between loopback addresses.
    String rule = "socks pass {\n from: 127.0.0.0/8 to: 127.0.0.0/8\n command: connect\n proxyprotocol: ";
    // Logging goes to stderr, which start() sends to danted.log, so await can show it when the
    // server fails.
    Files.writeString(dir.resolve("danted.conf"), "logoutput: stderr\ninternal: 127.0.0.1 port = " + dantePort
        + "\nexternal: 127.0.0.1\nclientmethod: none\nsocksmethod: username none\nuser.privileged: root\n"
        + "user.unprivileged: nobody\nclient pass {\n from: 127.0.0.0/8 to: 0.0.0.0/0\n}\n"
        + rule + "socks_v4\n socksmethod: none\n}\n" + rule + "socks_v5\n socksmethod: username\n}\n");
    // Started without waiting; the await calls below block until both ports accept connections.
    danted = start("danted", "danted", "-f", dir.resolve("danted.conf").toString(),
        "-p", dir.resolve("danted.pid").toString(), "-N", "1");
    await(tinyproxy, tinyproxyPort, "tinyproxy");
    await(danted, dantePort, "danted");
  }

  @AfterAll
  static void stopProxies() throws Exception {
    // A process is null when setup failed before starting it. Child processes are stopped first,
    // then the process itself, forcibly if it is still alive after 5 seconds.
    for (Process p : new Process[] {tinyproxy, danted}) {
      if (p == null) continue;
      p.descendants().forEach(ProcessHandle::destroy);
      p.destroy();
      if (!p.waitFor(5, TimeUnit.SECONDS)) p.destroyForcibly();
    }
    echo.close();
  }

  /** An Ipport that waits up to 5 seconds, set to go through the given firewall. */
  static Ipport through(IpportTest.Trail trail, int type, int port, String user, String password) throws Exception {
    // A timeout is set so that connect blocks and throws on failure, instead of reporting it only
    // through an event.
    Ipport ipport = new Ipport();
    ipport.addIpportEventListener(trail);
    ipport.setTimeout(5);
    ipport.setFirewallType(type);
    ipport.setFirewallHost("127.0.0.1");
    ipport.setFirewallPort(port);
    ipport.setFirewallUser(user);
    ipport.setFirewallPassword(password);
    return ipport;
  }

  @Test
  void connectsThroughTunnelSocks4AndSocks5() throws Exception {
    // Rows are type, proxy port, user and password; SOCKS4 gets empty credentials because its rule
    // has no authentication.
    Object[][] firewalls = {{Ipport.fwTunnel, tinyproxyPort, USER, PASSWORD},
        {Ipport.fwSOCKS4, dantePort, "", ""}, {Ipport.fwSOCKS5, dantePort, USER, PASSWORD}};
    for (Object[] f : firewalls) {
      IpportTest.Trail trail = new IpportTest.Trail();
      Ipport ipport = through(trail, (Integer) f[0], (Integer) f[1], (String) f[2], (String) f[3]);
      ipport.connect("127.0.0.1", echo.getLocalPort());
      assertTrue(ipport.isConnected());
      assertEquals("connected 0", trail.next());
      // The newline is the EOL, so the echo comes back as one event with the text stripped of it
      // and EOL true.
      ipport.setEOL("\n".getBytes());
      // The firewall type's number goes into the text, so each row's echo can be told apart.
      ipport.send(("via " + f[0] + "\n").getBytes());
      assertEquals("data via " + f[0] + " true", trail.next());
      ipport.disconnect();
      assertEquals("disconnected 0", trail.next());
    }
  }

  @Test
  void reportsAFirewallThatRefuses() throws Exception {
    IpportTest.Trail trail = new IpportTest.Trail();
    // Each row adds the exact message expected: the proxy's status line for the tunnel, the
    // numbered SOCKS4 reply text, and the SOCKS5 authentication failure.
    Object[][] refusals = {
        {Ipport.fwTunnel, tinyproxyPort, USER, "wrong", "HTTP/1.0 401 Unauthorized"},
        {Ipport.fwSOCKS4, dantePort, "", "", "91: Request rejected or failed."},
        {Ipport.fwSOCKS5, dantePort, USER, "wrong", "User " + USER + " not accepted."}};
    for (Object[] f : refusals) {
      Ipport ipport = through(trail, (Integer) f[0], (Integer) f[1], (String) f[2], (String) f[3]);
      // Every refusal here surfaces as code 118, with the proxy's answer as the message, and
      // leaves the bean unconnected.
      TelteTixException e = assertThrows(TelteTixException.class, () -> ipport.connect("127.0.0.1", closedPort));
      assertEquals(118, e.getCode());
      assertEquals(f[4], e.getMessage());
      assertFalse(ipport.isConnected());
    }
    // a SOCKS5 server that cannot reach the target answers "connection refused"
    Ipport ipport = through(trail, Ipport.fwSOCKS5, dantePort, USER, PASSWORD);
    TelteTixException e = assertThrows(TelteTixException.class, () -> ipport.connect("127.0.0.1", closedPort));
    assertEquals(118, e.getCode());
    assertEquals("5: Connection refused.", e.getMessage());
    // so does a tunnel proxy, with a 5xx status
    Ipport tunnel = through(trail, Ipport.fwTunnel, tinyproxyPort, USER, PASSWORD);
    e = assertThrows(TelteTixException.class, () -> tunnel.connect("127.0.0.1", closedPort));
    assertEquals(118, e.getCode());
    assertTrue(e.getMessage().startsWith("HTTP/1.0 5"), e.getMessage());
  }

  @Test
  void refusesABadSocksReply() throws Exception {
    // a server that answers a SOCKS5 greeting as a web server would
    try (ServerSocket bad = new ServerSocket(0)) {
      // Reads the first 4 bytes of the greeting and answers with an HTTP status line. It then
      // waits on one more read so the socket stays open until the client drops it; errors are
      // ignored since only the client side is checked.
      Thread t = new Thread(() -> {
        try (Socket s = bad.accept()) {
          s.getInputStream().read(new byte[4]);
          s.getOutputStream().write("HTTP/1.0 400 Bad Request\r\n\r\n".getBytes());
          s.getInputStream().read();
        } catch (Exception ex) {
        }
      });
      t.start();
      Ipport ipport = through(new IpportTest.Trail(), Ipport.fwSOCKS5, bad.getLocalPort(), "", "");
      // The reply is not SOCKS, and the bean reports it as code 508, distinct from the 118 of a
      // proxy's refusal.
      assertEquals(508, assertThrows(TelteTixException.class, () -> ipport.connect("127.0.0.1", 7)).getCode());
      assertFalse(ipport.isConnected());
      // Bounded join: the helper thread ends once the client closes, and try-with-resources then
      // closes the listening socket.
      t.join(5000);
    }
  }
}
