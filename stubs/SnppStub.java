// SNPP server stand-in for the tests (RFC 1861, level 1 and CALL): takes pages for known pager ids and records them in a file.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

/**
 * Usage: java SnppStub.java PORT RECORDFILE PAGERID... Listens on 127.0.0.1. Each page sent is
 * appended to RECORDFILE as "Pager-ID: id", "Caller-ID: id", the message lines and a "." line.
 */
public class SnppStub {
  static Path record;
  static Set<String> pagers;

  public static void main(String[] args) throws IOException {
    record = Path.of(args[1]);
    pagers = new HashSet<>(Arrays.asList(args).subList(2, args.length));
    ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
    while (true) {
      Socket s = server.accept();
      new Thread(() -> serve(s)).start();
    }
  }

  static void serve(Socket s) {
    try (s) {
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
      Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
      List<String> ids = new ArrayList<>();
      String caller = "", message = null;
      reply(out, "220 SNPP stub ready");
      for (String line; (line = in.readLine()) != null; ) {
        String verb = line.length() < 4 ? line.toUpperCase() : line.substring(0, 4).toUpperCase();
        // The whole rest of the line, trimmed, is taken as the pager id, so a PAGE that adds a PIN
        // after the id, as RFC 1861 allows, fails the lookup and gets 550 in this stub.
        String arg = line.length() > 5 ? line.substring(5).trim() : "";
        if (verb.equals("PAGE")) {
          if (pagers.contains(arg)) { ids.add(arg); reply(out, "250 Pager ID Accepted"); }
          else reply(out, "550 Error, Invalid Pager ID");
        } else if (verb.equals("MESS") || verb.equals("DATA")) {
          if (message != null) { reply(out, "503 ERROR, Message Already Entered"); continue; }
          if (verb.equals("MESS")) message = arg;
          else {
            reply(out, "354 Begin Input; End with <CRLF>'.'<CRLF>");
            StringBuilder b = new StringBuilder();
            // a line's leading dot was doubled by the client
            for (String l; (l = in.readLine()) != null && !l.equals("."); ) b.append(b.length() > 0 ? "\n" : "").append(l.startsWith(".") ? l.substring(1) : l);
            message = b.toString();
          }
          reply(out, "250 Message OK");
        } else if (verb.equals("CALL")) {
          caller = arg;
          reply(out, "250 Caller ID Accepted");
        } else if (verb.equals("SEND")) {
          if (ids.isEmpty() || message == null) { reply(out, "503 Error, Pager ID or Message Incomplete"); continue; }
          StringBuilder page = new StringBuilder();
          for (String id : ids) page.append("Pager-ID: ").append(id).append("\nCaller-ID: ").append(caller).append('\n').append(message).append("\n.\n");
          synchronized (SnppStub.class) {
            Files.writeString(record, page, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
          }
          ids.clear();
          message = null;
          reply(out, "250 Message Sent Successfully");
        } else if (verb.equals("RESE")) {
          ids.clear();
          message = null;
          reply(out, "250 RESET OK");
        } else if (verb.equals("QUIT")) {
          reply(out, "221 OK, Goodbye");
          return;
        } else reply(out, "500 Command Not Implemented, Try Again");
      }
    } catch (IOException e) {
      System.err.println("snpp stub: " + e);
    }
  }

  static void reply(Writer out, String line) throws IOException {
    out.write(line + "\r\n");
    out.flush();
  }
}
