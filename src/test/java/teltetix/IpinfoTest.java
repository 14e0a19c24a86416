/*
 * Checks Ipinfo's two lookups against this machine's own names. Each request is started, the test
 * then waits up to 5 seconds for the RequestComplete event that the listener turns into a string,
 * and only after that reads the result property, since a lookup finishes on another thread.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** Ipinfo on this machine's own names (localhost, 127.0.0.1). */
class IpinfoTest {

  @Test
  void resolvesANameToAddressesAndAnAddressToAName() throws Exception {
    BlockingQueue<String> done = new LinkedBlockingQueue<>();
    Ipinfo info = new Ipinfo();
    info.addIpinfoEventListener(new IpinfoEventListener() {
      public void error(IpinfoErrorEvent e) { done.add("error " + e.errorCode); }
      public void requestComplete(IpinfoRequestCompleteEvent e) { done.add("complete " + e.requestId + " " + e.statusCode); }
    });
    // lookups run on their own thread and end with RequestComplete
    info.resolveName("localhost");
    // getRequestId is read after resolveName, so the test expects it to already name this request;
    // a poll that times out yields null and fails the comparison.
    assertEquals("complete " + info.getRequestId() + " 0", done.poll(5, TimeUnit.SECONDS));
    assertEquals("127.0.0.1", info.getHostAddress());
    assertEquals(0, info.getPendingRequests());
    info.resolveAddress("127.0.0.1");
    assertEquals("complete " + info.getRequestId() + " 0", done.poll(5, TimeUnit.SECONDS));
    assertEquals("localhost", info.getHostName());
  }
}
