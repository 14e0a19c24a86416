/*
 * Drives the Nntp bean against a real innd started once per class on a free loopback port, with a
 * generated config tree under a temporary directory. startServer writes the config and group
 * files, builds the history database, starts innd, polls until the port accepts, then posts two
 * articles over a raw socket so every test finds articles 1 and 2 in test.group. All tests share
 * this one server and its growing article list, so checks on later articles go through
 * getLastArticle rather than fixed numbers. Each test builds its own bean through nntp(), which
 * attaches a Trail listener that turns events into short strings to compare.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Nntp against Debian's inn2: innd (handing readers to nnrpd) on a loopback port with a temp
 * config. Anyone may read; only user "tester" (password "secret") may post.
 */
class NntpTest {

  @TempDir static Path dir;
  /**
   * Picked by binding an ephemeral port and releasing it at once, then written into inn.conf and
   * used by every connection below.
   */
  static int port;
  static Process server;
  /**
   * Directory of the INN programs; makedbz and innd are started from here.
   */
  static final String BIN = "/usr/lib/news/bin/";

  @BeforeAll
  static void startServer() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    // Creates each directory that inn.conf below points to, so all of the server's paths exist
    // before it starts.
    for (String d : new String[] {"etc", "db", "run", "log", "tmp", "http", "spool/articles",
        "spool/overview", "spool/incoming", "spool/outgoing", "spool/archive"}) {
      Files.createDirectories(dir.resolve(d));
    }
    // Binds innd to loopback on the chosen port; mta /bin/true makes any mail it would send a
    // no-op, and overview is enabled so groupOverview has data to return.
    StringBuilder conf = new StringBuilder("domain: localdomain\npathhost: test.localdomain\n"
        + "server: 127.0.0.1\nbindaddress: 127.0.0.1\nport: " + port + "\nmta: /bin/true\n"
        + "ovmethod: tradindexed\nhismethod: hisv6\nenableoverview: true\nartcutoff: 0\n"
        + "pathbin: /usr/lib/news/bin\npathcontrol: /usr/lib/news/bin/control\npathnews: " + dir + "\n");
    // Each key is path plus the name, pointing into the temp tree, e.g. pathdb: <dir>/db, so the
    // system news directories are not touched.
    for (String p : new String[] {"db", "etc", "run", "log", "tmp", "http", "spool", "filter"}) {
      conf.append("path").append(p).append(": ").append(dir.resolve(p)).append('\n');
    }
    // Spool paths go one level deeper, e.g. patharticles: <dir>/spool/articles.
    for (String p : new String[] {"articles", "overview", "incoming", "outgoing", "archive"}) {
      conf.append("path").append(p).append(": ").append(dir.resolve("spool/" + p)).append('\n');
    }
    Files.writeString(dir.resolve("etc/inn.conf"), conf);
    // The user list ckpasswd checks AUTHINFO against; readers.conf below names this file.
    Files.writeString(dir.resolve("etc/passwd"), "tester:$1$tt$i0pG0pSjHhVIF3U1kMfsf.\n");
    // Every host goes through ckpasswd and a client that does not log in becomes <anon>, which has
    // only R; tester gets RPA, so posting needs the login.
    Files.writeString(dir.resolve("etc/readers.conf"),
        "auth all {\n hosts: \"*\"\n auth: \"ckpasswd -f " + dir.resolve("etc/passwd") + "\"\n default: \"<anon>\"\n}\n"
        + "access anon {\n users: \"<anon>\"\n newsgroups: \"*\"\n access: R\n}\n"
        + "access tester {\n users: \"tester\"\n newsgroups: \"*\"\n access: RPA\n}\n");
    Files.writeString(dir.resolve("etc/newsfeeds"), "ME:*::\n");
    Files.writeString(dir.resolve("etc/storage.conf"), "method tradspool {\n newsgroups: *\n class: 0\n}\n");
    Files.writeString(dir.resolve("etc/incoming.conf"), "");
    Files.writeString(dir.resolve("etc/expire.ctl"), "/remember/:0\n");
    // Active file: group, high mark, low mark, flag. y allows posting and n does not, which
    // listGroups reports as true or false; junk with high 0 and low 1 is empty and shows as 1-0.
    Files.writeString(dir.resolve("db/active"), "control 0000000000 0000000001 n\n"
        + "control.cancel 0000000000 0000000001 n\njunk 0000000000 0000000001 n\n"
        + "test.group 0000000000 0000000001 y\ntest.old 0000000000 0000000001 n\n");
    // test.old was made in 1998, test.group now
    Files.writeString(dir.resolve("db/active.times"), "test.old 900000000 usenet\ntest.group "
        + System.currentTimeMillis() / 1000 + " usenet\n");
    Files.writeString(dir.resolve("db/newsgroups"), "test.group\tA test group.\n");
    Files.writeString(dir.resolve("db/history"), "");
    // Hands the whole tree to news:news so the news user can write its database, spool and logs;
    // changing the owner needs the test to run as root.
    run(new ProcessBuilder("chown", "-R", "news:news", dir.toString()));
    // Builds the empty dbz index for db/history inside db; run fails the whole setup with the
    // tool's output if it exits nonzero.
    run(new ProcessBuilder(BIN + "makedbz", "-i", "-o", "-s", "100", "-f", dir.resolve("db/history").toString())
        .directory(dir.resolve("db").toFile()));
    // Started with -d so innd stays in the foreground and the Process handle is the server that
    // stopServer kills.
    ProcessBuilder innd = new ProcessBuilder(BIN + "innd", "-d", "-N");
    innd.environment().put("INNCONF", dir.resolve("etc/inn.conf").toString());
    // All output goes to innd.log, which the startup loop reports if the server fails to come up.
    server = innd.redirectErrorStream(true).redirectOutput(dir.resolve("innd.log").toFile()).start();
    // Tries up to 101 connections 50 ms apart, about five seconds; it gives up early with the log
    // if innd has already exited, and breaks on the first accepted connection.
    for (int i = 0; ; i++) {
      try (Socket s = new Socket("127.0.0.1", port)) {
        break;
      } catch (java.io.IOException e) {
        if (i == 100 || !server.isAlive()) throw new IllegalStateException("innd: " + Files.readString(dir.resolve("innd.log")));
        Thread.sleep(50);
      }
    }
    // two articles to read; the first body line starts with a dot
    post("Subject: javabeans\r\nFrom: one@news.test\r\n", "..dotted\r\nsecond line\r\n");
    post("Subject: other\r\nFrom: two@news.test\r\n", "text\r\n");
  }

  /**
   * Gives each setup tool the same INNCONF as innd so it finds the temp config, reads all output
   * before waiting so a full pipe cannot stall the tool, and asserts exit 0 with that output as
   * the message.
   */
  static void run(ProcessBuilder pb) throws Exception {
    pb.environment().put("INNCONF", dir.resolve("etc/inn.conf").toString());
    Process p = pb.redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor(), out);
  }

  /** Posts straight over a socket as tester, to have articles before any test. */
  static void post(String head, String body) throws Exception {
    // Each command gets exactly one reply line, which must start with 2 or 3: 381 and 281 for the
    // login, 340 for POST, 240 for the article sent as one write ending in the lone dot, then 205.
    try (Socket s = new Socket("127.0.0.1", port)) {
      // A five-second read timeout so a missing reply fails setup instead of hanging.
      s.setSoTimeout(5000);
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
      OutputStream out = s.getOutputStream();
      // Discards the greeting so each later readLine is the reply to the command just sent.
      in.readLine();
      for (String line : new String[] {"AUTHINFO USER tester", "AUTHINFO PASS secret", "POST",
          head + "Newsgroups: test.group\r\n\r\n" + body + ".", "QUIT"}) {
        out.write((line + "\r\n").getBytes());
        String reply = in.readLine();
        assertTrue(reply.matches("[23].*"), reply);
      }
    }
  }

  @AfterAll
  static void stopServer() throws Exception {
    // innd heeds SIGTERM only on its next connection: kill it outright
    server.descendants().forEach(ProcessHandle::destroyForcibly);
    // Kills innd's children first, while they are still its descendants, then innd itself, waiting
    // up to five seconds for it to exit.
    server.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
  }

  /** Collects the events as short lines ("header Subject: x", "search 1 x", ...). */
  static class Trail implements NntpEventListener {
    /**
     * Every event except the protocol log and the body text, in arrival order; tests compare it
     * whole or search it.
     */
    final List<String> lines = new ArrayList<>();
    /**
     * The PITrail log as "direction message", kept apart so protocol lines do not disturb
     * comparisons of lines.
     */
    final List<String> trail = new ArrayList<>();
    /**
     * Body text built from each transfer chunk plus a newline only when the event marks end of
     * line, so wire lines come out ending in \n.
     */
    final StringBuilder text = new StringBuilder();
    public void endTransfer(NntpEndTransferEvent e) { lines.add("end"); }
    public void error(NntpErrorEvent e) { lines.add("error " + e.errorCode); }
    public void groupList(NntpGroupListEvent e) { lines.add("group " + e.group + " " + e.firstArticle + "-" + e.lastArticle + " " + e.canPost); }
    public void groupOverview(NntpGroupOverviewEvent e) {
      // The message id is reduced to whether it starts with "<", since its value differs per run.
      lines.add("over " + e.articleNumber + " " + e.subject + " " + e.from + " " + e.articleLines + " " + e.messageId.startsWith("<"));
    }
    public void groupSearch(NntpGroupSearchEvent e) { lines.add("search " + e.articleNumber + " " + e.header); }
    public void header(NntpHeaderEvent e) { lines.add("header " + e.field + ": " + e.value); }
    public void PITrail(NntpPITrailEvent e) { trail.add(e.direction + " " + e.message); }
    public void startTransfer(NntpStartTransferEvent e) { lines.add("start"); }
    public void transfer(NntpTransferEvent e) { text.append(new String(e.text)).append(e.EOL ? "\n" : ""); }
  }

  /**
   * Sets server, port and a 10-second timeout but does not connect; the tests call listGroups and
   * setCurrentGroup straight away and the bean connects on its own.
   */
  static Nntp nntp(Trail trail) throws Exception {
    Nntp nntp = new Nntp();
    nntp.addNntpEventListener(trail);
    nntp.setNewsServer("127.0.0.1");
    nntp.setNewsPort(port);
    nntp.setTimeout(10);
    return nntp;
  }

  @Test
  void connectsWithUserAndPasswordAndDisconnects() throws Exception {
    Trail trail = new Trail();
    Nntp nntp = nntp(trail);
    nntp.setUser("tester");
    nntp.setPassword("secret");
    nntp.connect();
    assertTrue(nntp.isConnected());
    // The trail entry for the sent password line carries direction 0 and asterisks in place of the
    // password.
    assertTrue(trail.trail.contains("0 AUTHINFO PASS ********"), trail.trail.toString());
    // 281 is the server's accepted-login reply, so connect ran the AUTHINFO exchange; 205 below is
    // its reply to QUIT.
    assertTrue(nntp.getLastReply().startsWith("281"), nntp.getLastReply());
    nntp.disconnect();
    assertFalse(nntp.isConnected());
    assertTrue(nntp.getLastReply().startsWith("205"), nntp.getLastReply());
    // a wrong password fails the connect and drops the connection
    nntp.setPassword("wrong");
    // The server's 481 becomes a TelteTixException with code 181, the reply text as message, and
    // the connection dropped.
    TelteTixException e = assertThrows(TelteTixException.class, nntp::connect);
    assertEquals(181, e.getCode());
    assertTrue(e.getMessage().startsWith("481"), e.getMessage());
    assertFalse(nntp.isConnected());
  }

  @Test
  void listsGroupsAndNewGroups() throws Exception {
    Trail trail = new Trail();
    Nntp nntp = nntp(trail);
    nntp.listGroups();
    // The high mark is only known to lie in 2 to 9 because other tests post into the same group.
    assertTrue(trail.lines.stream().anyMatch(l -> l.matches("group test.group 1-[2-9] true")), trail.lines.toString());
    assertTrue(trail.lines.contains("group junk 1-0 false"), trail.lines.toString());
    trail.lines.clear();
    // only test.group was made after the date
    nntp.setCheckDate("000101 000000");
    nntp.listNewGroups();
    // A single line shows the listing raised no other event, neither error nor end, besides the
    // one group.
    assertEquals(1, trail.lines.size());
    assertTrue(trail.lines.get(0).matches("group test.group 1-[2-9] true"), trail.lines.toString());
    nntp.disconnect();
  }

  @Test
  void givesTheOverviewOfARange() throws Exception {
    Trail trail = new Trail();
    Nntp nntp = nntp(trail);
    nntp.setCurrentGroup("test.group");
    // Selecting a group fills the first and last numbers and the count; the last may exceed 2 once
    // other tests have posted.
    assertEquals(1, nntp.getFirstArticle());
    assertTrue(nntp.getLastArticle() >= 2 && nntp.getArticleCount() >= 2);
    nntp.setOverviewRange("1-2");
    nntp.groupOverview();
    // Line counts 2 and 1 match the bodies posted in setup, and the order follows the article
    // numbers.
    assertEquals(List.of("over 1 javabeans one@news.test 2 true", "over 2 other two@news.test 1 true"), trail.lines);
    nntp.disconnect();
  }

  @Test
  void fetchesAnArticleItsHeadersAndItsBody() throws Exception {
    Trail trail = new Trail();
    Nntp nntp = nntp(trail);
    nntp.setCurrentGroup("test.group");
    nntp.setCurrentArticle("1");
    // the body first, from a fresh bean: the dot of its first line is undone
    nntp.fetchArticleBody();
    // A body fetch raises only start and end around its transfer events, with no header events.
    assertEquals(List.of("start", "end"), trail.lines);
    assertEquals(".dotted\nsecond line\n", trail.text.toString());
    trail.lines.clear();
    trail.text.setLength(0);
    nntp.fetchArticle();
    assertTrue(trail.lines.contains("header Subject: javabeans"), trail.lines.toString());
    // Header events come first, so start and end are checked as the last two entries.
    assertEquals(List.of("start", "end"), trail.lines.subList(trail.lines.size() - 2, trail.lines.size()));
    assertEquals(".dotted\nsecond line\n", trail.text.toString());
    trail.lines.clear();
    trail.text.setLength(0);
    nntp.fetchArticleHeaders();
    assertTrue(trail.lines.contains("header From: one@news.test"), trail.lines.toString());
    // Headers alone raise no transfer events at all.
    assertFalse(trail.lines.contains("start"));
    assertEquals("", trail.text.toString());
    nntp.disconnect();
  }

  @Test
  void fillsArticleHeadersAndArticleText() throws Exception {
    Nntp nntp = nntp(new Trail());
    nntp.setCurrentGroup("test.group");
    nntp.setCurrentArticle("1");
    nntp.fetchArticle();
    // getArticleHeaders keeps CRLF and ends with one after the last header, while the Trail text
    // uses \n; (?s) lets .* cross lines.
    assertTrue(nntp.getArticleHeaders().matches("(?s)Path: .*\r\nSubject: javabeans\r\n.*\r\n"), nntp.getArticleHeaders());
    assertEquals(".dotted\r\nsecond line\r\n", nntp.getArticleText());
    nntp.fetchArticleHeaders();
    assertTrue(nntp.getArticleHeaders().matches("(?s)Path: .*\r\nFrom: one@news.test\r\n.*\r\n"), nntp.getArticleHeaders());
    // Each fetch resets both fields: headers alone leave the text empty, and the body alone leaves
    // the headers empty.
    assertEquals("", nntp.getArticleText());
    nntp.fetchArticleBody();
    assertEquals("", nntp.getArticleHeaders());
    assertEquals(".dotted\r\nsecond line\r\n", nntp.getArticleText());
    nntp.disconnect();
  }

  @Test
  void deliversOnlyMaxLinesOfTheBody() throws Exception {
    Trail trail = new Trail();
    Nntp nntp = nntp(trail);
    nntp.setCurrentGroup("test.group");
    nntp.setCurrentArticle("1");
    // A limit of 1 cuts both the events and getArticleText to the first line.
    nntp.setMaxLines(1);
    nntp.fetchArticle();
    assertEquals(".dotted\n", trail.text.toString());
    assertEquals(".dotted\r\n", nntp.getArticleText());
    // the rest was read: the next reply is the next command's
    trail.text.setLength(0);
    // 0 lifts the limit, as the full body comes back.
    nntp.setMaxLines(0);
    nntp.fetchArticleBody();
    assertEquals(".dotted\nsecond line\n", trail.text.toString());
    nntp.disconnect();
  }

  @Test
  void postsAnArticleWithItsHeadersAndAFile() throws Exception {
    Path file = dir.resolve("attached.txt");
    // The file has no final newline and a line starting with a dot; the fetched text shows both
    // lines intact.
    Files.writeString(file, "attached line\n.leading dot");
    Trail trail = new Trail();
    Nntp nntp = nntp(trail);
    nntp.setUser("tester");
    nntp.setPassword("secret");
    nntp.setFrom("poster@news.test");
    nntp.setSubject("posted");
    nntp.setNewsgroups("test.group");
    nntp.setOrganization("Test Org");
    nntp.setOtherHeaders("X-Test: yes");
    // The text has no final CRLF and its second line starts with a dot.
    nntp.setArticleText("first\r\n.second");
    nntp.setAttachedFile(file.toString());
    nntp.postArticle();
    assertTrue(nntp.getLastReply().startsWith("240"), nntp.getLastReply());
    nntp.setCurrentGroup("test.group");
    // Reselecting the group refreshes the last article number, which is the one just posted since
    // the tests run one at a time.
    nntp.setCurrentArticle("" + nntp.getLastArticle());
    trail.lines.clear();
    nntp.fetchArticle();
    for (String h : new String[] {"From: poster@news.test", "Subject: posted", "Organization: Test Org", "X-Test: yes"}) {
      assertTrue(trail.lines.contains("header " + h), trail.lines.toString());
    }
    // Text and file are joined with one line break between them, and each leading dot is kept.
    assertEquals("first\n.second\nattached line\n.leading dot\n", trail.text.toString());
    nntp.disconnect();
  }

  @Test
  void postsTheTextAsWritten() throws Exception {
    Path file = dir.resolve("ended.txt");
    Files.writeString(file, "file line\n");
    Trail trail = new Trail();
    Nntp nntp = nntp(trail);
    nntp.setUser("tester");
    nntp.setPassword("secret");
    nntp.setFrom("poster@news.test");
    nntp.setSubject("as written");
    nntp.setNewsgroups("test.group");
    // The first post's text lacks a final line break, the second's has one and is followed by a
    // file; the fetches show neither a doubled nor a missing break.
    nntp.setArticleText("line A\r\nline B");
    nntp.postArticle();
    nntp.setArticleText("line C\r\n");
    nntp.setAttachedFile(file.toString());
    nntp.postArticle();
    nntp.setCurrentGroup("test.group");
    // The two posts are the last two articles, so the first is the last number minus one.
    nntp.setCurrentArticle("" + (nntp.getLastArticle() - 1));
    nntp.fetchArticleBody();
    assertEquals("line A\nline B\n", trail.text.toString());
    trail.text.setLength(0);
    nntp.setCurrentArticle("" + nntp.getLastArticle());
    nntp.fetchArticleBody();
    assertEquals("line C\nfile line\n", trail.text.toString());
    nntp.disconnect();
  }

  @Test
  void searchesAGroup() throws Exception {
    Trail trail = new Trail();
    Nntp nntp = nntp(trail);
    nntp.setCurrentGroup("test.group");
    nntp.setSearchHeader("Subject");
    nntp.setSearchRange("1-2");
    // Wildmat pattern; of articles 1 and 2 only article 1's subject contains "java".
    nntp.setSearchPattern("*java*");
    nntp.groupSearch();
    assertEquals(List.of("search 1 javabeans"), trail.lines);
    nntp.disconnect();
  }

  @Test
  void searchGivesTheWholeValue() throws Exception {
    // A subject with spaces shows the search event carries the whole header value, not just its
    // first word.
    post("Subject: Re: First post about gadgets\r\nFrom: alice@news.test\r\n", "text\r\n");
    Trail trail = new Trail();
    Nntp nntp = nntp(trail);
    nntp.setCurrentGroup("test.group");
    nntp.setSearchHeader("Subject");
    // The range is the single new article, so older subjects cannot match.
    nntp.setSearchRange("" + nntp.getLastArticle());
    nntp.setSearchPattern("*gadgets*");
    nntp.groupSearch();
    assertEquals(List.of("search " + nntp.getLastArticle() + " Re: First post about gadgets"), trail.lines);
    nntp.disconnect();
  }

  @Test
  void reportsAMissingGroupAnArticleOutOfRangeAndARefusedPost() throws Exception {
    Trail trail = new Trail();
    Nntp nntp = nntp(trail);
    TelteTixException e = assertThrows(TelteTixException.class, () -> nntp.setCurrentGroup("no.such.group"));
    assertEquals(181, e.getCode());
    assertTrue(e.getMessage().startsWith("411"), e.getMessage());
    // A refused GROUP leaves no group selected.
    assertEquals("", nntp.getCurrentGroup());
    nntp.setCurrentGroup("test.group");
    nntp.setCurrentArticle("999");
    // Article 999 is past the high mark; the server's 423 line comes back as the message.
    e = assertThrows(TelteTixException.class, nntp::fetchArticleBody);
    assertTrue(e.getMessage().startsWith("423"), e.getMessage());
    // the bean goes on after a refusal
    nntp.setCurrentArticle("2");
    nntp.fetchArticleBody();
    assertEquals("text\n", trail.text.toString());
    // posting: the bean's own checks, then the server's refusal (no posting without a login)
    e = assertThrows(TelteTixException.class, nntp::postArticle);
    assertEquals(184, e.getCode());
    nntp.setFrom("anon@news.test");
    e = assertThrows(TelteTixException.class, nntp::postArticle);
    assertEquals(185, e.getCode());
    nntp.setSubject("refused");
    nntp.setArticleText("text");
    e = assertThrows(TelteTixException.class, nntp::postArticle);
    assertEquals(181, e.getCode());
    assertTrue(e.getMessage().startsWith("480"), e.getMessage());
    nntp.disconnect();
  }
}
