/*
 * Tests the Telnet bean in two ways. Against a real telnetd started once on a free loopback port,
 * a session negotiates options, reaches a shell and runs a command. Against a ServerSocket in the
 * test that writes a fixed byte script, it checks parsing and the bytes the bean itself sends. The
 * telnet helper records each listener callback as a string and gathers DataIn bytes in a buffer
 * guarded by its own lock; await polls a condition every 20 ms for up to 5 seconds.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Telnet against busybox's telnetd (Debian's busybox-static) with /bin/sh as the login, on a loopback port. */
class TelnetTest {

  /**
   * Protocol byte values kept as ints, some above the byte range; bytes() narrows them.
   */
  static final int IAC = 255, DONT = 254, WONT = 252, SB = 250, SE = 240, NAWS = 31;

  @TempDir static Path dir;
  static int port;
  static Process server;

  @BeforeAll
  static void startServer() throws Exception {
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = s.getLocalPort();
    }
    Files.writeString(dir.resolve("issue"), "test telnetd\n");
    // -F keeps telnetd in the foreground so destroy stops it, and -f sends the issue file, whose
    // text the prompt check below looks for.
    server = new ProcessBuilder("busybox", "telnetd", "-F", "-K", "-b", "127.0.0.1", "-p", "" + port,
        "-l", "/bin/sh", "-f", dir.resolve("issue").toString())
        .redirectErrorStream(true).redirectOutput(dir.resolve("telnetd.log").toFile()).start();
    // Up to 51 connection attempts 100 ms apart, failing early with the log as the message if
    // telnetd has exited.
    for (int i = 0; ; i++) {
      try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
        return;
      } catch (java.io.IOException e) {
        if (i == 50 || !server.isAlive()) throw new IllegalStateException("telnetd: " + Files.readString(dir.resolve("telnetd.log")));
        Thread.sleep(100);
      }
    }
  }

  @AfterAll
  static void stopServer() throws InterruptedException {
    server.destroy();
    server.waitFor(5, TimeUnit.SECONDS);
  }

  static void await(BooleanSupplier done, Object what) throws InterruptedException {
    // what becomes text only when the assertion fails, but an argument built from text(in), as
    // below, holds the buffer as it was when await was called.
    for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(20))
      assertTrue(System.currentTimeMillis() < end, () -> "waiting for " + what);
  }

  /** A Telnet that records its events; with answer set it answers the server's options as a terminal of 100x30 would. */
  static Telnet telnet(List<String> events, ByteArrayOutputStream in, boolean answer) throws Exception {
    Telnet t = new Telnet();
    t.addTelnetEventListener(new TelnetEventListener() {
      public void command(TelnetCommandEvent e) { events.add("command " + e.commandCode); }
      public void connected(TelnetConnectedEvent e) { events.add("connected " + e.statusCode); }
      // Appends here and reads in text() lock the same buffer, so a read never sees a write half
      // done.
      public void dataIn(TelnetDataInEvent e) { synchronized (in) { in.writeBytes(e.text); } }
      public void disconnected(TelnetDisconnectedEvent e) { events.add("disconnected " + e.statusCode); }
      public void doDo(TelnetDoDoEvent e) {
        events.add("do " + e.optionCode);
        if (!answer) return;
        try {
          // The NAWS suboption gives width then height as two-byte values, 0,100 and 0,30, which
          // stty size later prints as rows then columns, 30 100; every other DO is refused with
          // WONT.
          if (e.optionCode == NAWS) {
            t.setWillOption(NAWS);
            t.setDoSubOption(new byte[] {NAWS, 0, 100, 0, 30});
          } else t.setWontOption(e.optionCode);
        } catch (TelteTixException x) { events.add("failed " + x.getCode()); }
      }
      public void dont(TelnetDontEvent e) { events.add("dont " + e.optionCode); }
      public void error(TelnetErrorEvent e) { events.add("error " + e.errorCode); }
      public void readyToSend(TelnetReadyToSendEvent e) { }
      public void subOption(TelnetSubOptionEvent e) { events.add("sub " + java.util.Arrays.toString(e.subOption)); }
      public void will(TelnetWillEvent e) {
        events.add("will " + e.optionCode);
        try {
          // Accepting each WILL, ECHO among them, is what makes the server echo the typed command
          // back.
          if (answer) t.setDoOption(e.optionCode);
        } catch (TelteTixException x) { events.add("failed " + x.getCode()); }
      }
      public void wont(TelnetWontEvent e) { events.add("wont " + e.optionCode); }
    });
    return t;
  }

  static String text(ByteArrayOutputStream in) {
    synchronized (in) { return in.toString(); }
  }

  @Test
  void negotiatesLogsInAndRunsACommand() throws Exception {
    List<String> events = new CopyOnWriteArrayList<>();
    ByteArrayOutputStream in = new ByteArrayOutputStream();
    Telnet t = telnet(events, in, true);
    t.setRemotePort(port);
    t.connect("127.0.0.1");
    assertTrue(t.isConnected());
    // the shell's prompt, after the server's DO ECHO, DO NAWS, WILL ECHO, WILL SGA
    await(() -> text(in).matches("(?s).*test telnetd.*[#$] "), "the prompt");
    // No failed entry appears, so every answer the listener sent went through.
    assertEquals(List.of("connected 0", "do 1", "do 31", "will 1", "will 3"), events);
    // the window size sent in the NAWS suboption is the terminal's; the server echoes (answered DO ECHO)
    t.send("stty size\r\n".getBytes());
    await(() -> text(in).contains("30 100"), "the window size in " + text(in));
    assertTrue(text(in).contains("stty size"), text(in));
    t.disconnect();
    assertFalse(t.isConnected());
    assertEquals("disconnected 0", events.get(events.size() - 1));
  }

  static byte[] bytes(int... values) {
    byte[] b = new byte[values.length];
    // The cast wraps values over 127, so 255 becomes -1, as the sub event's array text shows.
    for (int i = 0; i < b.length; i++) b[i] = (byte) values[i];
    return b;
  }

  /** Against a server in the test that sends the given bytes: commands, escapes and options the telnetd never sends. */
  static void scripted(boolean transparent, byte[] script, byte[] data, List<String> expected) throws Exception {
    List<String> events = new CopyOnWriteArrayList<>();
    ByteArrayOutputStream in = new ByteArrayOutputStream();
    try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      // With answer off, the listener only records options and sends nothing back to the scripted
      // server.
      Telnet t = telnet(events, in, false);
      t.setRemotePort(ss.getLocalPort());
      t.setTransparent(transparent);
      t.connect("127.0.0.1");
      try (Socket s = ss.accept()) {
        s.getOutputStream().write(script);
        // The script ends in the data byte 'c', so once it arrives the test checks the events and
        // the data.
        await(() -> text(in).endsWith("c"), "the data");
        assertEquals(expected, events);
        assertArrayEquals(data, in.toByteArray());
        // the bean's own command, option and suboption
        t.setCommand(246);
        t.setDontOption(NAWS);
        t.setDoSubOption(bytes(24, 0, 'x'));
        s.setSoTimeout(2000);
        // Twelve bytes: the command after IAC, then IAC DONT NAWS, then the suboption framed by
        // IAC SB and IAC SE. They are expected in transparent mode as well, and readNBytes fails
        // after the 2-second socket timeout if fewer come.
        assertArrayEquals(bytes(IAC, 246, IAC, DONT, NAWS, IAC, SB, 24, 0, 'x', IAC, SE), s.getInputStream().readNBytes(12));
        if (!transparent) {
          // a suboption cut by IAC and a byte other than IAC or SE
          s.getOutputStream().write(bytes(IAC, SB, 24, IAC, 'z'));
          await(() -> events.contains("error 4001"), "error 4001");
        }
        t.disconnect();
      }
    }
  }

  @Test
  void parsesCommandsEscapesOptionsAndSubOptions() throws Exception {
    // Parsed: 'a' is data, IAC 241 a command, IAC IAC one data byte 255, then 'b', a suboption 24
    // whose inner IAC IAC becomes one 255, IAC DONT 5, IAC WONT 6, and 'c'.
    byte[] script = bytes('a', IAC, 241, IAC, IAC, 'b', IAC, SB, 24, 1, IAC, IAC, 2, IAC, SE, IAC, DONT, 5, IAC, WONT, 6, 'c');
    scripted(false, script, bytes('a', 255, 'b', 'c'),
        List.of("connected 0", "command 241", "sub [24, 1, -1, 2]", "dont 5", "wont 6"));
    // transparent: every byte is data
    scripted(true, script, script, List.of("connected 0"));
  }
}
