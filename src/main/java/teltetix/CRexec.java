/*
 * Runs a command on a remote host over rexec through CRs, by default on port 512. The remote user
 * and password map onto the base class's first and second auth pieces. Connection, output and
 * error events from the base class are forwarded to the Rexec sink when one is set, with code 0
 * and "OK" standing for success.
 */
package teltetix;

class CRexec extends CRs {
   private static final int defaultPort = 512;
   private Rexec sink = null;

   // Constructor
   CRexec(Rexec sink, Object syncObj) {
      super(syncObj);
      this.sink = sink;
      try {
         // An exception from setting the default port is dropped, so construction does not fail on
         // it.
         setRemotePort(defaultPort);
      } catch (TelteTixException ex) {
      }
   }

   String getRemoteUser() {
      return getFirstAuthPiece();
   }

   void setRemoteUser(String val) {
      setFirstAuthPiece(val);
   }

   String getRemotePassword() {
      return getSecondAuthPiece();
   }

   void setRemotePassword(String val) {
      setSecondAuthPiece(val);

   }


   void fireConnected(TelteTixException ex) {
      // The base class handles the event first; the sink is told afterwards.
      super.fireConnected(ex);
      if (sink != null) {
         if (ex != null) {
            sink.fireConnected(ex.getCode(), ex.getMessage());
         }
         else {
            sink.fireConnected(0, "OK");
         }
      }
   }

   void fireDisconnected(TelteTixException ex) {
      super.fireDisconnected(ex);
      if (sink != null) {
         if (ex != null) {
            sink.fireDisconnected(ex.getCode(), ex.getMessage());
         }
         else {
            sink.fireDisconnected(0, "OK");
         }
      }
   }

   void fireStdout(byte[] dataIn, boolean lastWasEndOfLine) {
      if (sink != null) {
         // Output chunks are passed on unchanged together with their line-end flag.
         sink.fireStdout(dataIn, lastWasEndOfLine);
      }
   }

   void fireStderr(byte[] dataIn, boolean lastWasEndOfLine) {
      if (sink != null) {
         sink.fireStderr(dataIn, lastWasEndOfLine);
      }
   }

   void fireError(TelteTixException ex) {
      if (sink != null) {
         sink.fireError(ex.getCode(), ex.getMessage());
      }
   }

}
