package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Facade over CPOP: every property and method forwards to impl. CPOP calls back through the fire
 * methods to reach the single listener.
 */
public class Pop implements Serializable
{
	// Package version
	public static final String VERSION = "5.0.0.612";

	private transient String id = null;

	//The current state of Pop.
	public static final int popIdle = 0;
	public static final int popConnect = 1;
	public static final int popDisconnect = 2;
	public static final int popRetrieve = 3;
	public static final int popDelete = 4;
	public static final int popReset = 5;

	//The type of firewall to be connected through.
	public static final int fwNone = 0;
	public static final int fwTunnel = 1;
	public static final int fwSOCKS4 = 2;
	public static final int fwSOCKS5 = 3;


	private CPOP impl = null;

	/**
	 * Transient, so a deserialized Pop has no listener until one is added again.
	 */
	private transient PopEventListener eventSink = null;


  /**
   * CBase.useJDK12 is static, so this choice applies to every component in the JVM, not just this
   * one.
   */
  public void useJDK12(boolean use12) {
		CBase.useJDK12 = use12;
	}


	/* Bean Information */

	public String getAbout() {
			return "IP*Works! V5 Java Edition - www.vendor.example";
	}
	
	public void setAbout(String about) {}

	//Constructor
	public Pop () 
	{
			String evalMessage = "";
			evalMessage += "\n***************************************************************************";
			evalMessage += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
			evalMessage += "\nYou may use it for development purposes as specified in the Licensing";
			evalMessage += "\nAgreement.  A deployment license is required for distributing any";
			evalMessage += "\napplications that use these components. For more information, please";
			evalMessage += "\nvisit www.vendor.example.  Thank you for using our tools!";
			evalMessage += "\n***************************************************************************";
			evalMessage += "\n";
			// The notice is printed to both standard output and standard error on every
			// construction.
			System.out.println(evalMessage);
			System.err.println(evalMessage);
		try
		{
			impl = new CPOP (this,this);

			// Defaults are applied in this order. An TelteTixException from any setter is caught
			// below and stops the sequence at that point.
			impl.setFirewallHost ("");
			impl.setFirewallPassword ("");
			impl.setFirewallPort (0);
			impl.setFirewallType (0);
			impl.setFirewallUser ("");
			impl.setLocalFile ("");
			impl.setMailServer ("");
			// MaxLineLength starts at 2048, while MaxLines, MessageNumber and Timeout start at 0.
			impl.setMaxLineLength (2048);
			impl.setMaxLines (0);
			impl.setMessageNumber (0);
			impl.setPassword ("");
			impl.setTimeout (0);
			impl.setUser ("");
		}

		catch (TelteTixException e) { }
	}

	/**
	 * The argument is never read; this behaves exactly like Pop().
	 */
	public Pop (String rt_lic) {
		this();
	}


	//The current state of Pop.
	//
	//This property will make Pop perform certain actions and determines the current state of the Pop component.
	public int getAction ()
	{
		return impl.getAction ();
	}

	public void setAction (int action) throws TelteTixException
	{
		// id stays null until the first action other than popIdle (0). After that it holds an
		// empty string and is never set back to null here.
		if (this.id == null && action != 0) {
			this.id = "";		
		}
		
		impl.setAction (action);
	}


	// Used to send additional commands directly to the pop server.
	public void setCommand (String command) throws TelteTixException
	{
		impl.setCommand (command);
	}


	// Shows whether the component is connected.
	public boolean isConnected ()
	{
		return impl.getConnected ();
	}


	// Used to send other data to firewall.
	public byte[] getFirewallData ()
	{
		return impl.getFirewallData ();
	}

	public void setFirewallData (byte[] data) throws TelteTixException
	{
		impl.setFirewallData (data);
	}


	//Name or IP address of firewall (optional).
	public String getFirewallHost ()
	{
		return impl.getFirewallHost ();
	}

	public void setFirewallHost (String host) throws TelteTixException
	{
		impl.setFirewallHost (host);
	}


	//Any password required authenticating to the firewall.
	public String getFirewallPassword ()
	{
		return impl.getFirewallPassword ();
	}

	public void setFirewallPassword (String password) throws TelteTixException
	{
		impl.setFirewallPassword (password);
	}


	//Port of the firewall to connect to.
	public int getFirewallPort ()
	{
		return impl.getFirewallPort ();
	}

	public void setFirewallPort (int port) throws TelteTixException
	{
		impl.setFirewallPort (port);
	}


	//The type of firewall to be connected through.
	public int getFirewallType ()
	{
		return impl.getFirewallType ();
	}

	public void setFirewallType (int type) throws TelteTixException
	{
		impl.setFirewallType (type);
	}


	//Any user name required for accessing the firewall.
	public String getFirewallUser ()
	{
		return impl.getFirewallUser ();
	}

	public void setFirewallUser (String user) throws TelteTixException
	{
		impl.setFirewallUser (user);
	}


	// The last reply from the server.
	public String getLastReply ()
	{
		return impl.getLastReply ();
	}


	// The local file name.
	public String getLocalFile ()
	{
		return impl.getLocalFile ();
	}

	public void setLocalFile (String file) throws TelteTixException
	{
		impl.setLocalFile (file);
	}


	//The name of the local host or user-assigned IP interface through which connections are initiated 
	//or accepted.
	public String getLocalHost ()
	{
		return impl.getLocalHost ();
	}

	public void setLocalHost (String host) throws TelteTixException
	{
		impl.setLocalHost (host);
	}


	//The server port for the Pop server.
	public int getMailPort ()
	{
		return impl.getMailPort ();
	}

	public void setMailPort (int port) throws TelteTixException
	{
		impl.setMailPort (port);
	}


	//The name or address of a Pop server.
	public String getMailServer ()
	{
		return impl.getMailServer ();
	}

	public void setMailServer (String server) throws TelteTixException
	{
		impl.setMailServer (server);
	}


	//The maximum length of the lines of articles not to be fragmented.
	public int getMaxLineLength ()
	{
		return impl.getMaxLineLength ();
	}

	public void setMaxLineLength (int length) throws TelteTixException
	{
		impl.setMaxLineLength (length);
	}


	//The maximum number of message lines beside headers to retrieve.
	public int getMaxLines ()
	{
		return impl.getMaxLines ();
	}

	public void setMaxLines (int lines) throws TelteTixException
	{
		impl.setMaxLines (lines);
	}


	//The number of messages for the specified password and username.
	public int getMessageCount ()
	{
		return impl.getMessageCount ();
	}


	//The complete set of headers in the message.
	public String getMessageHeaders ()
	{
		return impl.getMessageHeaders ();
	}


	//The current message to retrieve/delete.
	public int getMessageNumber ()
	{
		return impl.getMessageNumber ();
	}

	public void setMessageNumber (int number) throws TelteTixException
	{
		impl.setMessageNumber (number);
	}


	//The current message size.
	public int getMessageSize ()
	{
		return impl.getMessageSize ();
	}


	//The body of the message retrieved so far.
	public String getMessageText ()
	{
		return impl.getMessageText ();
	}


	//The unique id of the current message to retrieve.
	public String getMessageUID ()
	{
		return impl.getMessageUID ();
	}


	//A login password to login with in the MailServer .
	public String getPassword ()
	{
		return impl.getPassword ();
	}

	public void setPassword (String password) throws TelteTixException
	{
		impl.setPassword (password);
	}


	//A timeout for the component.
	public int getTimeout ()
	{
		return impl.getTimeout ();
	}

	public void setTimeout (int timeout) throws TelteTixException
	{
		impl.setTimeout (timeout);
	}


	//The total mailbox size.
	public int getTotalSize ()
	{
		return impl.getTotalSize ();
	}


	//The userid to connect with to the Pop server.
	public String getUser ()
	{
		return impl.getUser ();
	}

	public void setUser (String user) throws TelteTixException
	{
		impl.setUser (user);
	}


	//Used to send other data to firewall.
	public void setFirewallData (byte[] buffer, int offset, int length) throws TelteTixException
	{
		impl.setFirewallData (buffer, offset, length);
	}


	//Connects to the mail server.
	public void connect () throws TelteTixException
	{
		impl.do_Connect ();
	}


	//Deletes the current message.
	public void delete () throws TelteTixException
	{
		impl.do_Delete ();
	}


	//Disconnects from the mail server.
	public void disconnect () throws TelteTixException
	{
		impl.do_Disconnect ();
	}


	//Prematurely ends any of the processes currently running.
	public void interrupt () throws TelteTixException
	{
		impl.do_Interrupt ();
	}


	//Executes a RSET command.
	public void reset () throws TelteTixException
	{
		impl.do_Reset ();
	}


	//Retrieves a message corresponding to MessageNumber.
	public void retrieve () throws TelteTixException
	{
		impl.do_Retrieve ();
	}

	
	private void writeObject(ObjectOutputStream oos) throws IOException {
	}

	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
	
	}
	

	/**
	 * Each fire method does nothing without a listener. It swallows anything the listener throws,
	 * so a failing handler never reaches impl's processing.
	 */
	public void fireEndTransfer (){
		if (eventSink != null){


			PopEndTransferEvent e = new PopEndTransferEvent ( this );
			try { eventSink.endTransfer ( e ); }
			catch (Throwable t){}
		}
	}


	public void fireError (  int errorCode , String description ) {
		if (eventSink != null){


			PopErrorEvent e = new PopErrorEvent ( this );
			e.errorCode = errorCode ;
			e.description = description ;
			try { eventSink.error ( e ); }
			catch (Throwable t){}
		}
	}


	public void fireHeader (  String field , String value ) {
		if (eventSink != null){


			PopHeaderEvent e = new PopHeaderEvent ( this );
			e.field = field ;
			e.value = value ;
			try { eventSink.header ( e ); }
			catch (Throwable t){}
		}
	}


	public void firePITrail (  int direction , String message ) {
		if (eventSink != null){


			PopPITrailEvent e = new PopPITrailEvent ( this );
			e.direction = direction ;
			e.message = message ;
			try { eventSink.PITrail ( e ); }
			catch (Throwable t){}
		}
	}


	public void fireStartTransfer (){
		if (eventSink != null){


			PopStartTransferEvent e = new PopStartTransferEvent ( this );
			try { eventSink.startTransfer ( e ); }
			catch (Throwable t){}
		}
	}


	public void fireTransfer (  int bytesTransferred , byte[] text , boolean EOL ) {
		if (eventSink != null){


			PopTransferEvent e = new PopTransferEvent ( this );
			e.bytesTransferred = bytesTransferred ;
			// The listener gets the same array impl passed in, so changes it makes are visible to
			// impl.
			e.text = text ;
			e.EOL = EOL ;
			try { eventSink.transfer ( e ); }
			catch (Throwable t){}
		}
	}



	// Only a single listener is kept; a new one replaces the previous.
	public synchronized void addPopEventListener(PopEventListener listener ) throws TooManyListenersException {
		// Declares TooManyListenersException but never throws it.
		eventSink = listener;
	}


	public synchronized void removePopEventListener( PopEventListener l ) {
		if (eventSink == l) eventSink = null;
	}

}
