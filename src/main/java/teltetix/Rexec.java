package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

// Class Rexec
// Remote Execution (REXEC) provides simple access to remote command execution.
public class Rexec implements java.io.Serializable {

   // Constants
   public static final String VERSION = "5.0.0.612";

   // Firewall types
   public static final int fwNone = 0;
   /**
    * These codes match the values used by RcpFirewallTypePropertyEditor.
    */
   public static final int fwTunnel = 1;
   public static final int fwSOCKS4 = 2;
   public static final int fwSOCKS5 = 3;

   // The underlying implementation object.
   private CRexec obj = null;

   /**
    * Serialization hook; writes nothing.
    */
   private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException
   {
   }

   /**
    * Deserialization hook; reads nothing.
    */
   private void readObject(java.io.ObjectInputStream ois) throws ClassNotFoundException, java.io.IOException
   {
   }


   // Event listener management
   private transient RexecEventListener eventSink = null;

   /**
    * Sets the library-wide JDK 1.2 flag.
    */
   public void useJDK12(boolean use)
   {
      // This is a static flag, so it changes behavior for every instance, not just this one.
      CBase.useJDK12 = use;
   }

   /**
    * The empty setter gives About a write method, so bean tools treat it as a read-write property.
    * Any value passed in is discarded.
    */
   public String getAbout(){return "IP*Works! V5 Java Edition - www.vendor.example";}
   public void setAbout(String value){}

   /**
    * Creates a new instance of Rexec with the evaluation license.
    */
   public Rexec() {

      // The banner is printed to both stdout and stderr on every construction, including through
      // the String constructor.
      String banner = "";

      banner += "\n***************************************************************************";
      banner += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
      banner += "\nYou may use it for development purposes as specified in the Licensing";
      banner += "\nAgreement.  A deployment license is required for distributing any";
      banner += "\napplications that use these components. For more information, please";
      banner += "\nvisit www.vendor.example.  Thank you for using our tools!";
      banner += "\n***************************************************************************";
      banner += "\n";

      System.out.println(banner);
      System.err.println(banner);



   	 // Default order matters only for readability. Stderr is enabled, firewall type 0 is fwNone,
   	 // the timeout is 0 and lines are capped at 2048. Other settings keep CRexec's own defaults.
   	 try {

         // Creates the implementation object
         obj = new CRexec(this, this);

         // Rexec Default Values
         obj.setEnableStderr(true);
         obj.setFirewallHost("");
         obj.setFirewallPassword("");
         obj.setFirewallPort(0);
         obj.setFirewallType(0);
         obj.setFirewallUser("");
         obj.setMaxLineLength(2048);
         obj.setRemoteHost("");
         obj.setRemotePassword("");
         obj.setRemoteUser("");
         obj.setTimeout(0);
      }
      catch (TelteTixException e) {
      }
   }

   /**
    * Creates a new instance of Rexec; the argument is ignored.
    */
   public Rexec (String licenseKey) {
	  // The key is ignored. This behaves exactly like the no-argument constructor.
	  this();
   }

   /**
    * The total number of bytes sent to the remote machine.
    */
   public int getBytesSent(){
      // Accessors delegate straight to obj with no checks here. Range and state rules are enforced
      // in CRexec.
      return obj.getBytesSent();
   }



   /**
    * The command to execute on the remote host.
    */
   public String getCommand(){
      return obj.getCommand();
   }

   private transient String id = null;

   public void setCommand(String command) throws TelteTixException {

      if (id == null && command != null && !command.equals("")) {
         id = "";
      }

      obj.setCommand(command);

   }

   /**
    * Whether the client is currently connected.
    */
   public boolean isConnected(){
      return obj.getConnected();
   }



   /**
    * Enables or disables secondary (stderr) stream.
    */
   public boolean isEnableStderr(){
      return obj.getEnableStderr();
   }

   public void setEnableStderr(boolean enableStderr) throws TelteTixException {
   
      obj.setEnableStderr(enableStderr);
   }



   /**
    * End-of-line string.
    */
   public byte[] getEOL(){
      return obj.getEOL();
   }

   /**
    * Replaces the stdout line terminator. The offset and length overload below sets it from part
    * of an array.
    */
   public void setEOL(byte[] EOL) throws TelteTixException {

      obj.setEOL(EOL);

   }

   /**
    * End-of-line string (for stderr).
    */
   public byte[] getErrEOL(){
      return obj.getErrEOL();
   }

   public void setErrEOL(byte[] errEOL) throws TelteTixException {

      obj.setErrEOL(errEOL);

   }

   /**
    * If present, the message text from the error.
    */
   public String getErrorMessage(){
      return obj.getErrorMessage();
   }



   /**
    * Used to send data to the firewall.
    */
   public byte[] getFirewallData(){
      return obj.getFirewallData();
   }

   public void setFirewallData(byte[] firewallData) throws TelteTixException {
   
     obj.setFirewallData(firewallData);
   }



   /**
    * The name or address of a firewall (optional).
    */
   public String getFirewallHost(){
      return obj.getFirewallHost();
   }

   public void setFirewallHost(String firewallHost) throws TelteTixException {
   
      obj.setFirewallHost(firewallHost);
   }



   /**
    * A password if authentication is to be used when connecting through a firewall.
    */
   public String getFirewallPassword(){
      return obj.getFirewallPassword();
   }

   public void setFirewallPassword(String firewallPassword) throws TelteTixException {
   
     obj.setFirewallPassword(firewallPassword);
   }



   /**
    * The TCP port for a firewall Host .
    */
   public int getFirewallPort(){
      return obj.getFirewallPort();
   }

   public void setFirewallPort(int firewallPort) throws TelteTixException {
   
      obj.setFirewallPort(firewallPort);
   }



   /**
    * The type of firewall to connect through.
    */
   public int getFirewallType(){
      return obj.getFirewallType();
   }

   public void setFirewallType(int firewallType) throws TelteTixException {
   
      obj.setFirewallType(firewallType);
   }



   /**
    * A user name if authentication is to be used when connecting through a firewall.
    */
   public String getFirewallUser(){
      return obj.getFirewallUser();
   }

   public void setFirewallUser(String firewallUser) throws TelteTixException {
   
      obj.setFirewallUser(firewallUser);
   }



   /**
    * The name of the local host or user-assigned IP interface through which connections are initiated or accepted.
    */
   public String getLocalHost(){
      return obj.getLocalHost();
   }

   public void setLocalHost(String localHost) throws TelteTixException {

      obj.setLocalHost(localHost);

   }

   /**
    * The TCP port in the local host where the component binds.
    */
   public int getLocalPort(){
      return obj.getLocalPort();
   }

   public void setLocalPort(int localPort) throws TelteTixException {

      obj.setLocalPort(localPort);

   }

   /**
    * The maximum length of any one line of data.
    */
   public int getMaxLineLength(){
      return obj.getMaxLineLength();
   }

   public void setMaxLineLength(int maxLineLength) throws TelteTixException {

      obj.setMaxLineLength(maxLineLength);

   }

   /**
    * The remote host to connect to.
    */
   public String getRemoteHost(){
      return obj.getRemoteHost();
   }

   public void setRemoteHost(String remoteHost) throws TelteTixException {

      obj.setRemoteHost(remoteHost);

   }

   /**
    * The password associated with User .
    */
   public String getRemotePassword(){
      return obj.getRemotePassword();
   }

   public void setRemotePassword(String password) throws TelteTixException {

      obj.setRemotePassword(password);

   }

   /**
    * The port on the remote host.
    */
   public int getRemotePort(){
      return obj.getRemotePort();
   }

   public void setRemotePort(int remotePort) throws TelteTixException {

      obj.setRemotePort(remotePort);

   }

   /**
    * The identification of the remote user for a Rexec command.
    */
   public String getRemoteUser(){
      return obj.getRemoteUser();
   }

   public void setRemoteUser(String user) throws TelteTixException {

      obj.setRemoteUser(user);

   }

   /**
    * The local port where the remote systems sends the stderr stream.
    */
   public int getStderrPort(){
      return obj.getStderrPort();
   }

   public void setStderrPort(int stderrPort) throws TelteTixException {

      obj.setStderrPort(stderrPort);

   }

   /**
    * Write-only; there is no matching getter. The data goes to the remote command's standard
    * input.
    */
   public void setStdin(byte[] Stdin) throws TelteTixException {

      obj.setStdin(Stdin);

   }

   /**
    * A timeout for the component.
    */
   public int getTimeout(){
      return obj.getTimeout();
   }

   public void setTimeout(int timeout) throws TelteTixException {

      obj.setTimeout(timeout);

   }



   /**
    * This method fires the Connected event.
    */
   public void fireConnected(int statusCode, String description) {
      // Does nothing without a listener. Any Throwable from the listener is discarded, so a
      // listener failure never reaches the code that fired the event.
      if (eventSink != null) {
         RexecConnectedEvent e = new RexecConnectedEvent(this);
         e.statusCode = statusCode;
         e.description = description;
         try {
            eventSink.connected(e);
         } catch (Throwable e1) { }
      }
   }

   /**
    * This method fires the Disconnected event.
    */
   public void fireDisconnected(int statusCode, String description) {
      if (eventSink != null) {
         RexecDisconnectedEvent e = new RexecDisconnectedEvent(this);
         e.statusCode = statusCode;
         e.description = description;
         try {
            eventSink.disconnected(e);
         } catch (Throwable e1) { }
      }
   }

   /**
    * This method fires the Error event.
    */
   public void fireError(int errorCode, String description) {
      if (eventSink != null) {
         RexecErrorEvent e = new RexecErrorEvent(this);
         e.errorCode = errorCode;
         e.description = description;
         try {
            eventSink.error(e);
         } catch (Throwable e1) { }
      }
   }

   /**
    * This method fires the Stderr event.
    */
   public void fireStderr(byte[] text, boolean EOL) {
      // The event carries the same array reference it was given. No copy is made, so a listener
      // sees later changes to it.
      if (eventSink != null) {
         RexecStderrEvent e = new RexecStderrEvent(this);
         e.text = text;
         e.EOL = EOL;
         try {
            eventSink.stderr(e);
         } catch (Throwable e1) { }
      }
   }

   /**
    * This method fires the Stdout event.
    */
   public void fireStdout(byte[] text, boolean EOL) {
      if (eventSink != null) {
         RexecStdoutEvent e = new RexecStdoutEvent(this);
         e.text = text;
         e.EOL = EOL;
         try {
            eventSink.stdout(e);
         } catch (Throwable e1) { }
      }
   }

   /**
    * Sets the terminator from length bytes starting at offset within s.
    */
   public void setEOL(byte[] s, int offset, int length) throws TelteTixException {

      obj.setEOL(s, offset, length);

   }


   public void setErrEOL(byte[] s, int offset, int length) throws TelteTixException {

      obj.setErrEOL(s, offset, length);

   }




   public void setFirewallData(byte[] firewallData, int offset, int length) throws TelteTixException {

      obj.setFirewallData(firewallData, offset, length);

   }



   public void setStdin(byte[] Stdin, int offset, int length) throws TelteTixException {

      obj.setStdin(Stdin, offset, length);

   }




   /**
    * This method registers an EventListener, replacing any previous one.
    */
   public synchronized void addRexecEventListener(RexecEventListener newSink) throws TooManyListenersException {
      // Only one listener is held, and a new one replaces the previous one.
      // TooManyListenersException is declared but never thrown here.
      eventSink = newSink;
   }

   /**
    * This method de-registers an EventListener.
    */
   public synchronized void removeRexecEventListener(RexecEventListener oldSink) {
      if (eventSink == oldSink) eventSink = null;
   }



   /**
    * Disconnects from the remote host.
    *
    */
   public void disconnect() throws TelteTixException {


       obj.do_Disconnect();

   }



   /**
    * Executes a command on the remote system.
    *
    */
   public void execute(String command) throws TelteTixException {


       // The command is passed as given. It is independent of the value held by the command
       // property.
       obj.do_Execute(command);

   }



   /**
    * Sends the specified data on the stdin stream.
    *
    */
   public void send(byte[] data) throws TelteTixException {


       // Sends on the same connection the preceding execute opened.
       obj.do_Send(data);

   }

}
