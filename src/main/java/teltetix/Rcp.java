/*
 * Exposes remote copy settings and actions as a serializable JavaBean. Every property getter and
 * setter except About, plus the getFile, putFile and interrupt actions, is forwarded to one CRCP
 * object made in the constructor. The constructor prints a notice banner and then seeds that
 * object with default values. The public fire methods wrap their arguments in event objects and
 * pass them to the single registered RcpEventListener, if there is one.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Rcp implements Serializable
{
   public static final String VERSION = "5.0.0.612";

   /**
    * Transient, so it is never serialized. It starts null, and setAction sets it to an empty
    * string on the first nonzero action.
    */
   private transient String id = null;

   /**
    * Writes a static field on CBase, so the choice applies to all code sharing that class, not
    * only this instance.
    */
   public void useJDK12(boolean flag)
   {
      CBase.useJDK12 = flag;
   }

   /**
    * Fixed text read by builder tools through the About property. setAbout ignores its argument,
    * so the value never changes.
    */
   public String getAbout()
   {
      return "IP*Works! V5 Java Edition - www.vendor.example";
   }

   public void setAbout(String value)
   {
   }

   /**
    * Action codes for setAction, numbered the same as the tags in RcpActionPropertyEditor.
    */
   public static final int
      rcpIdle = 0,
      rcpGetFile = 1,
      rcpPutFile = 2;

   /**
    * Codes for setFirewallType.
    */
   public static final int
      fwNone = 0,
      fwTunnel = 1,
      fwSOCKS4 = 2,
      fwSOCKS5 = 3;

   /**
    * Codes for setProtocol.
    */
   public static final int
      protRexec = 0,
      protRshell = 1;

   /**
    * Every forwarding method dereferences this. It stays null if new CRCP throws
    * TelteTixException, and each later call then fails with NullPointerException.
    */
   private CRCP obj = null;

   public Rcp()
   {
      String s = "";
      s += "\n***************************************************************************";
      s += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
      s += "\nYou may use it for development purposes as specified in the Licensing";
      s += "\nAgreement.  A deployment license is required for distributing any";
      s += "\napplications that use these components. For more information, please";
      s += "\nvisit www.vendor.example.  Thank you for using our tools!";
      s += "\n***************************************************************************";
      s += "\n";
      // The banner goes to both standard output and standard error on every construction.
      System.out.println(s);
      System.err.println(s);

      // Defaults are applied in order. The first setter that throws TelteTixException skips the
      // rest, and the exception is discarded, so the object is still constructed.
      try
      {

         obj = new CRCP(this, this);
         obj.setEnableStderr(true);
         obj.setFileMode("0600");
         obj.setFirewallHost("");
         obj.setFirewallPassword("");
         obj.setFirewallPort(0);
         obj.setFirewallType(0);
         obj.setFirewallUser("");
         obj.setLocalFile("");
         obj.setPassword("");
         obj.setProtocol(0);
         obj.setRemoteFile("");
         obj.setRemoteHost("");
         obj.setTimeout(0);
         obj.setUser("");
      }
      catch (TelteTixException e) { }
   }

   public Rcp(String licenseKey)
   {
      // Delegates to the no-argument constructor, so the banner and defaults are the same;
      // licenseKey is not read here.
      this();
   }

   public int getAction()
   {
      return obj.getAction();
   }

   public void setAction(int action) throws TelteTixException
   {
      // On the first nonzero code, such as rcpGetFile (1), id changes from null to an empty
      // string; later calls leave it alone, and 0 never sets it.
      if (id == null && action != 0)
         id = "";
      obj.setAction(action);
   }

   public boolean isEnableStderr()
   {
      return obj.getEnableStderr();
   }

   public void setEnableStderr(boolean enableStderr) throws TelteTixException
   {
      obj.setEnableStderr(enableStderr);
   }

   public String getFileMode()
   {
      return obj.getFileMode();
   }

   public void setFileMode(String fileMode) throws TelteTixException
   {
      obj.setFileMode(fileMode);
   }

   public byte[] getFirewallData()
   {
      return obj.getFirewallData();
   }

   public void setFirewallData(byte[] firewallData) throws TelteTixException
   {
      obj.setFirewallData(firewallData);
   }

   public String getFirewallHost()
   {
      return obj.getFirewallHost();
   }

   public void setFirewallHost(String firewallHost) throws TelteTixException
   {
      obj.setFirewallHost(firewallHost);
   }

   public String getFirewallPassword()
   {
      return obj.getFirewallPassword();
   }

   public void setFirewallPassword(String firewallPassword) throws TelteTixException
   {
      obj.setFirewallPassword(firewallPassword);
   }

   public int getFirewallPort()
   {
      return obj.getFirewallPort();
   }

   public void setFirewallPort(int firewallPort) throws TelteTixException
   {
      obj.setFirewallPort(firewallPort);
   }

   public int getFirewallType()
   {
      return obj.getFirewallType();
   }

   public void setFirewallType(int firewallType) throws TelteTixException
   {
      obj.setFirewallType(firewallType);
   }

   public String getFirewallUser()
   {
      return obj.getFirewallUser();
   }

   public void setFirewallUser(String firewallUser) throws TelteTixException
   {
      obj.setFirewallUser(firewallUser);
   }

   public String getLocalFile()
   {
      return obj.getLocalFile();
   }

   public void setLocalFile(String localFile) throws TelteTixException
   {
      obj.setLocalFile(localFile);
   }

   public String getLocalHost()
   {
      return obj.getLocalHost();
   }

   public void setLocalHost(String localHost) throws TelteTixException
   {
      obj.setLocalHost(localHost);
   }

   public int getLocalPort()
   {
      return obj.getLocalPort();
   }

   public void setLocalPort(int localPort) throws TelteTixException
   {
      obj.setLocalPort(localPort);
   }

   public String getPassword()
   {
      return obj.getPassword();
   }

   public void setPassword(String password) throws TelteTixException
   {
      obj.setPassword(password);
   }

   public int getProtocol()
   {
      return obj.getProtocol();
   }

   public void setProtocol(int protocol) throws TelteTixException
   {
      obj.setProtocol(protocol);
   }

   public String getRemoteFile()
   {
      return obj.getRemoteFile();
   }

   public void setRemoteFile(String remoteFile) throws TelteTixException
   {
      obj.setRemoteFile(remoteFile);
   }

   public String getRemoteHost()
   {
      return obj.getRemoteHost();
   }

   public void setRemoteHost(String remoteHost) throws TelteTixException
   {
      obj.setRemoteHost(remoteHost);
   }

   public int getRemotePort()
   {
      return obj.getRemotePort();
   }

   public void setRemotePort(int remotePort) throws TelteTixException
   {
      obj.setRemotePort(remotePort);
   }

   public int getStderrPort()
   {
      return obj.getStderrPort();
   }

   public void setStderrPort(int stderrPort) throws TelteTixException
   {
      obj.setStderrPort(stderrPort);
   }

   public int getTimeout()
   {
      return obj.getTimeout();
   }

   public void setTimeout(int timeout) throws TelteTixException
   {
      obj.setTimeout(timeout);
   }

   public String getUser()
   {
      return obj.getUser();
   }

   public void setUser(String user) throws TelteTixException
   {
      obj.setUser(user);
   }

   public void setFirewallData(byte[] bytes, int off, int len) throws TelteTixException
   {
      // Passes only the slice of len bytes starting at off.
      obj.setFirewallData(bytes, off, len);
   }

   public void getFile() throws TelteTixException
   {
      // The transfer runs inside CRCP, and any TelteTixException it throws reaches the caller
      // unchanged.
      obj.do_GetFile();
   }

   public void interrupt() throws TelteTixException
   {
      obj.do_Interrupt();
   }

   public void putFile() throws TelteTixException
   {
      obj.do_PutFile();
   }

   /**
    * Neither method writes or reads any field. Deserialization does not run this class's
    * constructor, so a restored Rcp has obj null and no listener.
    */
   private void writeObject(ObjectOutputStream oos) throws IOException
   {
   }

   private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
   {
   }

   private transient RcpEventListener eventSink = null;

   /**
    * Each fire method runs on the calling thread and reads eventSink without locking. It swallows
    * any Throwable from the listener, so a failing listener cannot disrupt the caller. With no
    * listener, no event object is built.
    */
   public void fireConnected(int statusCode, String description)
   {
      if (eventSink != null)
      {
         RcpConnectedEvent e = new RcpConnectedEvent(this);
         e.statusCode = statusCode;
         e.description = description;
         try
         {
            eventSink.connected(e);
         }
         catch (Throwable t) { }
      }
   }
   public void fireDisconnected(int statusCode, String description)
   {
      if (eventSink != null)
      {
         RcpDisconnectedEvent e = new RcpDisconnectedEvent(this);
         e.statusCode = statusCode;
         e.description = description;
         try
         {
            eventSink.disconnected(e);
         }
         catch (Throwable t) { }
      }
   }
   public void fireError(int errorCode, String description)
   {
      if (eventSink != null)
      {
         RcpErrorEvent e = new RcpErrorEvent(this);
         e.errorCode = errorCode;
         e.description = description;
         try
         {
            eventSink.error(e);
         }
         catch (Throwable t) { }
      }
   }
   public void fireProgress(int percentDone)
   {
      if (eventSink != null)
      {
         RcpProgressEvent e = new RcpProgressEvent(this);
         e.percentDone = percentDone;
         try
         {
            eventSink.progress(e);
         }
         catch (Throwable t) { }
      }
   }

   public synchronized void addRcpEventListener(RcpEventListener eventSink) throws TooManyListenersException
   {
      // Keeps one listener: a second call replaces the first instead of throwing
      // TooManyListenersException, even though the signature declares it.
      this.eventSink = eventSink;
   }

   public synchronized void removeRcpEventListener(RcpEventListener eventSink)
   {
      // Clears only when given the same instance, compared by identity; any other argument leaves
      // the current listener in place.
      if (this.eventSink == eventSink) this.eventSink = null;
   }
}
