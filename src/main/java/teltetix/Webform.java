package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
  The IP*Works! HTTP/S Component allows a Java application to post forms via HTTP or HTTPS.
**/

public class Webform  implements Serializable {

	/**
	 * CBase.useJDK12 is a static field, so this switch applies to every component in the JVM, not
	 * only to this instance.
	 */
	public void useJDK12(boolean bEnable){
		CBase.useJDK12 = bEnable;
	}
	public String getAbout(){ return "IP*Works! V5 Java Edition - www.nsoftware.com"; }
	/**
	 * The value is discarded; getAbout always returns the fixed text above.
	 */
	public void setAbout(String s) {}

	public static final String VERSION = "5.0.0.612";

	private transient String id = null;

	// action codes
	public static final int webformIdle = 0;
	/**
	 * These action codes are repeated as tagValues in WebformActionPropertyEditor, so a change
	 * here must be made there too.
	 */
	public static final int webformSubmit = 1;
	public static final int webformReset = 2;

	// encoding
	public static final int encURLEncoding = 0;
	/**
	 * Encoding and firewall codes are handed to impl as plain ints; this class checks no range on
	 * them.
	 */
	public static final int encMultipartFormData = 1;
	public static final int encQueryString = 2;

	// firewall types
	public static final int fwNone = 0;
	public static final int fwTunnel = 1;
	public static final int fwSOCKS4 = 2;
	public static final int fwSOCKS5 = 3;

	private transient CWebForm impl = null;



	public Webform() {
		String sTestMsg = "";

		// The notice is built and printed to both standard output and standard error on every
		// construction, including through Webform(String).
		sTestMsg = sTestMsg + "\n***************************************************************************";
		sTestMsg = sTestMsg + "\nThis application uses an evaluation version of IP*Works! V5 Java Edition.";
		sTestMsg = sTestMsg + "\nYou may use it for development purposes as specified in the Licensing";
		sTestMsg = sTestMsg + "\nAgreement.  A deployment license is required for distributing any";
		sTestMsg = sTestMsg + "\napplications that use these components. For more information, please";
		sTestMsg = sTestMsg + "\nvisit www.nsoftware.com.  Thank you for using our tools!";
		sTestMsg = sTestMsg + "\n***************************************************************************";
		sTestMsg = sTestMsg + "\n";
		System.out.println(sTestMsg);
		System.err.println(sTestMsg);

		try {
			// All defaults are set in order inside one try. If a setter throws TelteTixException,
			// the defaults after it are not applied. If the CWebForm constructor itself throws,
			// impl stays null and every later accessor throws NullPointerException.
			impl = new CWebForm(this, this);
			// initialize properties
			impl.setEncoding(encURLEncoding);
			impl.setFirewallHost("");
			impl.setFirewallPassword("");
			impl.setFirewallPort(0);
			impl.setFirewallType(fwNone);
			impl.setFirewallUser("");
			impl.setLocalFile("");
			impl.setMaxTransferredData(4096);
			impl.setPassword("");
			impl.setProxyPassword("");
			// Port 80 is preset although ProxyServer starts empty, so setting only ProxyServer
			// later uses port 80.
			impl.setProxyPort(80);
			impl.setProxyServer("");
			impl.setProxyUser("");
			impl.setTimeout(0);
			impl.setURL("");
			impl.setUser("");
			impl.setUserAgent("IP*Works! V5 HTTP/S Component - by /n software - www.nsoftware.com");
		}
		catch (TelteTixException e) {
		}
	}


	public Webform(String l) {
		// The string argument is ignored; this builds exactly what the no-argument constructor
		// builds.
		this();
	}

	/**
	  The action to issue.
	**/

	public int getAction(){
		return impl.getAction();
	}
	public void setAction(int iAction) throws TelteTixException {
			if (id == null && iAction != webformIdle)
				id = "";
			impl.setAction(iAction);
	}


	/**
	  The Authorization header.
	**/

	public String getAuthorization(){
		return impl.getAuthorization();
	}
	public void setAuthorization(String s) throws TelteTixException {
			impl.setAuthorization(s);
	}


	/**
	  True if connected, else false.
	**/

	public boolean isConnected(){
		return impl.getConnected();
	}


	/**
	  The value of the Content-Type header.
	**/

	public String getContentType(){
		return impl.getContentType();
	}
	public void setContentType(String s) throws TelteTixException {
			impl.setContentType(s);
	}


	/**
	  The number of records in the Cookie arrays.
	**/

	public int getCookieCount(){
		return impl.getCookieCount();
	}
	public void setCookieCount(int iCookieCount) throws TelteTixException {
			impl.setCookieCount(iCookieCount);
	}


	/**
	  This is the name of the cookie to set.
	**/

	public String getCookieName(int iCookieIndex) throws TelteTixException {
 		// The index is passed to impl as given; this class does no bound check against
 		// CookieCount.
 		return impl.getCookieName(iCookieIndex);
	}
	public void setCookieName(int iCookieIndex, String s) throws TelteTixException {
			impl.setCookieName(iCookieIndex, s);
	}


	/**
	  This is the value of the cookie to set.
	**/

	public String getCookieValue(int iCookieIndex) throws TelteTixException {
 		return impl.getCookieValue(iCookieIndex);
	}
	public void setCookieValue(int iCookieIndex, String s) throws TelteTixException {
			impl.setCookieValue(iCookieIndex, s);
	}


	/**
	  The encoding used for the request.
	**/

	public int getEncoding(){
		return impl.getEncoding();
	}
	public void setEncoding(int iEncoding) throws TelteTixException {
			impl.setEncoding(iEncoding);
	}



	public byte[] getFirewallData(){
		return impl.getFirewallData();
	}
	public void setFirewallData(byte[] bFirewallData) throws TelteTixException {
			impl.setFirewallData(bFirewallData);
	}


	/**
	  Firewall server's domain name or IP address.
	**/

	public String getFirewallHost(){
		return impl.getFirewallHost();
	}
	public void setFirewallHost(String s) throws TelteTixException {
			impl.setFirewallHost(s);
	}


	/**
	  Password value.
	**/

	public String getFirewallPassword(){
		return impl.getFirewallPassword();
	}
	public void setFirewallPassword(String s) throws TelteTixException {
			impl.setFirewallPassword(s);
	}


	/**
	  Port on the firewall server.
	**/

	public int getFirewallPort(){
		return impl.getFirewallPort();
	}
	public void setFirewallPort(int iFirewallPort) throws TelteTixException {
			impl.setFirewallPort(iFirewallPort);
	}


	/**
	  The firewall type to use.
	**/

	public int getFirewallType(){
		return impl.getFirewallType();
	}
	public void setFirewallType(int iFirewallType) throws TelteTixException {
			impl.setFirewallType(iFirewallType);
	}


	/**
	  User name value.
	**/

	public String getFirewallUser(){
		return impl.getFirewallUser();
	}
	public void setFirewallUser(String s) throws TelteTixException {
			impl.setFirewallUser(s);
	}


	/**
	  The number of records in the FormVar arrays.
	**/

	public int getFormVarCount(){
		return impl.getFormVarCount();
	}
	public void setFormVarCount(int iFormVarCount) throws TelteTixException {
			impl.setFormVarCount(iFormVarCount);
	}


	/**
	  This is the name of the variable to add.
	**/

	public String getFormVarNames(int iFormVarIndex) throws TelteTixException {
 		// As with the cookie accessors, the index goes to impl unchecked here.
 		return impl.getFormVarNames(iFormVarIndex);
	}
	public void setFormVarNames(int iFormVarIndex, String s) throws TelteTixException {
			impl.setFormVarNames(iFormVarIndex, s);
	}


	/**
	  This is the value for the variable to add.
	**/

	public String getFormVarValues(int iFormVarIndex) throws TelteTixException {
 		return impl.getFormVarValues(iFormVarIndex);
	}
	public void setFormVarValues(int iFormVarIndex, String s) throws TelteTixException {
			impl.setFormVarValues(iFormVarIndex, s);
	}


	/**
	  The value of the From header.
	**/

	public String getFrom(){
		return impl.getFrom();
	}
	public void setFrom(String s) throws TelteTixException {
			impl.setFrom(s);
	}


	/**
	  The local file to use when uploading or downloading.
	**/

	public String getLocalFile(){
		return impl.getLocalFile();
	}
	public void setLocalFile(String s) throws TelteTixException {
			impl.setLocalFile(s);
	}


	/**
	  The name of the local host or user-assigned IP interface through which connections are initiated or accepted.
	**/

	public String getLocalHost(){
		return impl.getLocalHost();
	}
	public void setLocalHost(String s) throws TelteTixException {
			impl.setLocalHost(s);
	}


	/**
	  The maximum amount of data (in bytes) to be kept in the input buffer.
	**/

	public int getMaxTransferredData(){
		return impl.getMaxTransferredData();
	}
	public void setMaxTransferredData(int iMaxTransferredData) throws TelteTixException {
			impl.setMaxTransferredData(iMaxTransferredData);
	}


	/**
	  Additional header fields to be set into POST request.
	**/

	public String getOtherHeaders(){
		return impl.getOtherHeaders();
	}
	public void setOtherHeaders(String s) throws TelteTixException {
			impl.setOtherHeaders(s);
	}


	/**
	  The password to be used for basic authentication (MIC) with the server (if required).
	**/

	public String getPassword(){
		return impl.getPassword();
	}
	public void setPassword(String s) throws TelteTixException {
			impl.setPassword(s);
	}


	/**
	  The Proxy-Authorization header.
	**/

	public String getProxyAuthorization(){
		return impl.getProxyAuthorization();
	}
	public void setProxyAuthorization(String s) throws TelteTixException {
			impl.setProxyAuthorization(s);
	}


	/**
	  If Proxy Basic Authentication is being used, this property holds the password used for authorization.
	**/

	public String getProxyPassword(){
		return impl.getProxyPassword();
	}
	public void setProxyPassword(String s) throws TelteTixException {
			impl.setProxyPassword(s);
	}


	/**
	  The Proxy Server port.
	**/

	public int getProxyPort(){
		return impl.getProxyPort();
	}
	public void setProxyPort(int iProxyPort) throws TelteTixException {
			impl.setProxyPort(iProxyPort);
	}


	/**
	  If a Proxy Server is used, this property contains its address.
	**/

	public String getProxyServer(){
		return impl.getProxyServer();
	}
	public void setProxyServer(String s) throws TelteTixException {
			impl.setProxyServer(s);
	}


	/**
	  If Proxy Basic Authentication is being used, this property holds the username used for authorization.
	**/

	public String getProxyUser(){
		return impl.getProxyUser();
	}
	public void setProxyUser(String s) throws TelteTixException {
			impl.setProxyUser(s);
	}


	/**
	  The value of the Referer header.
	**/

	public String getReferer(){
		return impl.getReferer();
	}
	public void setReferer(String s) throws TelteTixException {
			impl.setReferer(s);
	}


	/**
	  Status line returned in the response.
	**/

	public String getStatusLine(){
		return impl.getStatusLine();
	}


	/**
	  A timeout for the component.
	**/

	public int getTimeout(){
		return impl.getTimeout();
	}
	public void setTimeout(int iTimeout) throws TelteTixException {
			impl.setTimeout(iTimeout);
	}


	/**
	  The contents of the transfer (response) buffer.
	**/

	public byte[] getTransferredData(){
		return impl.getTransferredData();
	}


	/**
	  The full text of the headers.
	**/

	public String getTransferredHeaders(){
		return impl.getTransferredHeaders();
	}


	/**
	  A URL specifying the target form.
	**/

	public String getURL(){
		return impl.getURL();
	}
	public void setURL(String s) throws TelteTixException {
			impl.setURL(s);
	}


	/**
	  The username to be used for basic authentication (MIC) with the server (if required).
	**/

	public String getUser(){
		return impl.getUser();
	}
	public void setUser(String s) throws TelteTixException {
			impl.setUser(s);
	}


	/**
	  The client identification string to be used.
	**/

	public String getUserAgent(){
		return impl.getUserAgent();
	}
	public void setUserAgent(String s) throws TelteTixException {
			impl.setUserAgent(s);
	}



	public void setFirewallData(byte[] bFirewallData, int offset, int length) throws TelteTixException {
			impl.setFirewallData(bFirewallData, offset, length);
	}


	/**
		Add a name,value pair to the Cookie collection.
    **/

	public void addCookie(String sCookieName ,  String sCookieValue) throws TelteTixException {
		impl.do_AddCookie(sCookieName ,  sCookieValue);
	}



	/**
		Add a name,value pair to post to the remote server.
    **/

	public void addFormVar(String sFormVarName ,  String sFormVarValue) throws TelteTixException {
		impl.do_AddFormVar(sFormVarName ,  sFormVarValue);
	}



	/**
		Interrupts a synchronous submit transfer.
    **/

	public void interrupt() throws TelteTixException {
		impl.do_Interrupt();
	}


	/**
		Used with multipart requests, cleans out the form data.
    **/

	public void reset() throws TelteTixException {
		impl.do_Reset();
	}


	/**
		Posts the currently assigned form data to the currently assigned URL.
    **/

	public void submit() throws TelteTixException {
		impl.do_Submit();
	}


	/**
		Posts the currently assigned form data to a given URL.
    **/

	public void submitTo(String sFormURL) throws TelteTixException {
		impl.do_SubmitTo(sFormURL);
	}



	// serialization writes and reads no state
	private void writeObject(ObjectOutputStream out) throws IOException {
		return;
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
	}

	/***************************************************************************
	Event declarations
	***************************************************************************/

	public void fireConnected(int iStatusCode, String sDescription){
		// Every fire method follows this pattern. No event object is built when no listener is
		// set. Any Throwable the listener throws, including Errors, is swallowed, so it never
		// reaches the code that fired the event.
		if (eventSink != null) {
			final WebformConnectedEvent e = new WebformConnectedEvent(this);
			e.statusCode = iStatusCode;
			e.description = sDescription;
			try{
				eventSink.connected(e);
			}catch(Throwable t){}

		}
	}


	public void fireDisconnected(int iStatusCode, String sDescription){
		if (eventSink != null) {
			final WebformDisconnectedEvent e = new WebformDisconnectedEvent(this);
			e.statusCode = iStatusCode;
			e.description = sDescription;
			try{
				eventSink.disconnected(e);
			}catch(Throwable t){}

		}
	}


	public void fireEndTransfer(){
		if (eventSink != null) {
			final WebformEndTransferEvent e = new WebformEndTransferEvent(this);

			try{
				eventSink.endTransfer(e);
			}catch(Throwable t){}

		}
	}


	public void fireError(int iErrorCode, String sDescription){
		if (eventSink != null) {
			final WebformErrorEvent e = new WebformErrorEvent(this);
			e.errorCode = iErrorCode;
			e.description = sDescription;
			try{
				eventSink.error(e);
			}catch(Throwable t){}

		}
	}


	public void fireHeader(String sField, String sValue){
		if (eventSink != null) {
			final WebformHeaderEvent e = new WebformHeaderEvent(this);
			e.field = sField;
			e.value = sValue;
			try{
				eventSink.header(e);
			}catch(Throwable t){}

		}
	}


	public void fireSetCookie(String sName, String sValue, String sExpires, String sDomain, String sPath, boolean bSecure){
		if (eventSink != null) {
			final WebformSetCookieEvent e = new WebformSetCookieEvent(this);
			e.name = sName;
			e.value = sValue;
			e.expires = sExpires;
			e.domain = sDomain;
			e.path = sPath;
			e.secure = bSecure;
			try{
				eventSink.setCookie(e);
			}catch(Throwable t){}

		}
	}


	public void fireStartTransfer(){
		if (eventSink != null) {
			final WebformStartTransferEvent e = new WebformStartTransferEvent(this);

			try{
				eventSink.startTransfer(e);
			}catch(Throwable t){}

		}
	}


	public void fireTransfer(int iBytesTransferred, byte[] bText){
		if (eventSink != null) {
			final WebformTransferEvent e = new WebformTransferEvent(this);
			e.bytesTransferred = iBytesTransferred;
			// The listener receives the same array reference as bText, so a listener that writes
			// into e.text changes the caller's buffer.
			e.text = bText;
			try{
				eventSink.transfer(e);
			}catch(Throwable t){}

		}
	}




	/**
	 * Transient, so a deserialized Webform has no listener and drops its events until one is added
	 * again.
	 */
	private transient WebformEventListener eventSink = null;

	// only a single listener is kept; a new one replaces the old one
	public synchronized void addWebformEventListener(WebformEventListener webformEventListener) throws TooManyListenersException {
		// TooManyListenersException is declared but never thrown; a second add overwrites the
		// first listener.
		this.eventSink = webformEventListener;
	}

	/**
	 * Clears the listener if it is the one registered.
	 */
	public synchronized void removeWebformEventListener(WebformEventListener webformEventListener) {
		if (this.eventSink == webformEventListener) this.eventSink = null;
	}
}
