package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
 * Bean wrapper that forwards every property and action to an internal CTelnet and turns its
 * callbacks into listener events. It holds at most one listener at a time.
 */
public class Telnet implements Serializable
{
	public static final String VERSION = "5.0.0.612";
	/**
	 * Stays null until the first request to connect, then is set once and never cleared in this
	 * class. It is transient, so it is not serialized.
	 */
	private transient String id = null;
	
	/**
	 * These codes match tagValues in TelnetFirewallTypePropertyEditor by position, so change both
	 * together.
	 */
	public static final int fwNone = 0;
	public static final int fwTunnel = 1;
	public static final int fwSOCKS4 = 2;
	public static final int fwSOCKS5 = 3;

	private CTelnet obj = null;
	
	// Event Listeners
	private transient TelnetEventListener eventSink = null; //  Only one listener per source allowed.

	/**
	 * Writes a static field of CBase, so the setting applies to every instance in the process, not
	 * just this one.
	 */
	public void useJDK12(boolean val) {
		CBase.useJDK12 = val;
	}

	public String getAbout()
	{
		return "IP*Works! V5 Java Edition - www.vendor.example";
	}

	/**
	 * Ignores its argument. It exists so introspection sees About as a read-write property for the
	 * editor set in TelnetBeanInfo.
	 */
	public void setAbout(String text)
	{
	}

	public Telnet()
	{
		String temp = "";
		temp += "\n***************************************************************************";
		temp += "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
		temp += "\nYou may use it for development purposes as specified in the Licensing";
		temp += "\nAgreement.  A deployment license is required for distributing any";
		temp += "\napplications that use these components. For more information, please";
		temp += "\nvisit www.vendor.example.  Thank you for using our tools!";
		temp += "\n***************************************************************************\n";
		
		// The notice is printed to both standard output and standard error on every construction.
		java.lang.System.out.println(temp);
		java.lang.System.err.println(temp);

		try {
			// obj is assigned before any setter runs. If a setter throws, obj keeps the defaults
			// applied so far, the remaining ones are skipped, and the exception is discarded.
			obj = new CTelnet(this, this);
			obj.setFirewallHost("");
			obj.setFirewallPassword("");
			obj.setFirewallPort(0);
			// 0 is fwNone.
			obj.setFirewallType(0);
			obj.setFirewallUser("");
			obj.setKeepAlive(false);
			obj.setLinger(true);
			obj.setLocalPort(0);
			obj.setRemoteHost("");
			obj.setTimeout(0);
			obj.setTransparent(false);

		} catch (TelteTixException e) {
		}
	}

	/**
	 * The argument is not read, so this behaves the same as the no-argument constructor.
	 */
	public Telnet(String liceKey)
	{
		this();
	}


	//        This property indicates whether or not the component will accept incoming data.
	public boolean isAcceptData()
	{
		return obj.getAcceptData();
	}
	public void setAcceptData(boolean acceptData) throws TelteTixException
	{
		obj.setAcceptData(acceptData);
	}


	//        The number of bytes actually sent after an assignment to DataToSend .
	public int getBytesSent()
	{
		return obj.getBytesSent();
	}
	
	//        A single character Telnet command code to be sent to the server.
	public void setCommand(int command) throws TelteTixException
	{
		obj.setCommand(command);
	}

	//        Triggers a connection or disconnection.  Action property.
	public boolean isConnected()
	{
		return obj.getConnected();
	}
	public void setConnected(boolean connected) throws TelteTixException
	{
		if (id == null && connected) {
			id = "";
		}
		obj.setConnected(connected);
	}

	//        A string of data to be sent to the remote host.
	public void setDataToSend(byte data[]) throws TelteTixException
	{
		obj.setDataToSend(data);
	}

	//        A single character Telnet option code to be sent to the server with the Telnet DONT command.
	public void setDontOption(int dontOption) throws TelteTixException
	{
		obj.setDontOption(dontOption);
	}

	//        A single character Telnet option code to be sent to the server with the Telnet DO command.
	public void setDoOption(int doOption) throws TelteTixException
	{
		obj.setDoOption(doOption);
	}
	
	//        A Telnet suboption to send to the server with the suboption command.
	public void setDoSubOption(byte data[]) throws TelteTixException
	{
		obj.setDoSubOption(data);
	}

	//        Used to send other data to firewall.
	public byte[] getFirewallData()
	{
		return obj.getFirewallData();
	}
	public void setFirewallData(byte firewallData[]) throws TelteTixException
	{
		obj.setFirewallData(firewallData);
	}

	//        Name or IP address of firewall (optional).
	public String getFirewallHost()
	{
		return obj.getFirewallHost();
	}
	public void setFirewallHost(String firewallHost) throws TelteTixException
	{
		obj.setFirewallHost(firewallHost);
	}

	//        A password if authentication is to be used connecting through the firewall.
	public String getFirewallPassword()
	{
		return obj.getFirewallPassword();
	}
	public void setFirewallPassword(String firewallPassword) throws TelteTixException
	{
		obj.setFirewallPassword(firewallPassword);
	}

	//        Port of the firewall to connect to.
	public int getFirewallPort()
	{
		return obj.getFirewallPort();
	}
	public void setFirewallPort(int firewallPort) throws TelteTixException
	{
		obj.setFirewallPort(firewallPort);
	}

	//        Determines the type of firewall to connect through.
	public int getFirewallType()
	{
		return obj.getFirewallType();
	}
	public void setFirewallType(int firewallType) throws TelteTixException
	{
		obj.setFirewallType(firewallType);
	}

	//        A user name if authentication is to be used connecting through a firewall.
	public String getFirewallUser()
	{
		return obj.getFirewallUser();
	}
	public void setFirewallUser(String firewallUser) throws TelteTixException
	{
		obj.setFirewallUser(firewallUser);
	}

	//        When True, KEEPALIVE packets are enabled (for long connections).
	public boolean isKeepAlive()
	{
		return obj.getKeepAlive();
	}
	public void setKeepAlive(boolean keepAlive) throws TelteTixException
	{
		obj.setKeepAlive(keepAlive);
	}
	
	//        When set to True, connections are terminated gracefully.
	public boolean isLinger()
	{
		return obj.getLinger();
	}
	public void setLinger(boolean linger) throws TelteTixException
	{
		obj.setLinger(linger);
	}

	//        The name of the local host or user-assigned IP interface through which connections are initiated or accepted.
	public String getLocalHost()
	{
		return obj.getLocalHost();
	}
	public void setLocalHost(String localHost) throws TelteTixException
	{
		obj.setLocalHost(localHost);
	}

	//        The TCP port in the local host where IPPort binds.
	public int getLocalPort()
	{
		return obj.getLocalPort();
	}
	public void setLocalPort(int localPort) throws TelteTixException
	{
		obj.setLocalPort(localPort);
	}

	//        The address of the remote host.  Domain names are resolved to IP addresses.
	public String getRemoteHost()
	{
		return obj.getRemoteHost();
	}
	public void setRemoteHost(String remoteHost) throws TelteTixException
	{
		obj.setRemoteHost(remoteHost);
	}

	//        The Telnet port in the remote host (default is 23).
	public int getRemotePort()
	{
		return obj.getRemotePort();
	}
	public void setRemotePort(int remotePort) throws TelteTixException
	{
		obj.setRemotePort(remotePort);
	}

	//        A timeout for the component.
	public int getTimeout()
	{
		return obj.getTimeout();
	}
	public void setTimeout(int timeout) throws TelteTixException
	{
		obj.setTimeout(timeout);
	}

	//        When True, Telnet command processing is disabled.
	public boolean isTransparent()
	{
		return obj.getTransparent();
	}
	public void setTransparent(boolean transparent) throws TelteTixException
	{
		obj.setTransparent(transparent);
	}

	//        A string of data to be sent urgently (out-of-band) to the remote host.
	public void setUrgentData(byte data[]) throws TelteTixException
	{
		obj.setUrgentData(data);
	}

	//        A single character Telnet option code to be sent to the server with the Telnet WILL command.
	public void setWillOption(int willOption) throws TelteTixException
	{
		obj.setWillOption(willOption);
	}

	//        A single character Telnet option code to be sent to the server with the Telnet WONT command.
	public void setWontOption(int wontOption) throws TelteTixException
	{
		obj.setWontOption(wontOption);
	}

	/**
	 * The offset comes before the length here and in the other three-argument setters below.
	 */
	public void setDataToSend(byte data[], int offset, int len) throws TelteTixException
	{
		obj.setDataToSend(data, offset, len);
	}

	//        A Telnet suboption to send to the server with the suboption command.
	public void setDoSubOption(byte data[], int offset, int len) throws TelteTixException
	{
		obj.setDoSubOption(data, offset, len);
	}

	public void setFirewallData(byte firewallData[], int offset, int len) throws TelteTixException
	{
		obj.setFirewallData(firewallData, offset, len);
	}

	public void setUrgentData(byte data[], int offset, int len) throws TelteTixException
	{
		obj.setUrgentData(data, offset, len);
	}

	//        Connects to the remote host.
	public void connect(String remoteHost) throws TelteTixException
	{
		obj.do_Connect(remoteHost);
	}

	//        Disconnects from the remote host.
	public void disconnect() throws TelteTixException
	{
		obj.do_Disconnect();
	}

	//        Sends data to the remote host.
	public void send(byte data[]) throws TelteTixException
	{
		obj.do_Send(data);
	}

//********************************************************************************
//        Serialization hooks.
//********************************************************************************
	private void writeObject(ObjectOutputStream out) throws IOException
	{
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException
	{
	}


// ************************************************************************
// Events
// ************************************************************************
	public void fireCommand(int commandCode) {
		// Returning early means no event object is built when nothing is listening. Every fire
		// method below does the same.
		if (eventSink == null) {
			return;
		}
		TelnetCommandEvent e = new TelnetCommandEvent(this);
		e.commandCode = commandCode;

		// Any Throwable from the listener, Errors included, is discarded so it never reaches the
		// caller of the fire method. The other fire methods follow the same pattern.
		try {
			eventSink.command(e);
		} catch (java.lang.Throwable t) {
		}
	}
	public void fireConnected(int statusCode, String description) {
		if (eventSink == null) {
			return;
		}
		TelnetConnectedEvent e = new TelnetConnectedEvent(this);
		e.statusCode = statusCode;
		e.description = description;

		try {
			eventSink.connected(e);
		} catch (java.lang.Throwable t) {
		}
	}
	public void fireDataIn(byte text[]) {
		if (eventSink == null) {
			return;
		}
		TelnetDataInEvent e = new TelnetDataInEvent(this);
		e.text = text;

		try {
			eventSink.dataIn(e);
		} catch (java.lang.Throwable t) {
		}
	}
	public void fireDisconnected(int statusCode, String description) {
		if (eventSink == null) {
			return;
		}
		TelnetDisconnectedEvent e = new TelnetDisconnectedEvent(this);
		e.statusCode = statusCode;
		e.description = description;

		try {
			eventSink.disconnected(e);
		} catch (java.lang.Throwable t) {
		}
	}
	public void fireDoDo(int optionCode) {
		if (eventSink == null) {
			return;
		}
		TelnetDoDoEvent e = new TelnetDoDoEvent(this);
		e.optionCode = optionCode;

		try {
			eventSink.doDo(e);
		} catch (java.lang.Throwable t) {
		}
	}
	public void fireDont(int optionCode) {
		if (eventSink == null) {
			return;
		}
		TelnetDontEvent e = new TelnetDontEvent(this);
		e.optionCode = optionCode;

		try {
			eventSink.dont(e);
		} catch (java.lang.Throwable t) {
		}
	}
	public void fireError(int errorCode, String description) {
		if (eventSink == null) {
			return;
		}
		TelnetErrorEvent e = new TelnetErrorEvent(this);
		e.errorCode = errorCode;
		e.description = description;

		try {
			eventSink.error(e);
		} catch (java.lang.Throwable t) {
		}
	}
	public void fireReadyToSend() {
		if (eventSink == null) {
			return;
		}
		TelnetReadyToSendEvent e = new TelnetReadyToSendEvent(this);

		try {
			eventSink.readyToSend(e);
		} catch (java.lang.Throwable t) {
		}
	}
	public void fireSubOption(byte subOption[]) {
		if (eventSink == null) {
			return;
		}
		TelnetSubOptionEvent e = new TelnetSubOptionEvent(this);
		e.subOption = subOption;

		try {
			eventSink.subOption(e);
		} catch (java.lang.Throwable t) {
		}
	}
	public void fireWill(int optionCode) {
		if (eventSink == null) {
			return;
		}
		TelnetWillEvent e = new TelnetWillEvent(this);
		e.optionCode = optionCode;

		try {
			eventSink.will(e);
		} catch (java.lang.Throwable t) {
		}
	}
	public void fireWont(int optionCode) {
		if (eventSink == null) {
			return;
		}
		TelnetWontEvent e = new TelnetWontEvent(this);
		e.optionCode = optionCode;

		try {
			eventSink.wont(e);
		} catch (java.lang.Throwable t) {
		}
	}


// ************************************************************************
// Event listeners
// ************************************************************************

	public synchronized void addTelnetEventListener(TelnetEventListener eventSink) throws TooManyListenersException {
		// Replaces any earlier listener without notice. The declared TooManyListenersException is
		// never thrown here.
		this.eventSink = eventSink;
	}

	/**
	 * Clears the listener if it is the one registered.
	 */
	public synchronized void removeTelnetEventListener(TelnetEventListener ev) {
		if (eventSink == ev) eventSink = null;
	}


}
