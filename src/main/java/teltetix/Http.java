/*
 * Acts as a bean-style HTTP client facade that forwards every property read, property write and
 * request call to one CHTTP instance held in obj. The constructor passes itself to CHTTP and then
 * applies a fixed set of defaults. The public fire methods turn their arguments into event objects
 * and hand them to a single registered HttpEventListener. Those calls are serialized only around
 * registering and removing the listener, not around firing. Constructing an instance prints a
 * notice banner to both standard output and standard error.
 */
package teltetix;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Http implements Serializable 
{

    /************************************************************************
    * Constants                                                             *
    ************************************************************************/
    /* Class version */
    public static final String VERSION = "5.0.0.612";


    /* Action constants */
    public static final int httpIdle = 0;
    /**
     * These are the codes setAction accepts. HttpActionPropertyEditor pairs the same integers with
     * these constant names, mapping 0 (httpIdle) through 5 (httpPut).
     */
    public static final int httpGet = 1;
    public static final int httpPost = 2;
    public static final int httpHead = 3;
    public static final int httpResetHeaders = 4;
    public static final int httpPut = 5;

    /* FirewallType constants */
    public static final int fwNone = 0;
    /**
     * These are the codes for setFirewallType. The constructor starts every instance at 0, which
     * is fwNone.
     */
    public static final int fwTunnel = 1;
    public static final int fwSOCKS4 = 2;
    public static final int fwSOCKS5 = 3;

    /* FollowRedirects constants */
    public static final int frNever = 0;
    /**
     * These are the codes for setFollowRedirects. The constructor starts every instance at 0,
     * which is frNever.
     */
    public static final int frAlways = 1;
    public static final int frSameScheme = 2;


    /**
     * The field is transient, so it is null after deserialization. setAction changes it from null
     * to an empty string on the first action other than httpIdle, and nothing else in this class
     * reads it.
     */
    private transient String id = null;

    /**
     * This writes a static field on CBase, so the flag is shared by every instance in the JVM, not
     * only this one.
     */
    public void useJDK12(boolean b) {CBase.useJDK12 = b;}

    public String getAbout() {return "IP*Works! V5 Java Edition - www.vendor.example";}
    /**
     * The setter ignores its argument, so getAbout keeps returning the same fixed string even
     * where a bean tool shows the property as writable.
     */
    public void setAbout(String s) {}

    /************************************************************************
    * Internal Variables                                                    *
    ************************************************************************/
	private CHTTP obj = null;

	/************************************************************************
    * Initialization                                                        *
    ************************************************************************/
    public Http() 
	{
    	// The notice is built and printed on every construction, including through the license
    	// constructor. It goes to both output streams before obj exists.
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
		// An TelteTixException from CHTTP's constructor or from any setter below is discarded.
		// Setters after the failing call are then not applied. If construction itself failed, obj
		// stays null and every accessor throws NullPointerException.
		try 
		{
			// This wrapper is passed as both constructor arguments. From this point on, each
			// accessor depends on obj being non-null.
			obj = new CHTTP(this, this);
			// initialize the object
			obj.setAccept("");
			obj.setFirewallHost("");
			obj.setFirewallPassword("");
			obj.setFirewallPort(0);
			obj.setFirewallType(0);
			obj.setFirewallUser("");
			obj.setFollowRedirects(0);
			obj.setLocalFile("");
			// Most defaults are empty strings or zero. The exceptions are 4096 here, the proxy
			// port of 80 and the fixed user agent string set last.
			obj.setMaxTransferredData(4096);
			obj.setPassword("");
			obj.setProxyPassword("");
			obj.setProxyPort(80);
			obj.setProxyServer("");
			obj.setProxyUser("");
			obj.setTimeout(0);
			obj.setURL("");
			obj.setUser("");
			// The user agent is set last, so a TelteTixException from any earlier setter leaves
			// the user agent unset.
			obj.setUserAgent("IP*Works! V5 HTTP/S Component - by Example Vendor - www.vendor.example");
		}
		catch (TelteTixException ex) 
		{
      	}
	}

    /**
     * The license string is ignored. Construction runs exactly as in the no-argument form,
     * including the banner and defaults.
     */
    public Http(String lic) 
	{
      this();
	}

    /************************************************************************
    * Public Methods                                                        *
    ************************************************************************/ 
    public String getAccept() { return obj.getAccept(); }
    /**
     * From here on, each getter and setter delegates directly to obj with no local check or cache.
     * A value read back is whatever CHTTP reports, and a rejected value surfaces as the
     * TelteTixException CHTTP throws.
     */
    public void setAccept(String accept) throws TelteTixException {

	obj.setAccept(accept);
    }

    public int getAction() { return obj.getAction(); }
    public void setAction(int action) throws TelteTixException {

	// The marker is set before delegating, so it stays set even if obj.setAction then throws. For
	// example, calling setAction(httpGet) with value 1 sets id to an empty string, while any later
	// call leaves it alone.
	if (id == null && action != Http.httpIdle) {
        id = ""; }
	obj.setAction(action);
    }

    public String getAttachedFile() { return obj.getAttachedFile(); }
    public void setAttachedFile(String attachedFile) throws TelteTixException {

	obj.setAttachedFile(attachedFile);
    }

    public String getAuthorization() { return obj.getAuthorization(); }
    public void setAuthorization(String authorization) throws TelteTixException {

	obj.setAuthorization(authorization);
    }

    /**
     * The boolean property uses the is-prefix bean naming but reads CHTTP's getConnected.
     */
    public boolean isConnected() { return obj.getConnected(); }
    public String getContentType() { return obj.getContentType(); }
    public void setContentType(String contentType) throws TelteTixException {

	obj.setContentType(contentType);
    }

    public int getCookieCount() { return obj.getCookieCount(); }
    public void setCookieCount(int cookieCount) throws TelteTixException {

	obj.setCookieCount(cookieCount);
    }

    /**
     * The cookie index is passed straight through; range checks, if any, happen in CHTTP and
     * surface as TelteTixException.
     */
    public String getCookieName(int cookieIndex) throws TelteTixException { return obj.getCookieName(cookieIndex); }
    public void setCookieName(int cookieIndex, String cookieName) throws TelteTixException {

	obj.setCookieName(cookieIndex, cookieName);
    }

    public String getCookieValue(int cookieIndex) throws TelteTixException { return obj.getCookieValue(cookieIndex); }
    public void setCookieValue(int cookieIndex, String cookieValue) throws TelteTixException {

	obj.setCookieValue(cookieIndex, cookieValue);
    }

    /**
     * The array is returned exactly as CHTTP returns it. This class makes no copy of its own.
     */
    public byte[] getFirewallData() { return obj.getFirewallData(); }
    public void setFirewallData(byte[] firewallData) throws TelteTixException {

	obj.setFirewallData(firewallData);
    }

    public String getFirewallHost() { return obj.getFirewallHost(); }
    public void setFirewallHost(String firewallHost) throws TelteTixException {

	obj.setFirewallHost(firewallHost);
    }

    public String getFirewallPassword() { return obj.getFirewallPassword(); }
    public void setFirewallPassword(String firewallPassword) throws TelteTixException {

	obj.setFirewallPassword(firewallPassword);
    }

    public int getFirewallPort() { return obj.getFirewallPort(); }
    public void setFirewallPort(int firewallPort) throws TelteTixException {

	obj.setFirewallPort(firewallPort);
    }

    public int getFirewallType() { return obj.getFirewallType(); }
    public void setFirewallType(int firewallType) throws TelteTixException {

	obj.setFirewallType(firewallType);
    }

    public String getFirewallUser() { return obj.getFirewallUser(); }
    public void setFirewallUser(String firewallUser) throws TelteTixException {

	obj.setFirewallUser(firewallUser);
    }

    public int getFollowRedirects() { return obj.getFollowRedirects(); }
    public void setFollowRedirects(int followRedirects) throws TelteTixException {

	obj.setFollowRedirects(followRedirects);
    }

    public String getFrom() { return obj.getFrom(); }
    public void setFrom(String from) throws TelteTixException {

	obj.setFrom(from);
    }

    public String getHTTPMethod() { return obj.getHTTPMethod(); }
    public void setHTTPMethod(String HTTPMethod) throws TelteTixException {

	obj.setHTTPMethod(HTTPMethod);
    }

    public String getHTTPVersion() { return obj.getHTTPVersion(); }
    public void setHTTPVersion(String HTTPVersion) throws TelteTixException {

	obj.setHTTPVersion(HTTPVersion);
    }

    public String getIfModifiedSince() { return obj.getIfModifiedSince(); }
    public void setIfModifiedSince(String ifModifiedSince) throws TelteTixException {

	obj.setIfModifiedSince(ifModifiedSince);
    }

    public String getLocalFile() { return obj.getLocalFile(); }
    public void setLocalFile(String localFile) throws TelteTixException {

	obj.setLocalFile(localFile);
    }

    public String getLocalHost() { return obj.getLocalHost(); }
    public void setLocalHost(String localHost) throws TelteTixException {

	obj.setLocalHost(localHost);
    }

    public int getMaxTransferredData() { return obj.getMaxTransferredData(); }
    public void setMaxTransferredData(int maxTransferredData) throws TelteTixException {

	obj.setMaxTransferredData(maxTransferredData);
    }

    public String getOtherHeaders() { return obj.getOtherHeaders(); }
    public void setOtherHeaders(String otherHeaders) throws TelteTixException {

	obj.setOtherHeaders(otherHeaders);
    }

    public String getPassword() { return obj.getPassword(); }
    public void setPassword(String password) throws TelteTixException {

	obj.setPassword(password);
    }

    public byte[] getPostData() { return obj.getPostData(); }
    public void setPostData(byte[] postData) throws TelteTixException {

	obj.setPostData(postData);
    }

    public String getPragma() { return obj.getPragma(); }
    public void setPragma(String pragma) throws TelteTixException {

	obj.setPragma(pragma);
    }

    public String getProxyAuthorization() { return obj.getProxyAuthorization(); }
    public void setProxyAuthorization(String proxyAuthorization) throws TelteTixException {

	obj.setProxyAuthorization(proxyAuthorization);
    }

    public String getProxyPassword() { return obj.getProxyPassword(); }
    public void setProxyPassword(String proxyPassword) throws TelteTixException {

	obj.setProxyPassword(proxyPassword);
    }

    public int getProxyPort() { return obj.getProxyPort(); }
    public void setProxyPort(int proxyPort) throws TelteTixException {

	obj.setProxyPort(proxyPort);
    }

    public String getProxyServer() { return obj.getProxyServer(); }
    public void setProxyServer(String proxyServer) throws TelteTixException {

	obj.setProxyServer(proxyServer);
    }

    public String getProxyUser() { return obj.getProxyUser(); }
    public void setProxyUser(String proxyUser) throws TelteTixException {

	obj.setProxyUser(proxyUser);
    }

    public String getReferer() { return obj.getReferer(); }
    public void setReferer(String referer) throws TelteTixException {

	obj.setReferer(referer);
    }

    public String getStatusLine() { return obj.getStatusLine(); }
    public int getTimeout() { return obj.getTimeout(); }
    public void setTimeout(int timeout) throws TelteTixException {

	obj.setTimeout(timeout);
    }

    public byte[] getTransferredData() { return obj.getTransferredData(); }
    public String getTransferredHeaders() { return obj.getTransferredHeaders(); }
    public String getURL() { return obj.getURL(); }
    public void setURL(String URL) throws TelteTixException {

	obj.setURL(URL);
    }

    public String getURLPath() { return obj.getURLPath(); }
    public void setURLPath(String URLPath) throws TelteTixException {

	obj.setURLPath(URLPath);
    }

    public int getURLPort() { return obj.getURLPort(); }
    public void setURLPort(int URLPort) throws TelteTixException {

	obj.setURLPort(URLPort);
    }

    public String getURLScheme() { return obj.getURLScheme(); }
    public void setURLScheme(String URLScheme) throws TelteTixException {

	obj.setURLScheme(URLScheme);
    }

    public String getURLServer() { return obj.getURLServer(); }
    public void setURLServer(String URLServer) throws TelteTixException {

	obj.setURLServer(URLServer);
    }

    public String getUser() { return obj.getUser(); }
    public void setUser(String user) throws TelteTixException {

	obj.setUser(user);
    }

    public String getUserAgent() { return obj.getUserAgent(); }
    public void setUserAgent(String userAgent) throws TelteTixException {

	obj.setUserAgent(userAgent);
    }

    /**
     * Argument order is offset then length, passed through unchanged.
     */
    public void setFirewallData(byte[] firewallData, int offset, int length) throws TelteTixException { obj.setFirewallData(firewallData, offset, length); }
    /**
     * The trailing arguments are offset then length, the same order as the firewall data overload
     * above.
     */
    public void setPostData(byte[] postData, int offset, int length) throws TelteTixException { obj.setPostData(postData, offset, length); }
    /**
     * addCookie and the request methods below each map one-to-one onto a CHTTP do_ call. get,
     * head, post and put take the URL as an argument and do not read the URL property here.
     */
    public void addCookie(String name, String value) throws TelteTixException { obj.do_AddCookie(name, value); }
    public void get(String URL) throws TelteTixException { obj.do_Get(URL); }
    public void head(String URL) throws TelteTixException { obj.do_Head(URL); }
    /**
     * The interrupt request is forwarded to CHTTP as is, with no local state change in this
     * wrapper.
     */
    public void interrupt() throws TelteTixException { obj.do_Interrupt(); }
    public void post(String URL) throws TelteTixException { obj.do_Post(URL); }
    public void put(String URL) throws TelteTixException { obj.do_Put(URL); }
    public void resetHeaders() throws TelteTixException { obj.do_ResetHeaders(); }

    /************************************************************************
    * Serialization                                                         *
    ************************************************************************/
    private void writeObject(ObjectOutputStream s) throws IOException {
	}

    /**
     * Neither serialization hook reads or writes anything. By Java serialization rules, a
     * deserialized instance therefore has obj, eventSink and id all null.
     */
    private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
	}

    /************************************************************************
    * Events                                                                *
    ************************************************************************/ 	
	private transient HttpEventListener eventSink = null;

    /**
     * Each fire method does nothing while no listener is registered. Otherwise it builds a fresh
     * event with this wrapper as source, copies its arguments into the event's public fields and
     * calls the matching listener method. Any Throwable the listener raises is caught and dropped,
     * so the caller carries on.
     */
    public void fireConnected(int statusCode, String description) 
	{
		if (eventSink != null) {
			HttpConnectedEvent e = new HttpConnectedEvent(this);
			e.statusCode = statusCode;
			e.description = description;
			try {
				eventSink.connected(e);
			}
			catch (Throwable t) {
			}
		}
	}

    /**
     * This follows the same pattern as fireConnected. The status code and description are copied
     * unchanged.
     */
    public void fireDisconnected(int statusCode, String description) 
	{
		if (eventSink != null) {
			HttpDisconnectedEvent e = new HttpDisconnectedEvent(this);
			e.statusCode = statusCode;
			e.description = description;
			try {
				eventSink.disconnected(e);
			}
			catch (Throwable t) {
			}
		}
	}

    /**
     * The direction value is copied without any check, so its meaning is whatever the caller
     * passes.
     */
    public void fireEndTransfer(int direction) 
	{
		if (eventSink != null) {
			HttpEndTransferEvent e = new HttpEndTransferEvent(this);
			e.direction = direction;
			try {
				eventSink.endTransfer(e);
			}
			catch (Throwable t) {
			}
		}
	}

    /**
     * Listener failures are swallowed here as well, so an error event can never raise a second
     * error through this path.
     */
    public void fireError(int errorCode, String description) 
	{
		if (eventSink != null) {
			HttpErrorEvent e = new HttpErrorEvent(this);
			e.errorCode = errorCode;
			e.description = description;
			try {
				eventSink.error(e);
			}
			catch (Throwable t) {
			}
		}
	}

    /**
     * Each call carries one header as a single field and value pair, so a response with many
     * headers produces one call per header.
     */
    public void fireHeader(String field, String value) 
	{
		if (eventSink != null) {
			HttpHeaderEvent e = new HttpHeaderEvent(this);
			e.field = field;
			e.value = value;
			try {
				eventSink.header(e);
			}
			catch (Throwable t) {
			}
		}
	}

    /**
     * All six cookie attributes are copied exactly as given, including null references, with no
     * parsing of expires, domain or path.
     */
    public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) 
	{
		if (eventSink != null) {
			HttpSetCookieEvent e = new HttpSetCookieEvent(this);
			e.name = name;
			e.value = value;
			e.expires = expires;
			e.domain = domain;
			e.path = path;
			e.secure = secure;
			try {
				eventSink.setCookie(e);
			}
			catch (Throwable t) {
			}
		}
	}

    public void fireStartTransfer(int direction) 
	{
		if (eventSink != null) {
			HttpStartTransferEvent e = new HttpStartTransferEvent(this);
			e.direction = direction;
			try {
				eventSink.startTransfer(e);
			}
			catch (Throwable t) {
			}
		}
	}

    /**
     * The text array reference is stored in the event as is. bytesTransferred is not compared with
     * the array's length.
     */
    public void fireTransfer(int direction, int bytesTransferred, byte[] text) 
	{
		if (eventSink != null) {
			HttpTransferEvent e = new HttpTransferEvent(this);
			e.direction = direction;
			e.bytesTransferred = bytesTransferred;
			e.text = text;
			try {
				eventSink.transfer(e);
			}
			catch (Throwable t) {
			}
		}
	}


	/**
	 * Only one listener is held at a time. A second call replaces the first without throwing, even
	 * though the signature declares TooManyListenersException.
	 */
	public synchronized void addHttpEventListener(HttpEventListener l) throws TooManyListenersException
	{
		this.eventSink = l;
	}

	/**
	 * The listener is cleared only when l is the same object as the current one, compared by
	 * reference. Any other argument, including null, leaves the current listener in place.
	 */
	public synchronized void removeHttpEventListener(HttpEventListener l) 
	{
		if (this.eventSink == l) this.eventSink = null;
	}

}
