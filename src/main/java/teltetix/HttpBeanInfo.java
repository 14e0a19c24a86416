/*
 * Tells JavaBeans introspection and builder tools how to present the teltetix.Http bean: which
 * icon to show for each size and colour depth, and one descriptor per exposed property. Each
 * descriptor carries its accessor names and a short description, may be marked hidden, and for
 * four properties names a custom editor class. The constructor resolves the bean class, and
 * getPropertyDescriptors binds every descriptor to it, building a fresh array on each call.
 * Classes are resolved by name through loadClass and cached in static fields, so later calls reuse
 * the cached class instead of looking it up again.
 */
package teltetix;

import java.awt.Image;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Describes the teltetix.Http bean to builder tools. It supplies the icons, and it lists which
 * properties a property sheet shows, hides or edits with a custom editor.
 */
public class HttpBeanInfo extends SimpleBeanInfo {

  /**
   * The class every descriptor is resolved against; the constructor sets it from the shared
   * httpClass cache, so all instances hold the same Class object.
   */
  Class beanClass;

  public HttpBeanInfo() {
	// Resolves teltetix.Http the first time httpClass is still null and stores it there; later
	// constructions reuse it. If the class cannot be found, loadClass throws NoClassDefFoundError
	// and construction fails.
	beanClass = (httpClass == null) ? (httpClass = HttpBeanInfo.loadClass("teltetix.Http")) : httpClass;
  }

  /**
   * Maps the java.beans.BeanInfo icon kinds 1 to 4 (colour 16x16, colour 32x32, mono 16x16, mono
   * 32x32) to GIF resources, which SimpleBeanInfo.loadImage resolves relative to this class; for
   * example kind 2 loads img/gif32c/http.gif.
   */
  public Image getIcon(int iconKind) {
	switch (iconKind) {
	  case 1:
		return loadImage("img/gif16c/http.gif");
	  case 2:
		return loadImage("img/gif32c/http.gif");
	  case 3:
		return loadImage("img/gif16bw/http.gif");
	  case 4:
		return loadImage("img/gif32bw/http.gif");
	}
	// Any other kind value gets null, which tells the tool no icon of that kind is available.
	return null;
  }

  /**
   * Each constructor below looks up the named getter and setter on beanClass by reflection and
   * throws IntrospectionException if one is missing, so a single renamed accessor on the bean
   * sends the whole method to the catch block.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	  // About gets no short description but does get a custom editor; it is created first yet
	  // placed last in the returned array.
	  PropertyDescriptor _about = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");

	  // The editor class is cached in a static field the same way as httpClass, so only the first
	  // call goes through loadClass.
	  _about
	  		.setPropertyEditorClass(
	  		((aboutPropertyEditorClass == null) ? (aboutPropertyEditorClass = loadClass("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass)
			);

	  PropertyDescriptor _accept = new PropertyDescriptor("accept", beanClass, "getAccept", "setAccept");
	  _accept.setShortDescription("A list of acceptable MIME types for the request.");

	  PropertyDescriptor _action = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
	  _action.setShortDescription("An action code for the component.");

	  _action
	  		.setPropertyEditorClass(
	  		((httpActionPropertyEditorClass == null) ? (httpActionPropertyEditorClass = loadClass("teltetix.HttpActionPropertyEditor")) : httpActionPropertyEditorClass)
			);

	  // Hidden descriptors are still returned, so the property stays known to introspection, but
	  // builder tools keep it off the property sheet.
	  PropertyDescriptor _attachedFile = new PropertyDescriptor("attachedFile", beanClass, "getAttachedFile", "setAttachedFile");
	  _attachedFile.setShortDescription("A file to append to PostData if the POST or PUT methods are used.");
	  _attachedFile.setHidden(true);

	  PropertyDescriptor _authorization = new PropertyDescriptor("authorization", beanClass, "getAuthorization", "setAuthorization");
	  _authorization.setShortDescription("The Authorization string to be sent to the server.");
	  _authorization.setHidden(true);

	  // A null setter name makes the property read-only, so the tool can show it but offers no
	  // editing; statusLine, transferredData and transferredHeaders are built the same way.
	  PropertyDescriptor _connected = new PropertyDescriptor("connected", beanClass, "isConnected", null);
	  _connected.setShortDescription("Shows whether the component is connected.");
	  _connected.setHidden(true);

	  PropertyDescriptor _contentType = new PropertyDescriptor("contentType", beanClass, "getContentType"
			, "setContentType");

	  _contentType.setShortDescription("Content type for posted data.");
	  _contentType.setHidden(true);

	  PropertyDescriptor _cookieCount = new PropertyDescriptor("cookieCount", beanClass, "getCookieCount"
			, "setCookieCount");

	  _cookieCount.setShortDescription("Number of cookies in the current request.");
	  _cookieCount.setHidden(true);

	  // Both array accessor names are null, so only the indexed forms getCookieName(int) and
	  // setCookieName(int, value) are looked up; a tool can read or set one element by index but
	  // has no accessor for the whole array. cookieValue below is built the same way.
	  IndexedPropertyDescriptor _cookieName = new IndexedPropertyDescriptor("cookieName", beanClass, null, null, "getCookieName", "setCookieName");
	  _cookieName.setShortDescription("Array of cookie names.");
	  _cookieName.setHidden(true);

	  IndexedPropertyDescriptor _cookieValue = new IndexedPropertyDescriptor("cookieValue", beanClass, null, null, "getCookieValue", "setCookieValue");
	  _cookieValue.setShortDescription("Array of cookie values.");
	  _cookieValue.setHidden(true);

	  PropertyDescriptor _firewallData = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
	  _firewallData.setShortDescription("Used to send other data to firewall.");
	  _firewallData.setHidden(true);

	  _firewallData.setHidden(true);

	  PropertyDescriptor _firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
	  _firewallHost.setShortDescription("Name or IP address of firewall (optional).");

	  PropertyDescriptor _firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
	  _firewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");

	  PropertyDescriptor _firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
	  _firewallPort.setShortDescription("Port of the firewall to connect to.");

	  PropertyDescriptor _firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
	  _firewallType.setShortDescription("Determines the type of firewall to connect through.");

	  // HttpFirewallTypePropertyEditor shows the stored Integer value as one of four named tags,
	  // fwNone to fwSOCKS5, so the sheet offers a choice list instead of a number field.
	  _firewallType
	  		.setPropertyEditorClass(
	  		((httpFirewallTypePropertyEditorClass == null) ? (httpFirewallTypePropertyEditorClass = loadClass("teltetix.HttpFirewallTypePropertyEditor")) : httpFirewallTypePropertyEditorClass)
			);

	  PropertyDescriptor _firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
	  _firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

	  PropertyDescriptor _followRedirects = new PropertyDescriptor("followRedirects", beanClass, "getFollowRedirects", "setFollowRedirects");
	  _followRedirects.setShortDescription("Determines what happens when the server issues a redirect.");

	  // HttpFollowRedirectsPropertyEditor offers the three tags frNever, frAlways and frSameScheme
	  // for this property's Integer value.
	  _followRedirects
	  		.setPropertyEditorClass(
	  		((httpFollowRedirectsPropertyEditorClass == null) ? (httpFollowRedirectsPropertyEditorClass = loadClass("teltetix.HttpFollowRedirectsPropertyEditor")) : httpFollowRedirectsPropertyEditorClass)
			);

	  PropertyDescriptor _from = new PropertyDescriptor("from", beanClass, "getFrom", "setFrom");
	  _from.setShortDescription("The email address of the HTTP agent (optional).");
	  _from.setHidden(true);

	  PropertyDescriptor _HTTPMethod = new PropertyDescriptor("HTTPMethod", beanClass, "getHTTPMethod", "setHTTPMethod");
	  _HTTPMethod.setShortDescription("The HTTP method used for the request.");
	  _HTTPMethod.setHidden(true);

	  PropertyDescriptor _HTTPVersion = new PropertyDescriptor("HTTPVersion", beanClass, "getHTTPVersion", "setHTTPVersion");
	  _HTTPVersion.setShortDescription("The version of HTTP used by the component.");
	  _HTTPVersion.setHidden(true);

	  PropertyDescriptor _ifModifiedSince = new PropertyDescriptor("ifModifiedSince", beanClass, "getIfModifiedSince", "setIfModifiedSince");
	  _ifModifiedSince.setShortDescription("A date determining the maximum age of the desired document.");
	  _ifModifiedSince.setHidden(true);

	  PropertyDescriptor _localFile = new PropertyDescriptor("localFile", beanClass, "getLocalFile", "setLocalFile");
	  _localFile.setShortDescription("The path to a local file for downloading.  If the file exists, it is overwritten. (optional)");

	  PropertyDescriptor _localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
	  _localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

	  PropertyDescriptor _maxTransferredData = new PropertyDescriptor("maxTransferredData", beanClass, "getMaxTransferredData", "setMaxTransferredData");
	  _maxTransferredData.setShortDescription("The maximum number of bytes to store in TransferredData .");

	  PropertyDescriptor _otherHeaders = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
	  _otherHeaders.setShortDescription("Other headers as determined by the user (optional).");
	  _otherHeaders.setHidden(true);

	  PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
	  _password.setShortDescription("A password if Basic authentication is to be used.");

	  PropertyDescriptor _postData = new PropertyDescriptor("postData", beanClass, "getPostData", "setPostData");
	  _postData.setShortDescription("The data to post with the URL if the POST method is used.");
	  _postData.setHidden(true);

	  _postData.setHidden(true);

	  PropertyDescriptor _pragma = new PropertyDescriptor("pragma", beanClass, "getPragma", "setPragma");
	  _pragma.setShortDescription("A browser/server specific header line (optional).");
	  _pragma.setHidden(true);

	  PropertyDescriptor _proxyAuthorization = new PropertyDescriptor("proxyAuthorization", beanClass, "getProxyAuthorization", "setProxyAuthorization");
	  _proxyAuthorization.setShortDescription("Similar to the Authorization property, but for proxy authorization.");
	  _proxyAuthorization.setHidden(true);

	  PropertyDescriptor _proxyPassword = new PropertyDescriptor("proxyPassword", beanClass, "getProxyPassword", "setProxyPassword");
	  _proxyPassword.setShortDescription("A password if Basic authentication is to be used for the proxy.");

	  PropertyDescriptor _proxyPort = new PropertyDescriptor("proxyPort", beanClass, "getProxyPort", "setProxyPort");
	  _proxyPort.setShortDescription("Port for the proxy server (default 80).");

	  PropertyDescriptor _proxyServer = new PropertyDescriptor("proxyServer", beanClass, "getProxyServer", "setProxyServer");
	  _proxyServer.setShortDescription("Name or IP address of a proxy server (optional).");

	  PropertyDescriptor _proxyUser = new PropertyDescriptor("proxyUser", beanClass, "getProxyUser", "setProxyUser");
	  _proxyUser.setShortDescription("A user name if Basic authentication is to be used for the proxy.");

	  PropertyDescriptor _referer = new PropertyDescriptor("referer", beanClass, "getReferer", "setReferer");
	  _referer.setShortDescription("Referer URL/document (optional).");
	  _referer.setHidden(true);

	  PropertyDescriptor _statusLine = new PropertyDescriptor("statusLine", beanClass, "getStatusLine", null);
	  _statusLine.setShortDescription("The first line of the last server response.");
	  _statusLine.setHidden(true);

	  PropertyDescriptor _timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
	  _timeout.setShortDescription("A timeout for the component.");

	  PropertyDescriptor _transferredData = new PropertyDescriptor("transferredData", beanClass, "getTransferredData", null);
	  _transferredData.setShortDescription("The contents of the last transfer.");
	  _transferredData.setHidden(true);

	  _transferredData.setHidden(true);

	  PropertyDescriptor _transferredHeaders = new PropertyDescriptor("transferredHeaders", beanClass, "getTransferredHeaders", null);
	  _transferredHeaders.setShortDescription("The full set of headers as received from the server.");
	  _transferredHeaders.setHidden(true);

	  PropertyDescriptor _URL = new PropertyDescriptor("URL", beanClass, "getURL", "setURL");
	  _URL.setShortDescription("The URL to fetch.");

	  PropertyDescriptor _URLPath = new PropertyDescriptor("URLPath", beanClass, "getURLPath", "setURLPath");
	  _URLPath.setShortDescription("The path for the URL.");
	  _URLPath.setHidden(true);

	  PropertyDescriptor _URLPort = new PropertyDescriptor("URLPort", beanClass, "getURLPort", "setURLPort");
	  _URLPort.setShortDescription("The port for the URL.");
	  _URLPort.setHidden(true);

	  PropertyDescriptor _URLScheme = new PropertyDescriptor("URLScheme", beanClass, "getURLScheme", "setURLScheme");
	  _URLScheme.setShortDescription("The scheme for the URL.");
	  _URLScheme.setHidden(true);

	  PropertyDescriptor _URLServer = new PropertyDescriptor("URLServer", beanClass, "getURLServer", "setURLServer");
	  _URLServer.setShortDescription("The server for the URL.");
	  _URLServer.setHidden(true);

	  PropertyDescriptor _user = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
	  _user.setShortDescription("A user name if Basic authentication is to be used.");

	  PropertyDescriptor _userAgent = new PropertyDescriptor("userAgent", beanClass, "getUserAgent", "setUserAgent");
	  _userAgent.setShortDescription("Information about the user agent (browser).");

	  // Every descriptor built above must also be listed here, or the tool never sees it; all 45
	  // are present, in the order the tool receives them, with About last.
	  return new PropertyDescriptor[] {
		_accept, _action, _attachedFile, _authorization, _connected, _contentType, _cookieCount, _cookieName, _cookieValue, _firewallData, _firewallHost, _firewallPassword, _firewallPort, _firewallType, _firewallUser, _followRedirects, _from, _HTTPMethod, _HTTPVersion, _ifModifiedSince, _localFile, _localHost, _maxTransferredData, _otherHeaders, _password, _postData, _pragma, _proxyAuthorization, _proxyPassword, _proxyPort, _proxyServer, _proxyUser, _referer, _statusLine, _timeout, _transferredData, _transferredHeaders, _URL, _URLPath, _URLPort, _URLScheme, _URLServer, _user, _userAgent, _about		};
	} catch (IntrospectionException e) {
		// The trace is printed and null returned; under the java.beans.Introspector contract a
		// null result makes it fall back to reflection-based discovery of the bean's properties,
		// so the hidden flags, descriptions and editors set above are all lost.
		e.printStackTrace();
		return null;
	}

  }

  /**
   * Lazily filled class caches shared by all instances: each is null until the first loadClass for
   * its name, then reused.
   */
  static Class httpClass;
  static Class aboutPropertyEditorClass;
  static Class httpActionPropertyEditorClass;
  static Class httpFirewallTypePropertyEditorClass;
  static Class httpFollowRedirectsPropertyEditorClass;

  /**
   * Resolves a class by name through Class.forName, which uses the class loader of this class. A
   * missing class is rethrown as NoClassDefFoundError carrying the original message; being an
   * Error, it is not caught by the IntrospectionException handler and propagates out of the
   * constructor or getPropertyDescriptors.
   */
  static Class loadClass(String className) {
	try {
	  return Class.forName(className);
	} catch (ClassNotFoundException e) {
	  throw new NoClassDefFoundError(e.getMessage());
	}
  }

}
