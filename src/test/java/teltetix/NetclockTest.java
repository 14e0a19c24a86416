/*
 * Tests Netclock against xinetd's time service and against sockets that reply with a chosen time
 * or never reply. startServer writes a config serving the built-in time service over UDP on a
 * picked loopback port, starts xinetd, and sends one-byte datagrams until a 4-byte reply arrives.
 * The clock helper builds a bean aimed at a given port with a 2 s timeout. assertNow parses both
 * time strings the bean reports and requires them to name the same instant, within 3 s of this
 * machine. The remaining tests cover setting the local clock, timeouts, cancelling through
 * setAction and a zero timeout.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Netclock against xinetd's internal RFC 868 time service (dgram), in the foreground on a loopback port. */
class NetclockTest {

  @TempDir static Path dir;
  static int port;
  static Process server;

  @BeforeAll
  static void startServer() throws Exception {
    // The free port found here is released so that xinetd can bind it.
    try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      port = s.getLocalPort();
    }
    // INTERNAL has xinetd answer from its built-in service, UNLISTED lets it use a port absent
    // from the services file, and the time-dgram id selects the UDP variant.
    Files.writeString(dir.resolve("xinetd.conf"), "service time\n{\n type = INTERNAL UNLISTED\n id = time-dgram\n"
        + " socket_type = dgram\n protocol = udp\n wait = yes\n bind = 127.0.0.1\n port = " + port + "\n}\n");
    server = new ProcessBuilder("/usr/sbin/xinetd", "-dontfork", "-f", dir.resolve("xinetd.conf").toString(),
        "-pidfile", dir.resolve("xinetd.pid").toString(), "-filelog", dir.resolve("xinetd.log").toString())
        .redirectErrorStream(true).redirectOutput(dir.resolve("xinetd.out").toFile()).start();
    // ready once a datagram is answered
    try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      s.setSoTimeout(100);
      for (int i = 0; ; i++) {
        // Under this time protocol over UDP, any datagram counts as a request, and the reply is 4
        // bytes.
        s.send(new DatagramPacket(new byte[1], 1, InetAddress.getLoopbackAddress(), port));
        try {
          s.receive(new DatagramPacket(new byte[4], 4));
          return;
        } catch (SocketTimeoutException e) {
          // After about 5 s of 100 ms tries, or once the process has exited, xinetd's output is
          // put in the exception.
          if (i == 50 || !server.isAlive()) throw new IllegalStateException("xinetd: " + Files.readString(dir.resolve("xinetd.out")));
        }
      }
    }
  }

  @AfterAll
  static void stopServer() throws InterruptedException {
    server.destroy();
    server.waitFor(5, TimeUnit.SECONDS);
  }

  static Netclock clock(int timePort) throws Exception {
    Netclock clock = new Netclock();
    clock.setLocalHost("127.0.0.1");
    clock.setTimeServer("127.0.0.1");
    clock.setTimePort(timePort);
    clock.setTimeout(2);
    return clock;
  }

  /** The server's time in ms, as read from ServerTime (GMT) and from LocalTime (Date's own format). */
  static void assertNow(Netclock clock) throws Exception {
    SimpleDateFormat gmt = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
    gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
    // ServerTime uses a fixed day-month-year format in GMT.
    long server = gmt.parse(clock.getServerTime()).getTime();
    assertTrue(Math.abs(server - System.currentTimeMillis()) < 3000, clock.getServerTime());
    // LocalTime follows Date's toString format with a zone name, and both strings must parse to
    // the same millisecond.
    long local = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(clock.getLocalTime()).getTime();
    assertEquals(server, local, clock.getLocalTime());
  }

  @Test
  void getsTheTimeOfATimeServer() throws Exception {
    Netclock clock = clock(port);
    clock.getTime();
    assertNow(clock);
    // After a completed call, the action is back at idle.
    assertEquals(Netclock.netclockIdle, clock.getAction());
  }

  @Test
  void getAndSetTimeSetsTheLocalClock() throws Exception {
    // a time service 30 s ahead of this machine; the clock is moved back after
    try (DatagramSocket ahead = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      ahead.setSoTimeout(5000);
      new Thread(() -> {
        try {
          DatagramPacket p = new DatagramPacket(new byte[16], 16);
          ahead.receive(p);
          // Adding the offset between the 1970 and 1900 epochs, in ms, and dividing by 1000 gives
          // this protocol's seconds count, 30 s ahead.
          long secs = (System.currentTimeMillis() + 30000 + 2208988800000L) / 1000;
          // The count is above Integer.MAX_VALUE, but the int cast keeps its low 32 bits, and
          // ByteBuffer writes them big-endian as the unsigned value the protocol expects.
          ahead.send(new DatagramPacket(ByteBuffer.allocate(4).putInt((int) secs).array(), 4, p.getSocketAddress()));
        } catch (Exception ex) {
        }
      }).start();
      // nanoTime is not moved when the wall clock is set, so wall-clock elapsed time minus
      // monotonic elapsed time gives how far the clock jumped.
      long wall = System.currentTimeMillis(), mono = System.nanoTime();
      try {
        clock(ahead.getLocalPort()).getAndSetTime();
        long moved = System.currentTimeMillis() - wall - (System.nanoTime() - mono) / 1000000;
        // The jump must be within 2 s of the 30 s the fake server added.
        assertTrue(Math.abs(moved - 30000) < 2000, "clock moved by " + moved + " ms");
      } finally {
        // The original wall time plus the real elapsed time is written back with date -s; this
        // needs permission to set the clock, and a zero exit code is asserted.
        long now = wall + (System.nanoTime() - mono) / 1000000;
        assertEquals(0, new ProcessBuilder("date", "-s", String.format("@%d.%03d", now / 1000, now % 1000))
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
      }
    }
  }

  @Test
  void timesOutWithoutATimeServer() throws Exception {
    try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      Netclock clock = clock(silent.getLocalPort());
      clock.setTimeout(1);
      // With no reply within 1 s, getTime throws 201, ServerTime stays empty and the action
      // returns to idle.
      assertEquals(201, assertThrows(TelteTixException.class, clock::getTime).getCode());
      assertEquals("", clock.getServerTime());
      assertEquals(Netclock.netclockIdle, clock.getAction());
    }
  }

  @Test
  void idleCancelsAWaitingRequest() throws Exception {
    try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      // The 5 s limit keeps the test from hanging if the request never arrives.
      silent.setSoTimeout(5000);
      Netclock clock = clock(silent.getLocalPort());
      clock.setTimeout(10);
      // getTime runs on another thread, and its checked exception is wrapped because a Runnable
      // cannot throw it.
      CompletableFuture<Void> call = CompletableFuture.runAsync(() -> {
        try {
          clock.getTime();
        } catch (TelteTixException e) {
          throw new CompletionException(e);
        }
      });
      // the request has been sent
      silent.receive(new DatagramPacket(new byte[16], 16));
      // Setting idle from this thread cancels the waiting call, which fails with 301, a different
      // code from a timeout's 201.
      clock.setAction(Netclock.netclockIdle);
      ExecutionException e = assertThrows(ExecutionException.class, () -> call.get(1, TimeUnit.SECONDS));
      assertEquals(301, ((TelteTixException) e.getCause()).getCode());
      assertEquals(Netclock.netclockIdle, clock.getAction());
    }
  }

  @Test
  void timeoutZeroTimesOutAtOnce() throws Exception {
    try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      Netclock clock = clock(silent.getLocalPort());
      clock.setTimeout(0);
      // assertTimeoutPreemptively fails if getTime takes a second or more, so a zero timeout must
      // mean no wait rather than waiting forever.
      TelteTixException e = assertTimeoutPreemptively(Duration.ofSeconds(1), () -> assertThrows(TelteTixException.class, clock::getTime));
      assertEquals(201, e.getCode());
    }
  }
}
