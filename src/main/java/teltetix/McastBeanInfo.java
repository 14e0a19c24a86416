/*
 * Describes the Mcast bean to builder tools through the java.beans introspection hooks: it
 * supplies icons in four kinds and an explicit list of property descriptors bound to Mcast's
 * accessor names. Both the Mcast class and the About property's editor class are loaded by name
 * through classForName and cached in static fields on first use. Several runtime properties are
 * marked hidden, and dataToSend is exposed as write-only. If any one descriptor fails to build,
 * the whole list is abandoned and null is returned.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class McastBeanInfo extends SimpleBeanInfo 
{
	/**
	 * Runs on every construction. The first McastBeanInfo loads teltetix.Mcast into the static
	 * cache and later ones reuse it. A missing class surfaces as NoClassDefFoundError from the
	 * constructor.
	 */
	Class beanClass = (mcastClass == null) ? (mcastClass = classForName("teltetix.Mcast")) : mcastClass;
	static Class mcastClass;
	static Class aboutPropertyEditorClass;

	/**
	 * Each of the four BeanInfo icon constants maps to a GIF under img/, which
	 * SimpleBeanInfo.loadImage resolves as a resource relative to this class. Any other iconKind
	 * returns null, meaning no icon.
	 */
	public Image getIcon(int iconKind) {
		switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("img/gif16c/mcast.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("img/gif16bw/mcast.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("img/gif32c/mcast.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("img/gif32bw/mcast.gif");
        }
		return null;
	}
	
	public PropertyDescriptor[] getPropertyDescriptors()  {
		try 
		{
	
		

		// Built first but placed last in the returned array. Its editor class is resolved by name
		// on the first call and cached afterwards.
		PropertyDescriptor aboutpd = new PropertyDescriptor("About", beanClass,
                "getAbout", "setAbout");
		aboutpd.setPropertyEditorClass((aboutPropertyEditorClass == null) ?
			(aboutPropertyEditorClass = classForName("teltetix.AboutPropertyEditor")) :
			aboutPropertyEditorClass);
		PropertyDescriptor acceptDatapd = new PropertyDescriptor("acceptData", beanClass, "isAcceptData", "setAcceptData");
		acceptDatapd.setShortDescription("Enables or disables data reception (the DataIn event).");
		acceptDatapd.setHidden(true);

		PropertyDescriptor activepd = new PropertyDescriptor("active", beanClass, "isActive", "setActive");
		activepd.setShortDescription("Enables or disables sending and receiving of data. Action property.");
		activepd.setHidden(true);

		// A null read method makes dataToSend write-only. With no read type to match, the
		// one-argument setDataToSend is found, not the three-argument overload.
		PropertyDescriptor dataToSendpd = new PropertyDescriptor("dataToSend", beanClass, null, "setDataToSend");
		dataToSendpd.setShortDescription("A string of data to be sent to the remote host. Write-only property.");
		dataToSendpd.setHidden(true);

	dataToSendpd.setHidden(true);

	// Descriptors without setHidden stay visible in a builder's property sheet. Of those built
	// after this point, loopback, receiveInterface, sendInterface and shareLocalPort are hidden.
	PropertyDescriptor inBufferSizepd = new PropertyDescriptor("inBufferSize", beanClass, "getInBufferSize", "setInBufferSize");
	inBufferSizepd.setShortDescription("The size in bytes of the incoming queue of the socket.");

	PropertyDescriptor localHostpd = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
	localHostpd.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

	PropertyDescriptor localPortpd = new PropertyDescriptor("localPort", beanClass, "getLocalPort", "setLocalPort");
	localPortpd.setShortDescription("The UDP port in the local host where MCast binds.");

	PropertyDescriptor loopbackpd = new PropertyDescriptor("loopback", beanClass, "isLoopback", "setLoopback");
	loopbackpd.setShortDescription("Enables or disables loopback of data sent to the multicast group.");

	loopbackpd.setHidden(true);

	PropertyDescriptor maxPacketSizepd = new PropertyDescriptor("maxPacketSize", beanClass, "getMaxPacketSize", "setMaxPacketSize");
	maxPacketSizepd.setShortDescription("The maximum length of the packets that can be received.");

	PropertyDescriptor multicastGrouppd = new PropertyDescriptor("multicastGroup", beanClass, "getMulticastGroup", "setMulticastGroup");
	multicastGrouppd.setShortDescription("Multicast group to join or leave.");

	PropertyDescriptor outBufferSizepd = new PropertyDescriptor("outBufferSize", beanClass, "getOutBufferSize", "setOutBufferSize");
	outBufferSizepd.setShortDescription("The size in bytes of the outgoing queue of the socket.");

	// The name keeps its leading capitals, which matches how Introspector leaves names alone when
	// their first two letters are uppercase.
	PropertyDescriptor QOSFlagspd = new PropertyDescriptor("QOSFlags", beanClass, "getQOSFlags", "setQOSFlags");
	QOSFlagspd.setShortDescription("Flags determining Quality Of Service bits of packets sent by the socket.");

	PropertyDescriptor receiveInterfacepd = new PropertyDescriptor("receiveInterface", beanClass, "getReceiveInterface", "setReceiveInterface");
	receiveInterfacepd.setShortDescription("The interface where to receive multicast packets into. If empty, default is used.");

	receiveInterfacepd.setHidden(true);

	PropertyDescriptor remoteHostpd = new PropertyDescriptor("remoteHost", beanClass, "getRemoteHost", "setRemoteHost");
	remoteHostpd.setShortDescription("The address of the remote host (multicast group).");

	PropertyDescriptor remotePortpd = new PropertyDescriptor("remotePort", beanClass, "getRemotePort", "setRemotePort");
	remotePortpd.setShortDescription("The UDP port in the remote host.");

	PropertyDescriptor sendInterfacepd = new PropertyDescriptor("sendInterface", beanClass, "getSendInterface", "setSendInterface");
	sendInterfacepd.setShortDescription("The interface where to send multicast packets from. If empty, default is used.");

	sendInterfacepd.setHidden(true);

	PropertyDescriptor shareLocalPortpd = new PropertyDescriptor("shareLocalPort", beanClass, "isShareLocalPort", "setShareLocalPort");
	shareLocalPortpd.setShortDescription("If set to True, allows more than one instance of the component to be Active on the same LocalPort .");

	shareLocalPortpd.setHidden(true);

	PropertyDescriptor timeToLivepd = new PropertyDescriptor("timeToLive", beanClass, "getTimeToLive", "setTimeToLive");
	timeToLivepd.setShortDescription("The maximum number of subnets that a multicast datagram can traverse.");

		// This order is the order builder tools receive. Each of the eighteen descriptors built
		// above appears exactly once.
		PropertyDescriptor properties[] = {
			acceptDatapd, activepd, dataToSendpd, inBufferSizepd, localHostpd, localPortpd, 
			loopbackpd, maxPacketSizepd, multicastGrouppd, outBufferSizepd, QOSFlagspd,
			receiveInterfacepd, remoteHostpd, remotePortpd, sendInterfacepd, shareLocalPortpd,
			timeToLivepd,
			aboutpd
		};
				 		
		return properties;
		
		} 
		catch (IntrospectionException ex) 
		{
			// Reached when a named accessor cannot be found on Mcast. Returning null makes the
			// Introspector fall back to plain reflection, so the hidden flags, descriptions and
			// About editor are all lost.
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message,
	 * so field initializers can call this without a try block.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
		
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
}
