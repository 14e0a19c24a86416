/*
 * Runs Rexec, Rshell and Rcp against in.rexecd and in.rshd that xinetd starts on two free loopback
 * ports from a generated config. startServers needs root: it creates or reuses the local user,
 * sets its password through chpasswd, writes its .rhosts, then starts xinetd in the foreground and
 * polls the rsh port until it answers. All tests share these servers and the user's home
 * directory, where the rcp tests create and remove their files.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rexec, Rshell and Rcp against Debian's in.rexecd and in.rshd under xinetd (run in the
 * foreground on loopback ports), as a local test user that may log in with a password (rexec) or
 * through its .rhosts (rsh); rcp on the server side is rsh-client's.
 */
class RsTest {

  static final String USER = "rstest", PASSWORD = "rstest-pw";

  @TempDir static Path dir;
  /**
   * The test user's home, holding .rhosts and the remote files rcp writes.
   */
  static Path home;
  static int rexecPort, rshPort;
  static Process inetd;

  @BeforeAll
  static void startServers() throws Exception {
    // id fails for an unknown user, so the account is only created when it does not exist yet.
    if (run("id", USER) != 0) {
      assertEquals(0, run("useradd", "-m", USER));
    }
    home = Path.of("/home", USER);
    // chpasswd reads user:password lines from stdin; closing it ends the input so the process can
    // exit.
    Process p = new ProcessBuilder("chpasswd").start();
    p.getOutputStream().write((USER + ":" + PASSWORD + "\n").getBytes());
    p.getOutputStream().close();
    assertEquals(0, p.waitFor());
    // rshd trusts this machine's connections for the user, whatever name 127.0.0.1 maps to
    Path rhosts = home.resolve(".rhosts");
    Files.writeString(rhosts, "127.0.0.1 " + USER + "\nlocalhost " + USER + "\n"
        + InetAddress.getByName("127.0.0.1").getCanonicalHostName() + " " + USER + "\n");
    // The file is given to the user and made private, since rshd refuses a .rhosts that is not.
    assertEquals(0, run("chown", USER + ":", rhosts.toString()));
    assertEquals(0, run("chmod", "600", rhosts.toString()));

    rexecPort = freePort();
    rshPort = freePort();
    Path conf = dir.resolve("xinetd.conf");
    Files.writeString(conf, service("in.rexecd", rexecPort) + service("in.rshd", rshPort));
    // -dontfork keeps xinetd as the started process so stopServers can end it; its log goes to
    // inetd.log, shown if startup fails.
    inetd = new ProcessBuilder("/usr/sbin/xinetd", "-dontfork", "-f", conf.toString(),
        "-pidfile", dir.resolve("xinetd.pid").toString())
        .redirectErrorStream(true).redirectOutput(dir.resolve("inetd.log").toFile()).start();
    // Up to 51 attempts 100 ms apart, about five seconds; only the rsh port is polled.
    for (int i = 0; ; i++) {
      try (Socket s = new Socket("127.0.0.1", rshPort)) {
        break;
      } catch (java.io.IOException e) {
        if (i == 50 || !inetd.isAlive()) throw new IllegalStateException("inetd: " + Files.readString(dir.resolve("inetd.log")));
        Thread.sleep(100);
      }
    }
  }

  @AfterAll
  static void stopServers() {
    inetd.destroy();
  }

  /**
   * One xinetd entry: UNLISTED because the port is not a registered service, wait = no for a
   * process per connection, bound to loopback only.
   */
  static String service(String server, int port) {
    return "service " + server + "\n{\n type = UNLISTED\n socket_type = stream\n protocol = tcp\n"
        + " wait = no\n user = root\n server = /usr/sbin/" + server + "\n port = " + port
        + "\n bind = 127.0.0.1\n rlimit_files = 64\n}\n";
  }

  static int run(String... command) throws Exception {
    // Only the exit code matters; output is discarded.
    return new ProcessBuilder(command).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
  }

  /**
   * The port is released before returning, so a server can bind it later.
   */
  static int freePort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  /** Lines of stdout ("out ...") and stderr ("err ...") as the events bring them. */
  static List<String> lines(Rexec rexec) throws Exception {
    List<String> lines = new ArrayList<>();
    rexec.addRexecEventListener(new RexecEventListener() {
      public void connected(RexecConnectedEvent e) {}
      public void disconnected(RexecDisconnectedEvent e) {}
      public void error(RexecErrorEvent e) { lines.add("error " + e.description); }
      public void stderr(RexecStderrEvent e) { lines.add("err " + new String(e.text)); }
      public void stdout(RexecStdoutEvent e) {
        lines.add("out " + new String(e.text));
        try {
          // the command waits for its input until it has said it is ready
          if (new String(e.text).equals("ready")) rexec.send("hello\n".getBytes());
        } catch (TelteTixException x) {
          // A failed send is recorded so it shows up in the compared lines instead of being lost.
          lines.add("send " + x.getMessage());
        }
      }
    });
    return lines;
  }

  static List<String> only(String stream, List<String> lines) {
    // Keeps one stream's lines in their own order, e.g. only("err", lines) yields ["err oops"].
    return lines.stream().filter(l -> l.startsWith(stream + " ")).toList();
  }

  static Rexec rexec(String password) throws Exception {
    Rexec rexec = new Rexec();
    rexec.setLocalHost("127.0.0.1");
    rexec.setRemoteHost("127.0.0.1");
    rexec.setRemotePort(rexecPort);
    rexec.setRemoteUser(USER);
    rexec.setRemotePassword(password);
    rexec.setTimeout(10);
    // The line break that splits stdout into events; with "\n" each echo becomes one event without
    // its newline.
    rexec.setEOL("\n".getBytes());
    rexec.setErrEOL("\n".getBytes());
    return rexec;
  }

  @Test
  void rexecRunsACommandWithStdinStdoutAndStderr() throws Exception {
    Rexec rexec = rexec(PASSWORD);
    List<String> lines = lines(rexec);
    // The remote shell prints ready, then blocks on read until the listener sends hello\n; stderr
    // gets one line of its own.
    rexec.execute("echo ready; read x; echo \"got $x as $(id -un)\"; echo oops >&2");
    // the two streams come on two connections, so only each one's own order is known
    assertEquals(List.of("out ready", "out got hello as " + USER), only("out", lines));
    assertEquals(List.of("err oops"), only("err", lines));
    // Only the sent input counts: "hello\n" is 6 bytes.
    assertEquals(6, rexec.getBytesSent());
    // execute has returned with the command finished and the connection closed.
    assertFalse(rexec.isConnected());
  }

  @Test
  void rshellRunsACommandAsTheRemoteUser() throws Exception {
    Rshell rsh = new Rshell();
    List<String> lines = new ArrayList<>();
    rsh.addRshellEventListener(new RshellEventListener() {
      public void connected(RshellConnectedEvent e) {}
      public void disconnected(RshellDisconnectedEvent e) {}
      public void error(RshellErrorEvent e) { lines.add("error " + e.description); }
      public void stderr(RshellStderrEvent e) { lines.add("err " + new String(e.text)); }
      public void stdout(RshellStdoutEvent e) { lines.add("out " + new String(e.text)); }
    });
    rsh.setLocalHost("127.0.0.1");
    rsh.setRemoteHost("127.0.0.1");
    rsh.setRemotePort(rshPort);
    // rsh sends no password; the server checks the local user name against the remote user's
    // .rhosts.
    rsh.setLocalUser(USER);
    rsh.setRemoteUser(USER);
    rsh.setTimeout(10);
    rsh.setEOL("\n".getBytes());
    rsh.setErrEOL("\n".getBytes());
    rsh.execute("id -un; echo oops >&2");
    assertEquals(List.of("out " + USER), only("out", lines));
    assertEquals(List.of("err oops"), only("err", lines));

    // a remote user whose .rhosts does not name us is refused with the server's text
    rsh.setRemoteUser("root");
    TelteTixException ex = assertThrows(TelteTixException.class, () -> rsh.execute("id"));
    // The server's refusal text becomes both getErrorMessage and the exception message, and the
    // EOL setting survives the failed run.
    assertEquals("Permission denied.", rsh.getErrorMessage());
    assertEquals("Permission denied.", ex.getMessage());
    assertEquals("\n", new String(rsh.getEOL()));
  }

  @Test
  void rexecWithAWrongPasswordIsRefused() throws Exception {
    Rexec rexec = rexec("wrong");
    List<String> lines = lines(rexec);
    // Refused before any output, so the listener records nothing.
    assertThrows(TelteTixException.class, () -> rexec.execute("echo never"));
    assertEquals(List.of(), lines);
    assertFalse(rexec.isConnected());
  }

  static Rcp rcp(int protocol) throws Exception {
    Rcp rcp = new Rcp();
    rcp.setLocalHost("127.0.0.1");
    rcp.setRemoteHost("127.0.0.1");
    rcp.setProtocol(protocol);
    // Each protocol has its own server port.
    rcp.setRemotePort(protocol == Rcp.protRexec ? rexecPort : rshPort);
    // over rsh the first piece is the local user and the second the remote one
    rcp.setUser(USER);
    rcp.setPassword(protocol == Rcp.protRexec ? PASSWORD : USER);
    rcp.setTimeout(10);
    return rcp;
  }

  @Test
  void rcpPutsAndGetsAFileOverRexecAndRsh() throws Exception {
    // 50000 random bytes from a fixed seed, so the copy is compared byte for byte and every run
    // uses the same data.
    byte[] data = new byte[50000];
    new Random(1).nextBytes(data);
    for (int protocol : new int[] {Rcp.protRexec, Rcp.protRshell}) {
      Path local = dir.resolve("up" + protocol), back = dir.resolve("back" + protocol);
      Path remote = home.resolve("rcp" + protocol + ".bin");
      Files.write(local, data);
      // Removes a leftover from an earlier run so put creates the file anew.
      Files.deleteIfExists(remote);

      Rcp rcp = rcp(protocol);
      // Copy-on-write because events can still be added from another thread while the test reads
      // the list.
      List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
      rcp.addRcpEventListener(new RcpEventListener() {
        public void connected(RcpConnectedEvent e) { events.add("connected " + e.statusCode); }
        public void disconnected(RcpDisconnectedEvent e) { events.add("disconnected"); }
        public void error(RcpErrorEvent e) { events.add("error " + e.errorCode); }
        public void progress(RcpProgressEvent e) {
          // Only 100% is recorded, so the expected list does not depend on how many progress
          // events come.
          if (e.percentDone == 100) events.add("100%");
        }
      });
      rcp.setLocalFile(local.toString());
      rcp.setRemoteFile(remote.toString());
      rcp.putFile();
      assertArrayEquals(data, Files.readAllBytes(remote), "put " + protocol);

      rcp.setLocalFile(back.toString());
      rcp.getFile();
      assertArrayEquals(data, Files.readAllBytes(back), "get " + protocol);
      // the get's Disconnected may come after getFile returns
      assertEquals(List.of("connected 0", "100%", "disconnected", "connected 0", "100%"),
          new ArrayList<>(events).subList(0, 5), "events " + protocol);
      Files.delete(remote);
    }
  }

  @Test
  void rcpGetsAFileLargerThanTheIntRange() throws Exception {
    Path remote = home.resolve("big.bin");
    // A 3,000,000,000-byte file, past Integer.MAX_VALUE, made by setting its length without
    // writing any data.
    try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(remote.toFile(), "rw")) { big.setLength(3_000_000_000L); }
    Rcp rcp = rcp(Rcp.protRexec);
    List<Integer> progress = new java.util.concurrent.CopyOnWriteArrayList<>();
    rcp.addRcpEventListener(new RcpEventListener() {
      public void connected(RcpConnectedEvent e) {}
      public void disconnected(RcpDisconnectedEvent e) {}
      public void error(RcpErrorEvent e) {}
      public void progress(RcpProgressEvent e) {
        // the data has started to come, which is all this case needs
        progress.add(e.percentDone);
        // Stops the transfer on the first progress event; getFile then throws, and the test only
        // checks that progress arrived first.
        try { rcp.interrupt(); } catch (TelteTixException x) {}
      }
    });
    rcp.setRemoteFile(remote.toString());
    rcp.setLocalFile(dir.resolve("big.bin").toString());
    TelteTixException ex = assertThrows(TelteTixException.class, rcp::getFile);
    assertFalse(progress.isEmpty(), ex.getCode() + " " + ex.getMessage());
    Files.delete(remote);
  }

  @Test
  void rcpReportsAMissingFileOnEitherSide() throws Exception {
    Rcp rcp = rcp(Rcp.protRexec);
    rcp.setRemoteFile(home.resolve("missing.bin").toString());
    rcp.setLocalFile(dir.resolve("got").toString());
    // A missing remote file fails the get with code 9311.
    assertEquals(9311, assertThrows(TelteTixException.class, rcp::getFile).getCode());

    rcp.setLocalFile(dir.resolve("missing").toString());
    // A missing local file fails the put with 344, nothing appears remotely, and the bean is back
    // to idle.
    assertEquals(344, assertThrows(TelteTixException.class, rcp::putFile).getCode());
    assertFalse(Files.exists(home.resolve("missing.bin")));
    assertEquals(Rcp.rcpIdle, rcp.getAction());
  }

  @Test
  void rcpGetOfAMissingFileGivesTheServersText() throws Exception {
    Rcp rcp = rcp(Rcp.protRexec);
    String remote = home.resolve("no-such-file").toString();
    rcp.setRemoteFile(remote);
    rcp.setLocalFile(dir.resolve("got").toString());
    TelteTixException ex = assertThrows(TelteTixException.class, rcp::getFile);
    assertEquals(9311, ex.getCode());
    // The message is the server's error line as its rcp prints it.
    assertEquals("rcp: " + remote + ": No such file or directory", ex.getMessage());
  }

  @Test
  void rcpPutIntoAMissingDirectoryGivesTheServersText() throws Exception {
    Path local = dir.resolve("x.bin");
    Files.write(local, new byte[10]);
    Rcp rcp = rcp(Rcp.protRexec);
    String remote = home.resolve("no-such-dir/x.bin").toString();
    rcp.setRemoteFile(remote);
    rcp.setLocalFile(local.toString());
    TelteTixException ex = assertThrows(TelteTixException.class, rcp::putFile);
    assertEquals(9311, ex.getCode());
    assertEquals("rcp: " + remote + ": No such file or directory", ex.getMessage());
  }

  @Test
  void rcpPutThatTheReceiverFailsToWriteGivesTheServersText() throws Exception {
    Path local = dir.resolve("full.bin");
    Files.write(local, new byte[10]);
    Rcp rcp = rcp(Rcp.protRexec);
    // Writing to /dev/full fails on the server side; its rcp error line comes back as the message.
    rcp.setRemoteFile("/dev/full");
    rcp.setLocalFile(local.toString());
    TelteTixException ex = assertThrows(TelteTixException.class, rcp::putFile);
    assertEquals(9311, ex.getCode());
    assertEquals("rcp: can't truncate /dev/full: Invalid argument", ex.getMessage());
  }
}
