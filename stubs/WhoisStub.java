// Whois server stand-in for the tests (RFC 3912): answers each query with the matching records of a data file.
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

/**
 * Usage: java WhoisStub.java ADDRESS PORT DATAFILE. The data file holds records separated by blank
 * lines; a record's first line is the name it answers for (any case), its other lines the answer.
 * A query is one line; a leading "domain " keyword is dropped. Unknown names get "No match".
 */
public class WhoisStub {
  public static void main(String[] args) throws IOException {
    Path data = Path.of(args[2]);
    ServerSocket server = new ServerSocket(Integer.parseInt(args[1]), 50, InetAddress.getByName(args[0]));
    while (true) {
      try (Socket s = server.accept()) {
        String query = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
        if (query == null) continue;
        query = query.trim().replaceFirst("(?i)^domain\\s+", "");
        StringBuilder answer = new StringBuilder();
        for (String record : Files.readString(data).split("\\r?\\n\\s*\\r?\\n")) {
          String[] lines = record.strip().split("\\r?\\n");
          if (lines[0].trim().equalsIgnoreCase(query))
            for (int i = 1; i < lines.length; i++) answer.append(lines[i]).append("\r\n");
        }
        if (answer.length() == 0) answer.append("No match for \"").append(query.toUpperCase()).append("\".\r\n");
        s.getOutputStream().write(answer.toString().getBytes("UTF-8"));
      } catch (IOException e) {
        System.err.println("whois stub: " + e);
      }
    }
  }
}
