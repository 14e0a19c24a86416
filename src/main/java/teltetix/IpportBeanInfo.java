/*
 * Describes the Ipport bean to JavaBeans introspection. Builder tools get icons from getIcon and
 * the property list from getPropertyDescriptors, which binds each property to Ipport's accessor
 * methods by name, marks several as hidden and attaches custom editors for About and the firewall
 * type. Classes are resolved through loadClass and cached in static fields shared by every
 * instance, so later lookups reuse the first result.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class IpportBeanInfo extends SimpleBeanInfo {
  /**
   * Each instance reads the static cache, so only a lookup made while ipportClass is still null
   * calls Class.forName. A missing Ipport class surfaces as NoClassDefFoundError when the BeanInfo
   * is constructed.
   */
  Class beanClass = ipportClass != null ? ipportClass : (ipportClass = loadClass("teltetix.Ipport"));

  public Image getIcon(int iconKind) {

    // SimpleBeanInfo.loadImage resolves each path as a resource relative to this class, so the gif
    // directories must sit beside the package on the class path. A missing file, like an unmatched
    // icon kind, yields null, which tells the tool there is no icon.
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/ipport.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/ipport.gif");
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16bw/ipport.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32bw/ipport.gif");
      default: return null;
    }
  }
  
  /**
   * Lazily filled class caches, where null means not loaded yet.
   */
  static Class ipportClass;
  static Class aboutEditorClass;
  static Class firewallTypeEditorClass;


  /**
   * Each constructor call checks that the named methods exist on beanClass and otherwise throws
   * IntrospectionException. The catch below then drops the whole array, not just the one property.
   */
  public PropertyDescriptor[] getPropertyDescriptors () {
    try {

    	String propName3 = "About";
    	
		// Method names are built by prefixing "get" and "set", giving getAbout and setAbout, so
		// renaming either in Ipport breaks this lookup.
		PropertyDescriptor pdAbout = new PropertyDescriptor(propName3, beanClass,
									"get"+propName3, "set"+propName3);
		pdAbout.setPropertyEditorClass(aboutEditorClass != null ?
									   aboutEditorClass :
									   (aboutEditorClass =
										   loadClass ("teltetix.AboutPropertyEditor")));

  
      // Hidden properties are meant for tool use only, so property sheets normally leave
      // acceptData, bytesSent, connected, dataToSend, EOL and firewallData out of view.
      PropertyDescriptor pd0 = new PropertyDescriptor("acceptData", beanClass,"isAcceptData", "setAcceptData");
    pd0.setShortDescription("Enables or disables data reception (the DataIn event).");
    pd0.setHidden(true);

      // A null write method name makes bytesSent read-only.
      PropertyDescriptor pd1 = new PropertyDescriptor("bytesSent", beanClass,"getBytesSent", null);
    pd1.setShortDescription("The number of bytes actually sent after an assignment to DataToSend .");
    pd1.setHidden(true);

      PropertyDescriptor pd2 = new PropertyDescriptor("connected", beanClass,"isConnected", "setConnected");
    pd2.setShortDescription("Triggers a connection or disconnection.  Action property.");
    pd2.setHidden(true);

      // A null read method name makes dataToSend write-only: a tool can assign it but has no
      // current value to show.
      PropertyDescriptor pd3 = new PropertyDescriptor("dataToSend", beanClass,null, "setDataToSend");
    pd3.setShortDescription("A string of data to be sent to the remote host.");
    pd3.setHidden(true);
      pd3.setHidden(true);

      PropertyDescriptor pd4 = new PropertyDescriptor("EOL", beanClass,
                                             "getEOL", "setEOL" );
    pd4.setShortDescription("Used to break the incoming data stream into chunks separated by EOL.");
    pd4.setHidden(true);

      PropertyDescriptor pd5 = new PropertyDescriptor("firewallData", beanClass,
                                             "getFirewallData", "setFirewallData" );
    pd5.setShortDescription("Used to send other data to firewall.");
    pd5.setHidden(true);
      pd5.setHidden(true);

      PropertyDescriptor pd6 = new PropertyDescriptor("firewallHost", beanClass,
                                             "getFirewallHost", "setFirewallHost" );
    pd6.setShortDescription("Name or IP address of firewall (optional).");
  

      PropertyDescriptor pd7 = new PropertyDescriptor("firewallPassword", beanClass,
                                             "getFirewallPassword", "setFirewallPassword" );
    pd7.setShortDescription("A password if authentication is to be used connecting through the firewall.");
  

      PropertyDescriptor pd8 = new PropertyDescriptor("firewallPort", beanClass,
                                             "getFirewallPort", "setFirewallPort" );
    pd8.setShortDescription("Port of the firewall to connect to.");
  

      PropertyDescriptor pd9 = new PropertyDescriptor("firewallType", beanClass,
                                             "getFirewallType", "setFirewallType" );
    pd9.setShortDescription("Determines the type of firewall to connect through.");
   	// With this editor, tools offer the names fwNone to fwSOCKS5 in place of a raw int. The editor
   	// class is cached in firewallTypeEditorClass on first use.
   	pd9.setPropertyEditorClass(firewallTypeEditorClass != null ?
									   firewallTypeEditorClass :
									   (firewallTypeEditorClass =
										   loadClass ("teltetix.IpportFirewallTypePropertyEditor")));

  

      PropertyDescriptor pd10 = new PropertyDescriptor("firewallUser", beanClass,
                                             "getFirewallUser", "setFirewallUser" );
    pd10.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
  

      PropertyDescriptor pd11 = new PropertyDescriptor("inBufferSize", beanClass,
                                             "getInBufferSize", "setInBufferSize" );
    pd11.setShortDescription("The size in bytes of the incoming queue of the socket.");
  

      PropertyDescriptor pd12 = new PropertyDescriptor("keepAlive", beanClass,
                                             "isKeepAlive", "setKeepAlive" );
    pd12.setShortDescription("When True, KEEPALIVE packets are enabled (for long connections).");
  

      PropertyDescriptor pd13 = new PropertyDescriptor("linger", beanClass,
                                             "isLinger", "setLinger" );
    pd13.setShortDescription("When set to True, connections are terminated gracefully.");
  

      PropertyDescriptor pd14 = new PropertyDescriptor("localHost", beanClass,
                                             "getLocalHost", "setLocalHost" );
    pd14.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
  

      PropertyDescriptor pd15 = new PropertyDescriptor("localPort", beanClass,
                                             "getLocalPort", "setLocalPort" );
    pd15.setShortDescription("The TCP port in the local host where IPPort binds.");
  

      PropertyDescriptor pd16 = new PropertyDescriptor("maxLineLength", beanClass,
                                             "getMaxLineLength", "setMaxLineLength" );
    pd16.setShortDescription("The maximum amount of data to accumulate when no EOL is found.");
  

      PropertyDescriptor pd17 = new PropertyDescriptor("outBufferSize", beanClass,
                                             "getOutBufferSize", "setOutBufferSize" );
    pd17.setShortDescription("The size in bytes of the outgoing queue of the socket.");
  

      PropertyDescriptor pd18 = new PropertyDescriptor("remoteHost", beanClass,
                                             "getRemoteHost", "setRemoteHost" );
    pd18.setShortDescription("The address of the remote host.  Domain names are resolved to IP addresses.");
  

      PropertyDescriptor pd19 = new PropertyDescriptor("remotePort", beanClass,
                                             "getRemotePort", "setRemotePort" );
    pd19.setShortDescription("The TCP port in the remote host.");
  

      PropertyDescriptor pd20 = new PropertyDescriptor("timeout", beanClass,
                                             "getTimeout", "setTimeout" );
    pd20.setShortDescription("A timeout for the component.");
  


    // All 22 descriptors are returned, with About last. This line is reached only if every
    // descriptor above was built without an exception.
    return new PropertyDescriptor[] {
       pd0,
       pd1,
       pd2,
       pd3,
       pd4,
       pd5,
       pd6,
       pd7,
       pd8,
       pd9,
       pd10,
       pd11,
       pd12,
       pd13,
       pd14,
       pd15,
       pd16,
       pd17,
       pd18,
       pd19,
       pd20,
       pdAbout };
  
    } catch(IntrospectionException e) {
      // Returning null makes the Introspector fall back to its own reflection-based analysis of
      // Ipport. The properties themselves survive, but their descriptions, hidden flags and
      // editors are lost.
      e.printStackTrace();
      return null;
    }
  }

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError. That Error is not caught
	 * by the IntrospectionException handler in getPropertyDescriptors, so a missing editor class
	 * propagates to the caller.
	 */
	static Class loadClass (String s)
	{
		try {
			return Class.forName (s);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError (x.getMessage());
		}
	}

}
