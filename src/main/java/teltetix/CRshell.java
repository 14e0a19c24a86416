package teltetix;

/**
 * rsh client on port 514; the local and remote user names are kept as the base class auth
 * pieces. The base class connects from a reserved local port and takes stderr on a reserved
 * port, as rshd requires.
 */
class CRshell extends CRs {
   private static final int defaultPort = 514;
   private Rshell sink = null;

   // Constructor
   CRshell(Rshell sink, Object syncObj) {
      super(syncObj);
      this.sink = sink;
      try {
         setRemotePort(defaultPort);
      } catch (TelteTixException ex) {
      }
   }

   String getLocalUser() {
      return getFirstAuthPiece();
   }

   void setLocalUser(String val) {
      setFirstAuthPiece(val);
   }

   String getRemoteUser() {
      return getSecondAuthPiece();
   }

   void setRemoteUser(String val) {
      setSecondAuthPiece(val);
   }

   void fireConnected(TelteTixException ex) {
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
