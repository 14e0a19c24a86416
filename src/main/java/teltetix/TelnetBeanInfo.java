/*
 * Describes the Telnet component to JavaBeans builder tools. It supplies palette icons and an
 * explicit list of property descriptors, each naming its getter and setter, with short
 * descriptions, a hidden flag for low-level action and buffer properties, and custom editors for
 * the About and firewallType properties. Classes are looked up by name through loadClass and
 * cached in static fields, so each is loaded once and shared by every TelnetBeanInfo instance. If
 * any descriptor fails to build, the whole list is dropped and null is returned.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class TelnetBeanInfo extends SimpleBeanInfo
{

	/**
	 * Resolved as each instance is built: the first instance loads teltetix.Telnet into the static
	 * cache and later instances reuse it. A missing class surfaces here as NoClassDefFoundError
	 * from loadClass.
	 */
	Class beanClass = (telnetClass == null ? telnetClass = loadClass("teltetix.Telnet") : telnetClass);
	static Class telnetClass;

	//Property editor class type
	static Class aboutEditorClass;
	/**
	 * Both editor classes stay null until getPropertyDescriptors first runs, then hold the loaded
	 * class for later calls.
	 */
	static Class firewallTypeEditorClass;

	public Image getIcon(int iconType)
	{
		// Only the four standard BeanInfo icon kinds map to an image; any other iconType returns
		// null, which builders treat as no icon. loadImage resolves each path as a resource
		// relative to this class and also yields null when the file cannot be loaded.
		switch (iconType)
		{
			case BeanInfo.ICON_COLOR_16x16:
				return loadImage("img/gif16c/telnet.gif");

			case BeanInfo.ICON_COLOR_32x32:
				return loadImage("img/gif32c/telnet.gif");

			case BeanInfo.ICON_MONO_16x16:
				return loadImage("img/gif16bw/telnet.gif");

			case BeanInfo.ICON_MONO_32x32:
				return loadImage("img/gif32bw/telnet.gif");

			default:
				return null;
		}
	}

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try {

			// Each constructor looks up the named methods on Telnet by reflection and throws
			// IntrospectionException if one is missing or has the wrong shape, so renaming an
			// accessor in Telnet empties the whole descriptor list.
			PropertyDescriptor about = new PropertyDescriptor("About", beanClass,
				"getAbout", "setAbout");

			// setAbout in Telnet ignores its argument, so this editor can only display the text
			// returned by getAbout.
			about.setPropertyEditorClass((aboutEditorClass == null ? aboutEditorClass = loadClass("teltetix.AboutPropertyEditor") : aboutEditorClass));


			PropertyDescriptor acceptData = new PropertyDescriptor("acceptData", beanClass,
				"isAcceptData", "setAcceptData");
			acceptData.setShortDescription("Enables or disables data reception (the DataIn event).");
			// Hidden descriptors remain usable from code but are kept off the builder's property
			// sheet; the ones left visible are the firewall, keepAlive, linger, localHost,
			// localPort, remoteHost, timeout and transparent settings plus About.
			acceptData.setHidden(true);

			// A null setter name makes bytesSent read-only; the null getters below make command,
			// dataToSend, the option codes, doSubOption and urgentData write-only, matching
			// Telnet, which has only setters for them.
			PropertyDescriptor bytesSent = new PropertyDescriptor("bytesSent", beanClass,
				"getBytesSent", null);
			bytesSent.setShortDescription("The number of bytes actually sent after an assignment to DataToSend .");
			bytesSent.setHidden(true);

			PropertyDescriptor command = new PropertyDescriptor("command", beanClass,
				null, "setCommand");
			command.setShortDescription("A single character Telnet command code to be sent to the server.");
			command.setHidden(true);

			PropertyDescriptor connected = new PropertyDescriptor("connected", beanClass,
				"isConnected", "setConnected");
			connected.setShortDescription("Triggers a connection or disconnection.  Action property.");
			connected.setHidden(true);

			PropertyDescriptor dataToSend = new PropertyDescriptor("dataToSend", beanClass,
				null, "setDataToSend");
			dataToSend.setShortDescription("A string of data to be sent to the remote host.");
			dataToSend.setHidden(true);
			dataToSend.setHidden(true);

			PropertyDescriptor dontOption = new PropertyDescriptor("dontOption", beanClass,
				null, "setDontOption");
			dontOption.setShortDescription("A single character Telnet option code to be sent to the server with the Telnet DONT command.");
			dontOption.setHidden(true);

			PropertyDescriptor doOption = new PropertyDescriptor("doOption", beanClass,
				null, "setDoOption");
			doOption.setShortDescription("A single character Telnet option code to be sent to the server with the Telnet DO command.");
			doOption.setHidden(true);

			PropertyDescriptor doSubOption = new PropertyDescriptor("doSubOption", beanClass,
				null, "setDoSubOption");
			doSubOption.setShortDescription("A Telnet suboption to send to the server with the suboption command.");
			doSubOption.setHidden(true);
			doSubOption.setHidden(true);

			PropertyDescriptor firewallData = new PropertyDescriptor("firewallData", beanClass,
				"getFirewallData", "setFirewallData");
			firewallData.setShortDescription("Used to send other data to firewall.");
			firewallData.setHidden(true);
			firewallData.setHidden(true);

			PropertyDescriptor firewallHost = new PropertyDescriptor("firewallHost", beanClass,
				"getFirewallHost", "setFirewallHost");
			firewallHost.setShortDescription("Name or IP address of firewall (optional).");

			PropertyDescriptor firewallPassword = new PropertyDescriptor("firewallPassword", beanClass,
				"getFirewallPassword", "setFirewallPassword");
			firewallPassword.setShortDescription("A password if authentication is to be used connecting through the firewall.");

			PropertyDescriptor firewallPort = new PropertyDescriptor("firewallPort", beanClass,
				"getFirewallPort", "setFirewallPort");
			firewallPort.setShortDescription("Port of the firewall to connect to.");

			PropertyDescriptor firewallType = new PropertyDescriptor("firewallType", beanClass,
				"getFirewallType", "setFirewallType");
			firewallType.setShortDescription("Determines the type of firewall to connect through.");
			// The editor maps fwNone, fwTunnel, fwSOCKS4 and fwSOCKS5 to 0 through 3, the same
			// values as Telnet's fw constants, so a builder offers named choices instead of a raw
			// int; for example choosing fwSOCKS5 stores 3.
			firewallType.setPropertyEditorClass((firewallTypeEditorClass == null ? firewallTypeEditorClass = loadClass("teltetix.TelnetFirewallTypePropertyEditor") : firewallTypeEditorClass));


			PropertyDescriptor firewallUser = new PropertyDescriptor("firewallUser", beanClass,
				"getFirewallUser", "setFirewallUser");
			firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");

			PropertyDescriptor keepAlive = new PropertyDescriptor("keepAlive", beanClass,
				"isKeepAlive", "setKeepAlive");
			keepAlive.setShortDescription("When True, KEEPALIVE packets are enabled (for long connections).");

			PropertyDescriptor linger = new PropertyDescriptor("linger", beanClass,
				"isLinger", "setLinger");
			linger.setShortDescription("When set to True, connections are terminated gracefully.");

			PropertyDescriptor localHost = new PropertyDescriptor("localHost", beanClass,
				"getLocalHost", "setLocalHost");
			localHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

			PropertyDescriptor localPort = new PropertyDescriptor("localPort", beanClass,
				"getLocalPort", "setLocalPort");
			localPort.setShortDescription("The TCP port in the local host where IPPort binds.");

			PropertyDescriptor remoteHost = new PropertyDescriptor("remoteHost", beanClass,
				"getRemoteHost", "setRemoteHost");
			remoteHost.setShortDescription("The address of the remote host.  Domain names are resolved to IP addresses.");

			PropertyDescriptor remotePort = new PropertyDescriptor("remotePort", beanClass,
				"getRemotePort", "setRemotePort");
			remotePort.setShortDescription("The Telnet port in the remote host (default is 23).");
			remotePort.setHidden(true);

			PropertyDescriptor timeout = new PropertyDescriptor("timeout", beanClass,
				"getTimeout", "setTimeout");
			timeout.setShortDescription("A timeout for the component.");

			PropertyDescriptor transparent = new PropertyDescriptor("transparent", beanClass,
				"isTransparent", "setTransparent");
			transparent.setShortDescription("When True, Telnet command processing is disabled.");

			PropertyDescriptor urgentData = new PropertyDescriptor("urgentData", beanClass,
				null, "setUrgentData");
			urgentData.setShortDescription("A string of data to be sent urgently (out-of-band) to the remote host.");
			urgentData.setHidden(true);
			urgentData.setHidden(true);

			PropertyDescriptor willOption = new PropertyDescriptor("willOption", beanClass,
				null, "setWillOption");
			willOption.setShortDescription("A single character Telnet option code to be sent to the server with the Telnet WILL command.");
			willOption.setHidden(true);

			PropertyDescriptor wontOption = new PropertyDescriptor("wontOption", beanClass,
				null, "setWontOption");
			wontOption.setShortDescription("A single character Telnet option code to be sent to the server with the Telnet WONT command.");
			wontOption.setHidden(true);


			// Holds every descriptor built above, with About placed last; a descriptor built but
			// left out of this array would not be reported.
			return new PropertyDescriptor[] { 
				acceptData,
				bytesSent,
				command,
				connected,
				dataToSend,
				dontOption,
				doOption,
				doSubOption,
				firewallData,
				firewallHost,
				firewallPassword,
				firewallPort,
				firewallType,
				firewallUser,
				keepAlive,
				linger,
				localHost,
				localPort,
				remoteHost,
				remotePort,
				timeout,
				transparent,
				urgentData,
				willOption,
				wontOption,
				about
			};
		}
		catch ( IntrospectionException ex) {
			// The failure is only printed; control falls through to return null.
			ex.printStackTrace();
		}

		// Returning null tells the Introspector to derive the properties by reflection from
		// Telnet's accessors instead of using this list.
		return null;
	}

	static Class loadClass(String s) {
		try
		{
			// Class.forName uses the loader of this class, so the named classes must be visible
			// from it.
			return Class.forName(s);
		}
		catch(ClassNotFoundException ex)
		{
			// Converting to an unchecked Error lets loadClass run inside field initializers and
			// expressions without a throws clause; it is not caught by the IntrospectionException
			// handler, so it propagates out of getPropertyDescriptors.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
