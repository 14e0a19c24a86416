package teltetix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tftp against Debian's tftpd-hpa, run in the foreground on a loopback port. */
class TftpTest {

  @TempDir static Path dir;
  static Path root;
  static int port;
  static Process server;

  @BeforeAll
  static void startServer() throws Exception {
    root = Files.createDirectory(dir.resolve("root"));
    try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      port = s.getLocalPort();
    }
    // -L stays in the foreground, -a sets the address and port, --create lets write requests make
    // new files, -u runs as the current user and -s serves names relative to root.
    server = new ProcessBuilder("/usr/sbin/in.tftpd", "-L", "-a", "127.0.0.1:" + port, "--create",
        "-u", System.getProperty("user.name"), "-s", root.toString())
        .redirectErrorStream(true).redirectOutput(dir.resolve("tftpd.log").toFile()).start();
    // ready once a read request for a missing file is answered
    byte[] rrq = "\0\1probe\0octet\0".getBytes();
    try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      s.setSoTimeout(100);
      for (int i = 0; ; i++) {
        // A read request: opcode 1 in two bytes, then the file name and the octet mode, each ended
        // by a zero byte.
        s.send(new DatagramPacket(rrq, rrq.length, InetAddress.getLoopbackAddress(), port));
        try {
          // Any answer proves the server is up, here an error for the missing probe file; 516
          // bytes is a 4-byte header plus 512 bytes of data.
          s.receive(new DatagramPacket(new byte[516], 516));
          return;
        } catch (SocketTimeoutException e) {
          // Each try waits 100 ms for an answer; after 51 tries, or once the process is gone, the
          // log explains the failure.
          if (i == 50 || !server.isAlive()) throw new IllegalStateException("in.tftpd: " + Files.readString(dir.resolve("tftpd.log")));
        }
      }
    }
  }

  @AfterAll
  static void stopServer() {
    server.destroy();
  }

  /** A Tftp for the server that records its transfer events. */
  static Tftp tftp(List<String> events, ByteArrayOutputStream text) throws Exception {
    Tftp tftp = new Tftp();
    tftp.addTftpEventListener(new TftpEventListener() {
      public void startTransfer(TftpStartTransferEvent e) { events.add("start"); }
      // bytesTransferred is a running total, not the size of the block.
      public void transfer(TftpTransferEvent e) { events.add("" + e.bytesTransferred); text.writeBytes(e.text); }
      public void endTransfer(TftpEndTransferEvent e) { events.add("end"); }
      public void error(TftpErrorEvent e) { events.add("error " + e.errorCode); }
    });
    tftp.setLocalHost("127.0.0.1");
    tftp.setTFTPServer("127.0.0.1");
    tftp.setTFTPPort(port);
    return tftp;
  }

  static byte[] data(int size) {
    byte[] b = new byte[size];
    // Seeding with the size gives the same content for a given size on every run.
    new Random(size).nextBytes(b);
    return b;
  }

  @Test
  void getsFilesToALocalFileOrToTheEvents() throws Exception {
    byte[] more = data(1300), exact = data(1024);
    Files.write(root.resolve("more.bin"), more);
    Files.write(root.resolve("exact.bin"), exact);
    List<String> events = new ArrayList<>();
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    Tftp tftp = tftp(events, text);
    tftp.setRemoteFile("more.bin");
    tftp.setLocalFile(dir.resolve("more.got").toString());
    tftp.getFile();
    assertArrayEquals(more, Files.readAllBytes(dir.resolve("more.got")));
    // 1300 bytes arrive in blocks of 512, 512 and 276, giving the totals 512, 1024 and 1300.
    assertEquals(List.of("start", "512", "1024", "1300", "end"), events);
    // without a local file the blocks come in the Transfer events; the last one is empty
    events.clear();
    tftp.setRemoteFile("exact.bin");
    tftp.setLocalFile("");
    tftp.getFile();
    assertArrayEquals(exact, text.toByteArray());
    // 1024 bytes fill two whole blocks; a block under 512 bytes ends a transfer, so a third block
    // of zero bytes follows and repeats the total 1024.
    assertEquals(List.of("start", "512", "1024", "1024", "end"), events);
  }

  @Test
  void putsFiles() throws Exception {
    List<String> events = new ArrayList<>();
    Tftp tftp = tftp(events, new ByteArrayOutputStream());
    for (int size : new int[] {1300, 1024}) {
      byte[] b = data(size);
      Files.write(dir.resolve("put" + size), b);
      tftp.setLocalFile(dir.resolve("put" + size).toString());
      tftp.setRemoteFile("put" + size);
      tftp.putFile();
      assertArrayEquals(b, Files.readAllBytes(root.resolve("put" + size)));
    }
    assertEquals(List.of("start", "512", "1024", "1300", "end", "start", "512", "1024", "1024", "end"), events);
  }

  @Test
  void transfersWithTimeoutZeroAndWithoutRetransmits() throws Exception {
    byte[] b = data(600);
    Files.write(dir.resolve("nolimit"), b);
    Tftp tftp = tftp(new ArrayList<>(), new ByteArrayOutputStream());
    tftp.setLocalFile(dir.resolve("nolimit").toString());
    tftp.setRemoteFile("nolimit");
    // timeout 0 sets no deadline
    tftp.setTimeout(0);
    tftp.putFile();
    assertArrayEquals(b, Files.readAllBytes(root.resolve("nolimit")));
    // with no retransmits each packet still waits once for its answer
    tftp.setMaxRetransmits(0);
    tftp.setLocalFile(dir.resolve("nolimit.got").toString());
    // Reads the same file back with timeout 0 still set and no retransmits.
    tftp.getFile();
    assertArrayEquals(b, Files.readAllBytes(dir.resolve("nolimit.got")));
  }

  @Test
  void aTransferThatCannotBindStillLetsTheNextOneRun() throws Exception {
    Files.write(root.resolve("bind.bin"), data(10));
    Tftp tftp = tftp(new ArrayList<>(), new ByteArrayOutputStream());
    tftp.setRemoteFile("bind.bin");
    tftp.setLocalHost("192.0.2.1"); // not an address of this machine
    assertThrows(TelteTixException.class, tftp::getFile);
    tftp.setLocalHost("127.0.0.1");
    tftp.getFile();
    // The bean is back to idle after the successful get, so the failed bind left no transfer
    // marked as running.
    assertEquals(Tftp.tftpIdle, tftp.getAction());
  }

  @Test
  void reportsAMissingFileAndATimeout() throws Exception {
    Tftp tftp = tftp(new ArrayList<>(), new ByteArrayOutputStream());
    tftp.setRemoteFile("missing.bin");
    TelteTixException e = assertThrows(TelteTixException.class, tftp::getFile);
    assertEquals(124, e.getCode());
    // The message is built from the server's error packet.
    assertEquals("Code: [1] File not found.", e.getMessage());
    // an error answers a write request at once too, though its code is no block number
    Files.write(dir.resolve("small"), data(10));
    tftp.setLocalFile(dir.resolve("small").toString());
    tftp.setRemoteFile("nodir/small");
    long start = System.currentTimeMillis();
    e = assertThrows(TelteTixException.class, tftp::putFile);
    assertEquals(124, e.getCode());
    // Under two seconds shows the bean did not wait out a retransmit timeout before reporting the
    // error.
    assertTrue(System.currentTimeMillis() - start < 2000);
    // a port where nothing answers: one resend after a second, then 201
    try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
      // A bound socket that never reads, so requests get no answer at all.
      tftp.setTFTPPort(silent.getLocalPort());
      tftp.setRetransmitTimeout(1);
      tftp.setMaxRetransmits(1);
      e = assertThrows(TelteTixException.class, tftp::getFile);
      assertEquals(201, e.getCode());
    }
  }
}
