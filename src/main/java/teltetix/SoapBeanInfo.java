/*
 * Supplies JavaBeans design-time metadata for the teltetix.Soap bean. It gives an icon for each of
 * the four standard icon kinds and a fixed set of property descriptors that name accessor methods
 * on Soap. Most descriptors carry a short description, many are flagged hidden, and four are given
 * custom editor classes. Each class it refers to is found by name through loadClass and kept in a
 * static field, so later lookups reuse the first result. getPropertyDescriptors builds new
 * descriptor objects on every call; only the Class references are shared between calls and between
 * instances.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A beaninfo object to specify design-time bean properties.
 */

public class SoapBeanInfo extends SimpleBeanInfo {
    /**
     * Resolved when this BeanInfo is constructed and cached in soapClass for later instances; if
     * teltetix.Soap cannot be found, construction fails with NoClassDefFoundError.
     */
    Class beanClass = (soapClass == null) ? (soapClass = loadClass("teltetix.Soap")) : soapClass;
    /**
     * Shared cache for the Soap class, filled by the beanClass initializer of the first instance
     * and null until then.
     */
    static Class soapClass;
    /**
     * Caches for the four editor classes, each filled the first time getPropertyDescriptors
     * reaches the matching descriptor and reused by later calls; only that method reads or writes
     * them.
     */
    static Class aboutPropertyEditorClass;
    static Class soapActionPropertyEditorClass;
    static Class soapFirewallTypePropertyEditorClass;
    static Class soapValueFormatPropertyEditorClass;


    /**
     * Maps a BeanInfo icon constant to a GIF path. loadImage from SimpleBeanInfo resolves the path
     * as a resource relative to this class, so ICON_COLOR_32x32, for example, reads
     * teltetix/img/gif32c/soap.gif from the classpath; the result is null if that resource is
     * absent.
     */
    public Image getIcon(int iconKind) {
        switch ( iconKind ) {
        case BeanInfo.ICON_COLOR_16x16:
        // The colour kinds use the gif16c and gif32c folders, and the mono kinds further down use
        // gif16bw and gif32bw.
        return loadImage("img/gif16c/soap.gif");
        case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/soap.gif");
        case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16bw/soap.gif");
        case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32bw/soap.gif");
        // Any value other than the four standard constants gets null, meaning no icon is offered
        // for that kind.
        default:
        return null;
        }
    }


    /**
     * Each descriptor binds a property name to accessor names on beanClass. The PropertyDescriptor
     * constructors look those methods up by reflection at once and throw IntrospectionException if
     * one is missing or has the wrong signature, so renaming or removing a single accessor in Soap
     * sends the whole method into the catch branch.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The property name is "About" with a capital letter, matched to getAbout and setAbout
            // exactly as given. Unlike the others it gets no short description, and although it is
            // built first it is placed last in the returned array.
            PropertyDescriptor _About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
            // Lazy lookup-and-cache: the ternary assigns the static field only while it is null,
            // so the editor class is resolved through loadClass on first use and reused
            // afterwards. A missing class surfaces as NoClassDefFoundError, which the
            // IntrospectionException catch below does not handle.
            _About.setPropertyEditorClass((aboutPropertyEditorClass == null) ? (aboutPropertyEditorClass = loadClass("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass);
            PropertyDescriptor action = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
	    action.setShortDescription("An action code for the component.");
	    action.setPropertyEditorClass((soapActionPropertyEditorClass == null) ? (soapActionPropertyEditorClass = loadClass("teltetix.SoapActionPropertyEditor")) : soapActionPropertyEditorClass);
            PropertyDescriptor actionURI = new PropertyDescriptor("actionURI", beanClass, "getActionURI", "setActionURI");
	    actionURI.setShortDescription("The value of the SOAP-Action header.");
            PropertyDescriptor authorization = new PropertyDescriptor("authorization", beanClass, "getAuthorization", "setAuthorization");
	    authorization.setShortDescription("The Authorization string to be sent to the server.");
            // Hidden descriptors stay in the returned array and keep their accessors; setHidden
            // only marks them so that tools honouring the flag can leave them out of ordinary
            // views.
            authorization.setHidden(true);
            // Passing null as the write method name makes connected read-only for tools; only
            // isConnected is looked up on Soap.
            PropertyDescriptor connected = new PropertyDescriptor("connected", beanClass, "isConnected", null);
	    connected.setShortDescription("Shows whether the component is connected.");
            connected.setHidden(true);
            PropertyDescriptor contentType = new PropertyDescriptor("contentType", beanClass, "getContentType", "setContentType");
	    contentType.setShortDescription("Content type for SOAP request data.");
            contentType.setHidden(true);
            PropertyDescriptor cookieCount = new PropertyDescriptor("cookieCount", beanClass, "getCookieCount", "setCookieCount");
	    cookieCount.setShortDescription("Number of cookies in the current request.");
            cookieCount.setHidden(true);
            // With both whole-array accessor names null, only the indexed forms getCookieName and
            // setCookieName are looked up, so tools reach cookieName purely through an index, with
            // no whole-array getter or setter.
            IndexedPropertyDescriptor cookieName = new IndexedPropertyDescriptor("cookieName", beanClass, null, null, "getCookieName", "setCookieName");
	    cookieName.setShortDescription("Array of cookie names.");
            cookieName.setHidden(true);
            IndexedPropertyDescriptor cookieValue = new IndexedPropertyDescriptor("cookieValue", beanClass, null, null, "getCookieValue", "setCookieValue");
	    cookieValue.setShortDescription("Array of cookie values.");
            cookieValue.setHidden(true);
            // faultActor, faultCode and faultString all pass null as the write method, so tools
            // can read these values but cannot set them.
            PropertyDescriptor faultActor = new PropertyDescriptor("faultActor", beanClass, "getFaultActor", null);
	    faultActor.setShortDescription("Actor of any faults returned by the SOAP server.");
            PropertyDescriptor faultCode = new PropertyDescriptor("faultCode", beanClass, "getFaultCode", null);
	    faultCode.setShortDescription("Code of any faults returned by the SOAP server.");
            PropertyDescriptor faultString = new PropertyDescriptor("faultString", beanClass, "getFaultString", null);
	    faultString.setShortDescription("Textual description of any faults returned by the SOAP server.");
            PropertyDescriptor firewallData = new PropertyDescriptor("firewallData", beanClass, "getFirewallData", "setFirewallData");
	    firewallData.setShortDescription("Used to send other data to firewall.");
            firewallData.setHidden(true);
            firewallData.setHidden(true);
            PropertyDescriptor firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
	    firewallHost.setShortDescription("Name or IP address of firewall (optional).");
            PropertyDescriptor firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
	    firewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");
            PropertyDescriptor firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
	    firewallPort.setShortDescription("Port of the firewall to connect to.");
            PropertyDescriptor firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
	    firewallType.setShortDescription("Determines the type of firewall to connect through.");
	    // firewallType is edited through SoapFirewallTypePropertyEditor, which offers the names
	    // fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5 and stores them as the ints 0 to 3.
	    firewallType.setPropertyEditorClass((soapFirewallTypePropertyEditorClass == null) ? (soapFirewallTypePropertyEditorClass = loadClass("teltetix.SoapFirewallTypePropertyEditor")) : soapFirewallTypePropertyEditorClass);
            PropertyDescriptor firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
	    firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
            PropertyDescriptor flags = new PropertyDescriptor("flags", beanClass, "getFlags", "setFlags");
	    flags.setShortDescription("Flags controlling the behaviour of the parser.");
            flags.setHidden(true);
            PropertyDescriptor otherHeaders = new PropertyDescriptor("otherHeaders", beanClass, "getOtherHeaders", "setOtherHeaders");
	    otherHeaders.setShortDescription("Other headers as determined by the user (optional).");
            otherHeaders.setHidden(true);
            PropertyDescriptor localHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
	    localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
            PropertyDescriptor method = new PropertyDescriptor("method", beanClass, "getMethod", "setMethod");
	    method.setShortDescription("The remote Method .");
            PropertyDescriptor methodURI = new PropertyDescriptor("methodURI", beanClass, "getMethodURI", "setMethodURI");
	    methodURI.setShortDescription("The URI corresponding to the SOAP Method .");
            // namespaceCount is read-only, while the indexed namespaces and prefixes descriptors
            // are both readable and writable per index.
            PropertyDescriptor namespaceCount = new PropertyDescriptor("namespaceCount", beanClass, "getNamespaceCount", null);
	    namespaceCount.setShortDescription("The number of default Namespaces defined.");
            namespaceCount.setHidden(true);
            IndexedPropertyDescriptor namespaces = new IndexedPropertyDescriptor("namespaces", beanClass, null, null, "getNamespaces", "setNamespaces");
	    namespaces.setShortDescription("The default Namespaces defined by the component.");
            namespaces.setHidden(true);
            // paramAttr, paramName and paramValue are indexed with both indexed accessors, while
            // paramCount is a plain writable property; all four are hidden.
            IndexedPropertyDescriptor paramAttr = new IndexedPropertyDescriptor("paramAttr", beanClass, null, null, "getParamAttr", "setParamAttr");
	    paramAttr.setShortDescription("Extra attributes of the Method parameters.");
            paramAttr.setHidden(true);
            PropertyDescriptor paramCount = new PropertyDescriptor("paramCount", beanClass, "getParamCount", "setParamCount");
	    paramCount.setShortDescription("The number of parameters sent to the remote host.");
            paramCount.setHidden(true);
            IndexedPropertyDescriptor paramName = new IndexedPropertyDescriptor("paramName", beanClass, null, null, "getParamName", "setParamName");
	    paramName.setShortDescription("The names of the Method parameters.");
            paramName.setHidden(true);
            IndexedPropertyDescriptor paramValue = new IndexedPropertyDescriptor("paramValue", beanClass, null, null, "getParamValue", "setParamValue");
	    paramValue.setShortDescription("The values of the Method parameters.");
            paramValue.setHidden(true);
            // password is not marked hidden, unlike authorization and proxyAuthorization, so tools
            // that honour the hidden flag still show it.
            PropertyDescriptor password = new PropertyDescriptor("password", beanClass, "getPassword", "setPassword");
	    password.setShortDescription("A password if Basic authentication is to be used.");
            IndexedPropertyDescriptor prefixes = new IndexedPropertyDescriptor("prefixes", beanClass, null, null, "getPrefixes", "setPrefixes");
	    prefixes.setShortDescription("The prefixes corresponding to the default Namespaces defined by the component.");
            prefixes.setHidden(true);
            PropertyDescriptor proxyAuthorization = new PropertyDescriptor("proxyAuthorization", beanClass, "getProxyAuthorization", "setProxyAuthorization");
	    proxyAuthorization.setShortDescription("Similar to the Authorization property, but for proxy authorization.");
            proxyAuthorization.setHidden(true);
            PropertyDescriptor proxyPort = new PropertyDescriptor("proxyPort", beanClass, "getProxyPort", "setProxyPort");
	    proxyPort.setShortDescription("Port for the proxy server (default 80).");
            PropertyDescriptor proxyServer = new PropertyDescriptor("proxyServer", beanClass, "getProxyServer", "setProxyServer");
	    proxyServer.setShortDescription("Name or IP address of a proxy server (optional).");
            // returnValue has no setter and is therefore read-only.
            PropertyDescriptor returnValue = new PropertyDescriptor("returnValue", beanClass, "getReturnValue", null);
	    returnValue.setShortDescription("Value returned by the SOAP Method .");
            PropertyDescriptor SOAPEncoding = new PropertyDescriptor("SOAPEncoding", beanClass, "getSOAPEncoding", "setSOAPEncoding");
	    SOAPEncoding.setShortDescription("The type of SOAP Encoding used for SOAP requests.");
            PropertyDescriptor SOAPHeader = new PropertyDescriptor("SOAPHeader", beanClass, "getSOAPHeader", "setSOAPHeader");
	    SOAPHeader.setShortDescription("Contents of the optional SOAP header sent to the server.");
            SOAPHeader.setHidden(true);
            PropertyDescriptor SOAPPacket = new PropertyDescriptor("SOAPPacket", beanClass, "getSOAPPacket", "setSOAPPacket");
	    SOAPPacket.setShortDescription("Full contents of the SOAP packet.");
            SOAPPacket.setHidden(true);
            PropertyDescriptor statusLine = new PropertyDescriptor("statusLine", beanClass, "getStatusLine", null);
	    statusLine.setShortDescription("The first line of the last server response.");
            statusLine.setHidden(true);
            PropertyDescriptor timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
	    timeout.setShortDescription("A timeout for the component.");
            PropertyDescriptor URL = new PropertyDescriptor("URL", beanClass, "getURL", "setURL");
	    URL.setShortDescription("The URL to fetch.");
            PropertyDescriptor user = new PropertyDescriptor("user", beanClass, "getUser", "setUser");
	    user.setShortDescription("A user name if Basic authentication is to be used.");
            PropertyDescriptor userAgent = new PropertyDescriptor("userAgent", beanClass, "getUserAgent", "setUserAgent");
	    userAgent.setShortDescription("Information about the user agent.");
            PropertyDescriptor valueFormat = new PropertyDescriptor("valueFormat", beanClass, "getValueFormat", "setValueFormat");
	    valueFormat.setShortDescription("Format of data returned or set.");
	    // valueFormat is edited through SoapValueFormatPropertyEditor, whose names vfText, vfXML
	    // and vfFullXML map to 0, 1 and 2.
	    valueFormat.setPropertyEditorClass((soapValueFormatPropertyEditorClass == null) ? (soapValueFormatPropertyEditorClass = loadClass("teltetix.SoapValueFormatPropertyEditor")) : soapValueFormatPropertyEditorClass);
            // From XAttrCount through XAttrValue, every descriptor passes null for each write
            // method name, so the whole attribute group is read-only; the four indexed ones expose
            // only an indexed getter.
            PropertyDescriptor XAttrCount = new PropertyDescriptor("XAttrCount", beanClass, "getXAttrCount", null);
	    XAttrCount.setShortDescription("Size of attribute values array for the current element.");
            XAttrCount.setHidden(true);
            IndexedPropertyDescriptor XAttrName = new IndexedPropertyDescriptor("XAttrName", beanClass, null, null, "getXAttrName", null);
	    XAttrName.setShortDescription("Array of attribute names for the current element.");
            XAttrName.setHidden(true);
            IndexedPropertyDescriptor XAttrNamespace = new IndexedPropertyDescriptor("XAttrNamespace", beanClass, null, null, "getXAttrNamespace", null);
	    XAttrNamespace.setShortDescription("Array of attribute namespaces for the current element.");
            XAttrNamespace.setHidden(true);
            IndexedPropertyDescriptor XAttrPrefix = new IndexedPropertyDescriptor("XAttrPrefix", beanClass, null, null, "getXAttrPrefix", null);
	    XAttrPrefix.setShortDescription("Array of attribute prefixes for the current element.");
            XAttrPrefix.setHidden(true);
            IndexedPropertyDescriptor XAttrValue = new IndexedPropertyDescriptor("XAttrValue", beanClass, null, null, "getXAttrValue", null);
	    XAttrValue.setShortDescription("Array of attribute values for the current element.");
            XAttrValue.setHidden(true);
            // XChildren, XElement, XNamespace, XParent, XPrefix and XText are read-only and not
            // hidden; XPath is the only writable property in this group.
            PropertyDescriptor XChildren = new PropertyDescriptor("XChildren", beanClass, "getXChildren", null);
	    XChildren.setShortDescription("The number of children of the element pointed to by XPath .");
            PropertyDescriptor XElement = new PropertyDescriptor("XElement", beanClass, "getXElement", null);
	    XElement.setShortDescription("The name of the element pointed to by XPath .");
            PropertyDescriptor XNamespace = new PropertyDescriptor("XNamespace", beanClass, "getXNamespace", null);
	    XNamespace.setShortDescription("The namespace of the element pointed to by XPath .");
            PropertyDescriptor XParent = new PropertyDescriptor("XParent", beanClass, "getXParent", null);
	    XParent.setShortDescription("The parent of the element pointed to by XPath .");
            PropertyDescriptor XPath = new PropertyDescriptor("XPath", beanClass, "getXPath", "setXPath");
	    XPath.setShortDescription("A path into the SOAPPacket received by the server.");
            PropertyDescriptor XPrefix = new PropertyDescriptor("XPrefix", beanClass, "getXPrefix", null);
	    XPrefix.setShortDescription("The prefix of the element pointed to by XPath .");
            PropertyDescriptor XText = new PropertyDescriptor("XText", beanClass, "getXText", null);
	    XText.setShortDescription("The text of the element pointed to by XPath .");
            // The descriptors are returned in this order. Leaving a built descriptor out of this
            // list drops that property from the metadata, because an explicit descriptor array
            // replaces automatic discovery for Soap.
            return new PropertyDescriptor[] {
            action, 
            actionURI, 
            authorization, 
            connected, 
            contentType, 
            cookieCount, 
            cookieName, 
            cookieValue, 
            faultActor, 
            faultCode, 
            faultString, 
            firewallData, 
            firewallHost, 
            firewallPassword, 
            firewallPort, 
            firewallType, 
            firewallUser, 
            flags, 
            otherHeaders, 
            localHost, 
            method, 
            methodURI, 
            namespaceCount, 
            namespaces, 
            paramAttr, 
            paramCount, 
            paramName, 
            paramValue, 
            password, 
            prefixes, 
            proxyAuthorization, 
            proxyPort, 
            proxyServer, 
            returnValue, 
            SOAPEncoding, 
            SOAPHeader, 
            SOAPPacket, 
            statusLine, 
            timeout, 
            URL, 
            user, 
            userAgent, 
            valueFormat, 
            XAttrCount, 
            XAttrName, 
            XAttrNamespace, 
            XAttrPrefix, 
            XAttrValue, 
            XChildren, 
            XElement, 
            XNamespace, 
            XParent, 
            XPath, 
            XPrefix, 
            XText, 
            _About
            };
        }
        catch (IntrospectionException e) {
            // On IntrospectionException the stack trace goes to standard error and null is
            // returned. Under the BeanInfo contract, null makes the Introspector fall back to
            // reflection-based discovery of Soap's properties, without the descriptions, hidden
            // flags and editors set above.
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Resolves a class by name with Class.forName, which initializes the class and uses the loader
     * that defined SoapBeanInfo. The checked ClassNotFoundException is turned into an unchecked
     * NoClassDefFoundError with the same message, so this method can be called from field
     * initializers and inline ternaries without try blocks.
     */
    static Class loadClass(String clsName) {
        try {
            return Class.forName(clsName);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
