/*
 * Launches a stub server from stubs/ as a child JVM that runs one source file, sending its output
 * and errors to the log. It then tries a TCP connection to the address and port every 100 ms. On
 * the 151st failed try, or once the process has died, it kills the process and throws with the
 * log's text.
 */
package teltetix;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

/** Starts a replacement server of stubs/ as its own Java program (source launch) and waits until it listens. */
class Stubs {

  static Process start(Path log, String address, int port, String stub, String... args) throws Exception {
    String[] command = new String[args.length + 2];
    command[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    // Relative, so it resolves against the working directory, which must be the project root.
    command[1] = Path.of("stubs", stub + ".java").toString();
    System.arraycopy(args, 0, command, 2, args.length);
    Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    for (int i = 0; ; i++) {
      try (Socket s = new Socket(InetAddress.getByName(address), port)) {
        return p;
      } catch (IOException e) {
        if (i == 150 || !p.isAlive()) {
          p.destroy();
          throw new IllegalStateException(stub + ": " + Files.readString(log));
        }
        Thread.sleep(100);
      }
    }
  }
}
