// Connects with Ipport to HOST PORT, sends LINE and prints each line that comes back, until the
// server closes the connection or stays quiet for two seconds.
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import teltetix.*;

public class IpportClient {
  static final String END = new String("end");

  public static void main(String[] args) throws Exception {
    if (args.length != 3) {
      System.err.println("usage: IpportClient HOST PORT LINE");
      System.exit(2);
    }
    BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    Ipport ipport = new Ipport();
    ipport.addIpportEventListener(new IpportEventListener() {
      public void connected(IpportConnectedEvent e) {}
      public void dataIn(IpportDataInEvent e) { lines.add(new String(e.text).replaceAll("\r$", "")); }
      public void disconnected(IpportDisconnectedEvent e) { lines.add(END); }
      public void error(IpportErrorEvent e) { System.err.println("error " + e.errorCode + ": " + e.description); }
      public void readyToSend(IpportReadyToSendEvent e) {}
    });
    try {
      ipport.setTimeout(10);           // connect and send wait up to 10 seconds
      ipport.setEOL("\n".getBytes());  // one DataIn per line
      ipport.connect(args[0], Integer.parseInt(args[1]));
      ipport.send((args[2] + "\r\n").getBytes());
      for (String line; (line = lines.poll(2, TimeUnit.SECONDS)) != null && line != END; ) {
        System.out.println(line);
      }
      if (ipport.isConnected()) ipport.disconnect();
    } catch (TelteTixException e) {
      System.err.println("error " + e.getCode() + ": " + e.getMessage());
      System.exit(1);
    }
  }
}
