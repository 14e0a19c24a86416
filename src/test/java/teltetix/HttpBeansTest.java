/*
 * Drives the Http, Webform, Webupload and Soap beans against one JDK HttpServer on the loopback
 * address, shared by all tests. A single handler, handle(), answers by path: /echo reflects the
 * method, Cookie, Content-Type and body; other paths serve a large random body, redirects, the
 * proxy credentials, parsed form variables, multipart parts or a small SOAP calculator.
 * multipart() and soap() are the server-side parsers, and lastParts carries the last upload from
 * the server thread to the test thread. Listeners are dynamic proxies from recorder() that write
 * "event field=value" lines into a synchronized list, which has() searches token by token.
 */
package teltetix;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Http, Webform, Webupload and Soap against the JDK's HttpServer on a loopback port. */
@Timeout(value = 30, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class HttpBeansTest {

  /**
   * Started once for the class and stopped in stop(); base is its http URL on 127.0.0.1.
   */
  static HttpServer server;
  static String base;
  /**
   * 300,000 random bytes, filled with seed 7 in start(), served by /big and cut down for an upload
   * file.
   */
  static final byte[] BIG = new byte[300_000];
  /** The parts of the last multipart request, by field name. */
  static volatile Map<String, byte[]> lastParts;

  /**
   * A fresh directory for each test.
   */
  @TempDir Path dir;

  @BeforeAll
  static void start() throws Exception {
    new Random(7).nextBytes(BIG);
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", HttpBeansTest::handle);
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @AfterAll
  static void stop() {
    server.stop(0);
  }

  /** Answers from what arrived: the method, cookies and body, parsed forms, or a SOAP reply. */
  static void handle(HttpExchange ex) throws java.io.IOException {
    String path = ex.getRequestURI().getPath();
    String method = ex.getRequestMethod();
    byte[] in = ex.getRequestBody().readAllBytes();
    // String.valueOf turns a missing Content-Type into "null", which /echo reports and which
    // startsWith can test without a null check.
    String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
    int status = 200;
    byte[] out;
    switch (path) {
      case "/echo":
        // A cookie with a path and the secure attribute, so the bean's setCookie event can be
        // checked field by field.
        ex.getResponseHeaders().add("Set-Cookie", "sid=abc; path=/app; secure");
        ex.getResponseHeaders().add("X-Method", method);
        // The echo body is method|Cookie|Content-Type|body; a GET with cookies a and b and no body
        // gives "GET|a=1; b=2|null|", 18 bytes.
        out = (method + "|" + ex.getRequestHeaders().getFirst("Cookie") + "|" + type + "|"
            + new String(in, ISO_8859_1)).getBytes(ISO_8859_1);
        break;
      case "/big":
        out = BIG;
        break;
      case "/moved":
      case "/away":
        status = 302;
        // /moved points to /echo on the same scheme; /away points to the same host and port under
        // https.
        ex.getResponseHeaders().add("Location",
            (path.equals("/moved") ? base : base.replace("http:", "https:")) + "/echo");
        out = new byte[0];
        break;
      case "/rel":
      case "/loop":
        status = 302;
        // /rel sends the relative "echo", which resolves to /echo; /loop sends "loop", which
        // resolves back to /loop itself.
        ex.getResponseHeaders().add("Location", path.equals("/rel") ? "echo" : "loop");
        out = new byte[0];
        break;
      case "/whoami":
        // When the bean uses this server as its proxy, the request names the absolute URL, and the
        // path still comes out as /whoami.
        out = String.valueOf(ex.getRequestHeaders().getFirst("Proxy-Authorization")).getBytes(ISO_8859_1);
        break;
      case "/form":
        Map<String, String> vars = new TreeMap<>();
        // Multipart bodies go through multipart(); the others are parsed as name=value pairs from
        // the query (GET) or the body.
        if (type.startsWith("multipart/form-data")) {
          multipart(type, in).forEach((k, v) -> vars.put(k, new String(v, ISO_8859_1)));
        } else {
          String q = method.equals("GET") ? ex.getRequestURI().getRawQuery() : new String(in, ISO_8859_1);
          for (String pair : q.split("&")) {
            String[] nv = pair.split("=", 2);
            // URLDecoder undoes the encoding, so "x+y%26z" comes back as "x y&z".
            vars.put(URLDecoder.decode(nv[0], "UTF-8"), URLDecoder.decode(nv[1], "UTF-8"));
          }
        }
        // TreeMap sorts by name, giving stable text such as "POST {a=1, b=x y&z}".
        out = (method + " " + vars).getBytes(ISO_8859_1);
        break;
      case "/upload":
        // Written on the server thread and read by the test after uploadTo returns, hence
        // volatile.
        lastParts = multipart(type, in);
        out = ("got " + lastParts.keySet()).getBytes(ISO_8859_1);
        break;
      case "/soap":
        String[] reply = soap(ex.getRequestHeaders().getFirst("SOAPAction"), in);
        // reply[0] holds a fault code only for faults, which are answered with status 500.
        status = reply[0] == null ? 200 : 500;
        out = ("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<SOAP-ENV:Body>" + (reply[0] == null ? reply[1] : "<SOAP-ENV:Fault><faultcode>SOAP-ENV:"
            + reply[0] + "</faultcode><faultstring>" + reply[1] + "</faultstring></SOAP-ENV:Fault>")
            + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(ISO_8859_1);
        break;
      default:
        status = 404;
        out = "no such page".getBytes(ISO_8859_1);
    }
    // For sendResponseHeaders, -1 means no body and 0 would mean chunked, so HEAD and empty
    // replies must pass -1.
    ex.sendResponseHeaders(status, method.equals("HEAD") || out.length == 0 ? -1 : out.length);
    try (OutputStream os = ex.getResponseBody()) {
      if (!method.equals("HEAD")) os.write(out);
    }
  }

  /** Splits a multipart/form-data body into its parts, keyed by name (and filename, if any). */
  static Map<String, byte[]> multipart(String type, byte[] body) {
    // The boundary is everything after "boundary=" (9 characters), with any quotes removed.
    String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
    Map<String, byte[]> parts = new TreeMap<>();
    // Each delimiter includes the CRLF before it, so part bodies come out without a trailing CRLF;
    // chunk 0, everything before the first delimiter, is skipped.
    String[] chunks = new String(body, ISO_8859_1).split("\r\n--" + java.util.regex.Pattern.quote(boundary));
    for (int i = 1; i < chunks.length; i++) {
      String chunk = chunks[i];
      // The closing delimiter "--boundary--" leaves a chunk starting with "--", which ends the
      // parts.
      if (chunk.startsWith("--")) break;
      int end = chunk.indexOf("\r\n\r\n");
      // Skips the CRLF after the delimiter line; the headers run up to the blank line.
      String headers = chunk.substring(2, end);
      String name = headers.replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1");
      // File parts are keyed "name:filename", e.g. "f1:" followed by the full path the bean sent.
      if (headers.contains("filename=\"")) name += ":" + headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
      parts.put(name, chunk.substring(end + 4).getBytes(ISO_8859_1));
    }
    return parts;
  }

  /** Evaluates a SOAP call: {null, response element} or {fault code, fault string}. */
  static String[] soap(String action, byte[] in) {
    try {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      // Body is found by local name in any namespace, so the envelope prefix does not matter.
      Element body = (Element) f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(in))
          .getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
      // The first element inside Body is taken as the call.
      Element call = (Element) body.getElementsByTagName("*").item(0);
      Map<String, Integer> args = new TreeMap<>();
      // Each child node must hold an integer; anything else throws and is turned into a Client
      // fault below.
      for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
        args.put(n.getNodeName(), Integer.valueOf(n.getTextContent()));
      String uri = call.getNamespaceURI();
      // The SOAPAction must read namespace#method; for urn:calc and Add that is "urn:calc#Add".
      if (!(uri + "#" + call.getLocalName()).equals(action)) return new String[] {"Client", "bad SOAPAction " + action};
      int a = args.get("a"), b = args.get("b");
      if (call.getLocalName().equals("Div") && b == 0) return new String[] {"Server", "division by zero"};
      // For Add with a=2 and b=3 the response holds sum 5 and product 6.
      return new String[] {null, "<m:" + call.getLocalName() + "Response xmlns:m=\"" + uri + "\"><sum>" + (a + b)
          + "</sum><product>" + a * b + "</product></m:" + call.getLocalName() + "Response>"};
    } catch (Exception e) {
      return new String[] {"Client", e.toString()};
    }
  }

  /** A listener of any bean's type that logs "event field=value ..." (byte arrays left out). */
  static <T> T recorder(Class<T> type, List<String> log) {
    // Every interface method records its first argument's public fields; the Object methods are
    // answered directly so the proxy can sit in listener lists.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
      if (m.getDeclaringClass() == Object.class) return m.getName().equals("hashCode") ? 0 : m.getName().equals("equals") ? p == a[0] : "recorder";
      StringBuilder sb = new StringBuilder(m.getName());
      // getFields gives no fixed order, which is why has() matches tokens anywhere in a line.
      for (Field field : a[0].getClass().getFields())
        if (field.getType() != byte[].class) sb.append(' ').append(field.getName()).append('=').append(field.get(a[0]));
      log.add(sb.toString());
      return null;
    }));
  }

  /** True if one logged event contains every given "field=value" token. */
  static boolean has(List<String> log, String... tokens) {
    // Streaming a synchronized list must hold its lock, or a listener could add an entry
    // mid-search.
    synchronized (log) {
      // A space is appended to both sides so "value=1" cannot match inside "value=10".
      return log.stream().anyMatch(s -> Arrays.stream(tokens).allMatch(t -> (s + " ").contains(t + " ")));
    }
  }

  static List<String> newLog() {
    // Listener calls may add entries while has() reads them.
    return Collections.synchronizedList(new ArrayList<>());
  }

  static Http http(List<String> log) throws Exception {
    Http http = new Http();
    http.addHttpEventListener(recorder(HttpEventListener.class, log));
    http.setTimeout(10);
    return http;
  }

  @Test
  void getReportsHeadersCookiesAndBody() throws Exception {
    List<String> log = newLog();
    Http http = http(log);
    http.addCookie("a", "1");
    http.addCookie("b", "2");
    http.get(base + "/echo");
    // No Content-Type was set, so the echo shows "null" in that slot and an empty body after the
    // last bar.
    assertEquals("GET|a=1; b=2|null|", new String(http.getTransferredData()));
    assertTrue(http.getStatusLine().startsWith("HTTP/1.1 200"), http.getStatusLine());
    assertTrue(has(log, "header", "value=GET"), log.toString());
    assertTrue(has(log, "setCookie", "name=sid", "value=abc", "path=/app", "secure=true"), log.toString());
    // 18 is the length of the echo body "GET|a=1; b=2|null|"; direction 1 marks received data.
    assertTrue(has(log, "transfer", "direction=1", "bytesTransferred=18"), log.toString());
    assertTrue(has(log, "endTransfer", "direction=1"), log.toString());
    // The raw headers keep the Set-Cookie value as the server sent it.
    assertTrue(http.getTransferredHeaders().contains(": sid=abc; path=/app; secure\r\n"), http.getTransferredHeaders());
  }

  @Test
  void postPutAndHeadSendTheirMethodAndBody() throws Exception {
    List<String> log = newLog();
    Http http = http(log);
    http.setContentType("text/plain");
    http.setPostData("x=1".getBytes());
    http.post(base + "/echo");
    assertEquals("POST|null|text/plain|x=1", new String(http.getTransferredData()));
    // Direction 0 marks the 3 bytes sent as the POST body.
    assertTrue(has(log, "transfer", "direction=0", "bytesTransferred=3"), log.toString());

    Path file = dir.resolve("put.txt");
    Files.writeString(file, "file body");
    http.setPostData("head-".getBytes());
    http.setAttachedFile(file.toString());
    http.put(base + "/echo");
    // PUT sends the post data first and then the attached file's contents.
    assertEquals("PUT|null|text/plain|head-file body", new String(http.getTransferredData()));

    log.clear();
    http.head(base + "/echo");
    // The HEAD reply has no body, so the transferred data is empty.
    assertEquals("", new String(http.getTransferredData()));
    assertTrue(has(log, "header", "value=HEAD"), log.toString());
  }

  @Test
  void getToLocalFile() throws Exception {
    Http http = http(newLog());
    Path file = dir.resolve("big.bin");
    http.setLocalFile(file.toString());
    http.get(base + "/big");
    assertArrayEquals(BIG, Files.readAllBytes(file));
    // With a local file set, the body goes only to the file and the in-memory data stays empty.
    assertEquals(0, http.getTransferredData().length);
  }

  @Test
  void followsRedirectsAsFollowRedirectsSays() throws Exception {
    Http http = http(newLog());
    TelteTixException e = assertThrows(TelteTixException.class, () -> http.get(base + "/moved"));
    assertEquals(151, e.getCode());
    // By default a redirect is not followed but reported as code 151 with the status line as
    // message.
    assertTrue(e.getMessage().startsWith("302 "), e.getMessage());

    http.setFollowRedirects(Http.frSameScheme);
    http.get(base + "/moved");
    // getURL reports where the redirect led, not the URL requested.
    assertEquals(base + "/echo", http.getURL());
    assertTrue(new String(http.getTransferredData()).startsWith("GET|"));
    // Same scheme only: a redirect to https is reported, not followed.
    assertEquals(151, assertThrows(TelteTixException.class, () -> http.get(base + "/away")).getCode());
    // Always: it is followed, and only then refused, since https is not spoken without a proxy.
    http.setFollowRedirects(Http.frAlways);
    assertEquals(153, assertThrows(TelteTixException.class, () -> http.get(base + "/away")).getCode());
  }

  @Test
  void followsARelativeRedirectButNotOneBackToTheSameUrl() throws Exception {
    Http http = http(newLog());
    http.setFollowRedirects(Http.frAlways);
    http.get(base + "/rel");
    assertEquals(base + "/echo", http.getURL());
    // A redirect back to the same URL is reported as 151 instead of followed.
    assertEquals(151, assertThrows(TelteTixException.class, () -> http.get(base + "/loop")).getCode());
  }

  @Test
  void sendsProxyAuthorizationToTheProxy() throws Exception {
    Http http = http(newLog());
    http.setProxyServer("127.0.0.1");
    http.setProxyPort(server.getAddress().getPort());
    http.setProxyUser("u");
    http.setProxyPassword("p");
    // The .test host is never resolved itself; the request goes to the local server acting as
    // proxy.
    http.get("http://proxied.test/whoami");
    // The server echoes the Proxy-Authorization header it received, which must be this exact Basic
    // value.
    assertEquals("Basic dTpw", new String(http.getTransferredData()));
  }

  @Test
  void errorPaths() throws Exception {
    Http http = http(newLog());
    TelteTixException e = assertThrows(TelteTixException.class, () -> http.get(base + "/missing"));
    assertEquals(151, e.getCode());
    // The message is the status code and reason; the error body is still kept as transferred data.
    assertEquals("404 Not Found", e.getMessage());
    assertEquals("no such page", new String(http.getTransferredData()));

    int closed;
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      // The socket is closed when the block ends, so connecting to this port is refused.
      closed = s.getLocalPort();
    }
    e = assertThrows(TelteTixException.class, () -> http.get("http://127.0.0.1:" + closed + "/"));
    assertTrue(e.getMessage().contains("refused"), e.getMessage());

    // A label longer than 63 characters fails in the resolver itself, so no query leaves the host.
    String unknown = "x".repeat(70) + ".test";
    e = assertThrows(TelteTixException.class, () -> http.get("http://" + unknown + "/"));
    // The resolver failure message must name the host.
    assertTrue(e.getMessage().contains(unknown), e.getMessage());

    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Thread peer = new Thread(() -> {
        try (Socket c = s.accept()) {
          InputStream is = c.getInputStream();
          String got = "";
          while (!got.endsWith("\r\n\r\n")) got += (char) is.read();
          // A reply with no status line, which the bean must reject as having no reply code.
          c.getOutputStream().write("garbage\r\n\r\nbody".getBytes(ISO_8859_1));
        } catch (Exception ignored) {
        }
      });
      peer.start();
      e = assertThrows(TelteTixException.class, () -> http.get("http://127.0.0.1:" + s.getLocalPort() + "/"));
      assertEquals(151, e.getCode());
      assertEquals("No reply code from server.", e.getMessage());
      // Waits at most five seconds for the peer thread.
      peer.join(5000);
    }
  }

  @Test
  void webformSubmitsUrlEncodedMultipartAndQuery() throws Exception {
    List<String> log = newLog();
    Webform form = new Webform();
    form.addWebformEventListener(recorder(WebformEventListener.class, log));
    form.setTimeout(10);
    form.addFormVar("a", "1");
    form.addFormVar("b", "x y&z");
    form.submitTo(base + "/form");
    // Space and ampersand in a value must survive URL encoding, so b still reads "x y&z".
    assertEquals("POST {a=1, b=x y&z}", new String(form.getTransferredData()));
    assertTrue(has(log, "endTransfer"), log.toString());

    form.setEncoding(Webform.encMultipartFormData);
    form.submitTo(base + "/form");
    assertEquals("POST {a=1, b=x y&z}", new String(form.getTransferredData()));

    form.setEncoding(Webform.encQueryString);
    form.submitTo(base + "/form");
    // The same variables sent as a query string arrive with a GET.
    assertEquals("GET {a=1, b=x y&z}", new String(form.getTransferredData()));
  }

  @Test
  void webformSubmitsAQueryTwice() throws Exception {
    Webform form = new Webform();
    form.setTimeout(10);
    form.setEncoding(Webform.encQueryString);
    form.addFormVar("a", "1");
    form.setURL(base + "/form");
    form.submit();
    form.submit();
    // After a second submit the server must still see exactly the one variable a.
    assertEquals("GET {a=1}", new String(form.getTransferredData()));
  }

  @Test
  void webuploadSendsTwoFilesWithProgress() throws Exception {
    List<String> log = newLog();
    Webupload up = new Webupload();
    up.addWebuploadEventListener(recorder(WebuploadEventListener.class, log));
    up.setTimeout(10);
    Path one = dir.resolve("one.bin");
    Path two = dir.resolve("two.txt");
    Files.write(one, Arrays.copyOf(BIG, 50_000));
    Files.writeString(two, "second\r\nfile\r\n");
    up.addFormVar("note", "hi");
    up.addFileVar("f1", one.toString());
    up.addFileVar("f2", two.toString());
    up.uploadTo(base + "/upload");
    // TreeMap key order puts f1 before f2 before note.
    assertEquals("got [f1:" + one + ", f2:" + two + ", note]", new String(up.getTransferredData()));
    assertArrayEquals(Files.readAllBytes(one), lastParts.get("f1:" + one));
    // CRLFs inside the text file arrive byte for byte.
    assertEquals("second\r\nfile\r\n", new String(lastParts.get("f2:" + two), ISO_8859_1));
    assertEquals("hi", new String(lastParts.get("note"), ISO_8859_1));
    // Progress is reported at least at 0 and at 100 percent.
    assertTrue(has(log, "uploadProgress", "percentDone=0") && has(log, "uploadProgress", "percentDone=100"), log.toString());
  }

  /**
   * Every call built here starts with a=2 and targets urn:calc on /soap.
   */
  static Soap soap(String method) throws Exception {
    Soap soap = new Soap();
    soap.setTimeout(10);
    soap.setURL(base + "/soap");
    soap.setMethodURI("urn:calc");
    soap.setMethod(method);
    soap.addParam("a", "2");
    return soap;
  }

  @Test
  void soapSendsRequestAndEvaluatesReturnValueAndParams() throws Exception {
    Soap soap = soap("Add");
    soap.addParam("b", "3");
    soap.sendRequest();
    assertEquals("5", soap.getReturnValue());
    // The first response element, sum, becomes the return value; the one remaining param, product,
    // is read at index 1.
    assertEquals(1, soap.getParamCount());
    assertEquals("product", soap.getParamName(1));
    assertEquals("6", soap.getParamValue(1));
  }

  @Test
  void soapFaultIsAnError() throws Exception {
    Soap soap = soap("Div");
    soap.addParam("b", "0");
    // The server answers the fault with status 500, as SOAP 1.1 servers do.
    assertEquals(11173, assertThrows(TelteTixException.class, soap::sendRequest).getCode());
    // The fault code keeps its namespace prefix as sent.
    assertEquals("SOAP-ENV:Server", soap.getFaultCode());
    assertEquals("division by zero", soap.getFaultString());
  }
}
