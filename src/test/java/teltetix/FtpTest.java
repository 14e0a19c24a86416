package teltetix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Ftp bean against Apache FtpServer on a loopback port; user joe's home is a temp dir. */
class FtpTest {
  /**
   * Static, so one directory serves every test in the class; each test works under its own file or
   * subdirectory names (d.bin, ls, ll, stou...).
   */
  @TempDir static Path home;
  @TempDir static Path local;
  static FtpServer server;
  static int port;
  /**
   * JUnit's default lifecycle makes a new test instance per method, so each test starts with an
   * empty Log.
   */
  final Log log = new Log();
  /**
   * Set by ftp() so logoff() can find it; a test that never connects sets it back to null to skip
   * that.
   */
  Ftp f;

  @BeforeAll
  static void startServer() throws Exception {
    // Binding port 0 makes the OS pick a free port; the socket is closed at once so the FTP
    // listener can bind that port.
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    FtpServerFactory sf = new FtpServerFactory();
    ListenerFactory lf = new ListenerFactory();
    lf.setServerAddress("127.0.0.1");
    lf.setPort(port);
    sf.addListener("default", lf.createListener());
    UserManager um = new PropertiesUserManagerFactory().createUserManager();
    BaseUser u = new BaseUser();
    u.setName("joe");
    u.setPassword("secret");
    u.setHomeDirectory(home.toString());
    // WritePermission lets joe upload, append, delete, rename and make or remove directories in
    // home.
    u.setAuthorities(List.of(new WritePermission()));
    um.save(u);
    sf.setUserManager(um);
    server = sf.createServer();
    server.start();
  }

  @AfterAll
  static void stopServer() { server.stop(); }

  /**
   * Tests that already logged off, such as logonAndLogoff, reach this a second time.
   */
  @AfterEach
  void logoff() throws Exception { if (f != null) f.logoff(); }

  /**
   * Records what the bean reports so tests can assert on protocol traffic and data.
   */
  static class Log implements FtpEventListener {
    final List<FtpDirListEvent> dir = new ArrayList<>();
    final ByteArrayOutputStream data = new ByteArrayOutputStream();
    final List<String> trail = new ArrayList<>();
    /**
     * count keeps only the latest bytesTransferred; the transfer tests expect it to equal the
     * whole file length after the last event.
     */
    int starts, ends, count;
    public void dirList(FtpDirListEvent e) { dir.add(e); }
    public void endTransfer(FtpEndTransferEvent e) { ends++; }
    public void error(FtpErrorEvent e) { trail.add("error " + e.errorCode); }
    /**
     * Entries read like "0 USER joe" for a sent command and "1 230 User logged in, proceed." for a
     * reply, as logonAndLogoff checks.
     */
    public void PITrail(FtpPITrailEvent e) { trail.add(e.direction + " " + e.message); }
    public void startTransfer(FtpStartTransferEvent e) { starts++; }
    /**
     * Every chunk is appended, so a download with no local file can be compared as one string.
     */
    public void transfer(FtpTransferEvent e) { data.write(e.text, 0, e.text.length); count = e.bytesTransferred; }
    /**
     * Sorted so the server's listing order does not matter.
     */
    List<String> names() { return dir.stream().map(e -> e.dirEntry).sorted().toList(); }
  }

  /** A bean for joe on the server, not yet logged on. */
  Ftp ftp(boolean passive) throws Exception {
    f = new Ftp();
    f.addFtpEventListener(log);
    f.setRemoteHost("127.0.0.1");
    f.setRemotePort(port);
    f.setUser("joe");
    f.setPassword("secret");
    f.setTimeout(10);
    f.setPassive(passive);
    return f;
  }

  /**
   * Returns the path as a string, ready for setLocalFile.
   */
  static String local(String name, byte[] content) throws Exception {
    return Files.write(local.resolve(name), content).toString();
  }

  /** Bytes full of CR, LF and CRLF, so line splitting would show. */
  static byte[] binary(int n) {
    byte[] b = new byte[n];
    // Seeding with n makes the bytes the same on every run for a given size.
    new Random(n).nextBytes(b);
    // Every 97th byte starts a CR LF pair, at indexes 0-1, 97-98, 194-195 and so on, so any
    // line-ending rewrite would change the content.
    for (int i = 0; i < n; i += 97) { b[i] = '\r'; b[i + 1] = '\n'; }
    return b;
  }

  @Test
  void logonAndLogoff() throws Exception {
    ftp(true).logon();
    assertTrue(f.isConnected());
    // The trail shows the USER command and the 230 reply in this exact text.
    assertTrue(log.trail.containsAll(List.of("0 USER joe", "1 230 User logged in, proceed.")), log.trail.toString());
    f.logoff();
    assertFalse(f.isConnected());
    // 221 is FTP's reply to QUIT, kept as the last reply after logoff.
    assertTrue(f.getLastReply().startsWith("221"), f.getLastReply());
  }

  @Test
  void listDirectoryShortPassive() throws Exception {
    Files.createDirectories(home.resolve("ls/sub"));
    Files.writeString(home.resolve("ls/f.bin"), "12345");
    ftp(true).logon();
    // Changes the working directory, so the short listing reports ls's entries as bare names.
    f.setRemotePath("ls");
    f.listDirectory();
    assertEquals(List.of("f.bin", "sub"), log.names());
  }

  @Test
  void listDirectoryLongActive() throws Exception {
    Files.createDirectories(home.resolve("ll/sub"));
    Files.writeString(home.resolve("ll/my file.txt"), "12345");
    // a sparse file larger than the int range
    try (RandomAccessFile big = new RandomAccessFile(home.resolve("ll/big.iso").toFile(), "rw")) { big.setLength(3_000_000_000L); }
    ftp(false).logon();
    // The long listing is given the directory through setRemoteFile rather than by changing into
    // it.
    f.setRemoteFile("ll");
    f.listDirectoryLong();
    // Exactly the three entries: sub, my file.txt and big.iso.
    assertEquals(3, log.dir.size());
    for (FtpDirListEvent e : log.dir) {
      // A name with a space must come through whole, and only sub may be flagged as a directory.
      assertTrue(e.fileName.equals("sub") ? e.isDir : !e.isDir && List.of("my file.txt", "big.iso").contains(e.fileName), e.dirEntry);
      assertEquals(e.isDir ? 0 : e.fileName.equals("big.iso") ? 3_000_000_000L : 5, e.fileSize);
      // Accepts the Unix ls date forms "Mon d HH:MM" and "Mon d YYYY".
      assertTrue(e.fileTime.matches("[A-Z][a-z]{2} \\d{1,2} (\\d\\d:\\d\\d|\\d{4})"), e.fileTime);
      assertTrue(e.dirEntry.contains(e.fileTime), e.dirEntry);
    }
  }

  @Test
  void downloadBinaryToLocalFile() throws Exception {
    byte[] bin = binary(50000);
    Files.write(home.resolve("d.bin"), bin);
    // ftp() returns the bean, so the chain sets binary mode on a bean that has not logged on.
    ftp(true).setTransferMode(Ftp.tmBinary);
    f.setRemoteFile("d.bin");
    f.setLocalFile(local.resolve("d.bin").toString());
    f.download();
    assertArrayEquals(bin, Files.readAllBytes(local.resolve("d.bin")));
    assertEquals(bin.length, log.count);
    // One whole download fires exactly one start and one end event.
    assertEquals(List.of(1, 1), List.of(log.starts, log.ends));
  }

  @Test
  void downloadAsciiToMemoryActive() throws Exception {
    Files.writeString(home.resolve("d.txt"), "one\ntwo\n");
    ftp(false).setTransferMode(Ftp.tmASCII);
    f.setRemoteFile("d.txt");
    // No local file is set, so the content arrives only through transfer events into log.data.
    f.download();
    String nl = System.lineSeparator();
    // The server sends LF line ends; ASCII mode must hand them over as this platform's line
    // separator.
    assertEquals("one" + nl + "two" + nl, log.data.toString());
  }

  @Test
  void downloadResumesAtStartByte() throws Exception {
    Files.writeString(home.resolve("rest.txt"), "0123456789");
    for (boolean passive : new boolean[] {true, false}) {
      ftp(passive).setTransferMode(Ftp.tmBinary);
      f.setRemoteFile("rest.txt");
      // The offset is passed as a string; starting at byte 6 of "0123456789" leaves "6789".
      f.setStartByte("6");
      f.download();
      assertEquals("6789", log.data.toString());
      log.data.reset();
      // Each pass logs off so the other mode starts with a fresh session; data is reset so the
      // passes are checked separately.
      f.logoff();
    }
  }

  @Test
  void uploadBinaryActive() throws Exception {
    byte[] bin = binary(100000);
    ftp(false).setTransferMode(Ftp.tmBinary);
    f.setRemoteFile("up.bin");
    f.setLocalFile(local("up.bin", bin));
    f.upload();
    assertArrayEquals(bin, Files.readAllBytes(home.resolve("up.bin")));
    assertEquals(bin.length, log.count);
    // One upload fires exactly one start and one end event.
    assertEquals(List.of(1, 1), List.of(log.starts, log.ends));
  }

  @Test
  void uploadAsciiPassive() throws Exception {
    ftp(true).setTransferMode(Ftp.tmASCII);
    f.setRemoteFile("up.txt");
    f.setLocalFile(local("up.txt", "x\r\ny\r\n".getBytes()));
    f.upload();
    String nl = System.lineSeparator();
    // The server runs in this JVM, so the stored CRLF lines are expected with this platform's
    // separator.
    assertEquals("x" + nl + "y" + nl, Files.readString(home.resolve("up.txt")));
  }

  @Test
  void append() throws Exception {
    Files.writeString(home.resolve("app.txt"), "abc");
    ftp(true).setTransferMode(Ftp.tmBinary);
    f.setRemoteFile("app.txt");
    f.setLocalFile(local("app", "def".getBytes()));
    f.append();
    // Appended onto the existing "abc" rather than replacing it.
    assertEquals("abcdef", Files.readString(home.resolve("app.txt")));
  }

  @Test
  void storeUnique() throws Exception {
    Files.createDirectories(home.resolve("stou"));
    ftp(false).logon();
    f.setRemotePath("stou");
    f.setLocalFile(local("stou", "unique".getBytes()));
    f.storeUnique();
    // The same local file stored twice must land under two server-chosen names, hence two files in
    // stou.
    f.storeUnique();
    List<Path> stored;
    try (var files = Files.list(home.resolve("stou"))) { stored = files.toList(); }
    assertEquals(2, stored.size());
    for (Path p : stored) assertEquals("unique", Files.readString(p));
    // 226 is the closing reply of the second transfer.
    assertTrue(f.getLastReply().startsWith("226"), f.getLastReply());
  }

  @Test
  void deleteFileLogsOnFirst() throws Exception {
    Files.writeString(home.resolve("del.txt"), "x");
    ftp(true).setRemoteFile("del.txt");
    f.deleteFile();
    assertFalse(Files.exists(home.resolve("del.txt")));
    // "0 PASS secret" in the trail proves deleteFile sent a logon, since the test never calls
    // logon.
    assertTrue(log.trail.contains("0 PASS secret"));
  }

  @Test
  void renameFile() throws Exception {
    Files.writeString(home.resolve("old.txt"), "x");
    ftp(true).setRemoteFile("old.txt");
    // The alternate file is the new name given to the remote file.
    f.setAltFile("new.txt");
    f.renameFile();
    assertFalse(Files.exists(home.resolve("old.txt")));
    assertEquals("x", Files.readString(home.resolve("new.txt")));
  }

  @Test
  void makeDirectory() throws Exception {
    ftp(true).setRemoteFile("made");
    f.makeDirectory();
    assertTrue(Files.isDirectory(home.resolve("made")));
    f.setRemotePath("made");
    // The path is reported from joe's root, with a leading slash.
    assertEquals("/made", f.getRemotePath());
  }

  @Test
  void removeDirectory() throws Exception {
    Files.createDirectories(home.resolve("gone"));
    ftp(true).setRemoteFile("gone");
    f.removeDirectory();
    assertFalse(Files.exists(home.resolve("gone")));
  }

  @Test
  void abort() throws Exception {
    ftp(true).abort();
    assertTrue(log.trail.contains("0 ABOR"));
    // With no transfer running, ABOR still gets a 226 reply that becomes the last reply.
    assertTrue(f.getLastReply().startsWith("226"), f.getLastReply());
  }

  @Test
  void wrongPasswordThenActionWhileNotLoggedOn() throws Exception {
    ftp(true).setPassword("wrong");
    TelteTixException e = assertThrows(TelteTixException.class, f::logon);
    // The server's 530 refusal surfaces as code 141 with the reply text as message, while the
    // control connection stays up.
    assertEquals(141, e.getCode());
    assertTrue(e.getMessage().startsWith("530"), e.getMessage());
    assertTrue(f.isConnected());
    f.setRemoteFile("x");
    // A later action on the same bean is refused the same way, as the session is still not logged
    // on.
    e = assertThrows(TelteTixException.class, f::deleteFile);
    assertEquals(141, e.getCode());
    assertTrue(e.getMessage().startsWith("530"), e.getMessage());
  }

  @Test
  void missingRemoteFile() throws Exception {
    ftp(true).logon();
    // With no remote file set, download fails with code 146, distinct from the 142 a server 550
    // produces below.
    assertEquals(146, assertThrows(TelteTixException.class, f::download).getCode());
    f.setRemoteFile("missing");
    for (boolean passive : new boolean[] {true, false}) {
      f.setPassive(passive);
      TelteTixException e = assertThrows(TelteTixException.class, f::download);
      assertEquals(142, e.getCode());
      assertTrue(e.getMessage().startsWith("550"), e.getMessage());
    }
    // An empty remote file lists the current directory; the 226 proves the session still works
    // after the failed downloads.
    f.setRemoteFile("");
    f.listDirectory();
    assertTrue(f.getLastReply().startsWith("226"), f.getLastReply());
  }

  @Test
  void multiLineReplyIsReadToItsEnd() throws Exception {
    // FEAT gets a multi-line reply; only its final "211 End" line is kept as the last reply.
    ftp(true).setCommand("FEAT");
    assertEquals("211 End", f.getLastReply());
    f.setCommand("NOOP");
    // NOOP must get its own 200, so no FEAT line was left unread to be taken as NOOP's reply.
    assertTrue(f.getLastReply().startsWith("200"), f.getLastReply());
  }

  @Test
  void dosStyleLongListLine() throws Exception {
    ftp(true);
    // Feeds DOS-style listing lines straight to the parser, with no server involved; the parsed
    // entries land in log.dir.
    CFTPDI di = new CFTPDI(new CFTP(f, f), f);
    di.parseAndFireLongDirList("01-02-03  10:15AM       <DIR>          a dir");
    // The thousands separator is dropped, so "1,234" becomes 1234.
    di.parseAndFireLongDirList("01-02-03  10:16AM                1,234 b.txt");
    FtpDirListEvent d = log.dir.get(0), b = log.dir.get(1);
    // Date and time are joined with a single space although the line has two.
    assertEquals(List.of("a dir", true, "01-02-03 10:15AM"), List.of(d.fileName, d.isDir, d.fileTime));
    assertEquals(List.of("b.txt", false, 1234L), List.of(b.fileName, b.isDir, b.fileSize));
    // The bean never connected, so clearing f keeps logoff() from calling it.
    f = null;
  }
}
