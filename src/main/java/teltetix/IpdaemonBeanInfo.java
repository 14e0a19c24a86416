/*
 * Supplies JavaBeans design-time metadata for Ipdaemon: icon images for the four standard icon
 * kinds, and a fixed array of property descriptors that name Ipdaemon's accessor methods by
 * string. The Ipdaemon class object and the About editor class are loaded by name through
 * loadClass and cached in static fields, so later instances reuse the first lookup. Building the
 * descriptors depends on those method names matching Ipdaemon exactly; any mismatch ends in an
 * IntrospectionException and a null result.
 */
package teltetix;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/****************************************************************************
*   This class provides bean-specific information for the Ipdaemon        *
*   class: its icons and the list of its properties, so that they are     *
*   presented to the builder of the Ipdaemon bean.                         *
****************************************************************************/
public class IpdaemonBeanInfo extends SimpleBeanInfo
{

  /**
   * Instance initializer backed by the static cache: the first BeanInfo object loads
   * teltetix.Ipdaemon and stores it in ipdaemonClass, and later objects reuse it. Static fields
   * are initialised when the class is, before any instance exists, so reading ipdaemonClass here
   * is valid even though it is declared below.
   */
  Class beanClass = (ipdaemonClass == null) ? (ipdaemonClass = loadClass("teltetix.Ipdaemon")) : ipdaemonClass;
  static Class ipdaemonClass;
  static Class aboutPropertyEditorClass;

  public Image getIcon( int iconKind ) {
  
    // Each standard kind maps to a GIF of matching size and colour. loadImage resolves the path as
    // a resource relative to this class and yields null if it cannot be read; any other kind
    // returns null below.
    switch (iconKind) 
   {
      case BeanInfo.ICON_COLOR_16x16:
        return loadImage( "img/gif16c/ipdaemon.gif" );
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage( "img/gif32c/ipdaemon.gif" );
      case BeanInfo.ICON_MONO_16x16:
        return loadImage( "img/gif16bw/ipdaemon.gif" );
      case BeanInfo.ICON_MONO_32x32:
        return loadImage( "img/gif32bw/ipdaemon.gif" );
    }
    return null;
   }

  /****************************************************************************
   *   Describes the properties of the Ipdaemon bean; the About property      *
   *   comes last.                                                            *
   ****************************************************************************/
  public PropertyDescriptor[] getPropertyDescriptors() {
    try 
   {
      PropertyDescriptor pdAbout = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout" );
      // The editor class is loaded on first use. If it is missing, loadClass throws
      // NoClassDefFoundError, which the IntrospectionException handler does not catch, so it
      // propagates out of this method.
      pdAbout.setPropertyEditorClass(aboutPropertyEditorClass == null ? (aboutPropertyEditorClass = loadClass("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass);
      // Indexed descriptors pass null for the whole-array getter and setter and name only the
      // per-index methods, whose int argument is the connection id. A null indexed setter, as for
      // bytesSent, makes a property read-only, and the null indexed getter for dataToSend makes it
      // write-only.
      IndexedPropertyDescriptor pdAcceptData = new IndexedPropertyDescriptor("acceptData", beanClass, null, null, "isAcceptData", "setAcceptData");
    pdAcceptData.setShortDescription("Enables or disables data reception (the DataIn event).");
// setHidden only marks the property for tools that honour it; the property stays fully usable from
// code. The per-connection properties, connectionBacklog, connectionCount and listening are all
// hidden this way.
pdAcceptData.setHidden(true);
      IndexedPropertyDescriptor pdBytesSent = new IndexedPropertyDescriptor("bytesSent", beanClass, null, null, "getBytesSent", null);
    pdBytesSent.setShortDescription("The number of bytes actually sent after an assignment to DataToSend .");
pdBytesSent.setHidden(true);
      IndexedPropertyDescriptor pdConnected = new IndexedPropertyDescriptor("connected", beanClass, null, null, "isConnected", "setConnected");
    pdConnected.setShortDescription("Used to disconnect individual connections and/or show their status.");
pdConnected.setHidden(true);
      PropertyDescriptor pdConnectionBacklog = new PropertyDescriptor("connectionBacklog", beanClass, "getConnectionBacklog", "setConnectionBacklog");
    pdConnectionBacklog.setShortDescription("The maximum number of pending connections maintained by the TCP/IP subsystem.");
pdConnectionBacklog.setHidden(true);
      PropertyDescriptor pdConnectionCount = new PropertyDescriptor("connectionCount", beanClass, "getConnectionCount", null);
    pdConnectionCount.setShortDescription("The number of currently connected clients.");
pdConnectionCount.setHidden(true);
      IndexedPropertyDescriptor pdDataToSend = new IndexedPropertyDescriptor("dataToSend", beanClass, null, null, null, "setDataToSend");
    pdDataToSend.setShortDescription("A string of data to be sent to the remote host.  Write-only property.");
pdDataToSend.setHidden(true);
pdDataToSend.setHidden(true);
      IndexedPropertyDescriptor pdEOL = new IndexedPropertyDescriptor("EOL", beanClass, null, null, "getEOL", "setEOL");
    pdEOL.setShortDescription("Used to break the incoming data stream into chunks separated by EOL .");
pdEOL.setHidden(true);
pdEOL.setHidden(true);
      PropertyDescriptor pdInBufferSize = new PropertyDescriptor("inBufferSize", beanClass, "getInBufferSize", "setInBufferSize");
    pdInBufferSize.setShortDescription("The size in bytes of the incoming queue of the socket.");
   
      PropertyDescriptor pdKeepAlive = new PropertyDescriptor("keepAlive", beanClass, "isKeepAlive", "setKeepAlive");
    pdKeepAlive.setShortDescription("When True, KEEPALIVE packets are enabled (for long connections).");
   
      PropertyDescriptor pdLinger = new PropertyDescriptor("linger", beanClass, "isLinger", "setLinger");
    pdLinger.setShortDescription("When set to True, connections are terminated gracefully.");
   
      PropertyDescriptor pdListening = new PropertyDescriptor("listening", beanClass, "isListening", "setListening");
    pdListening.setShortDescription("If True, the component accepts incoming connections on LocalPort.");
pdListening.setHidden(true);
      IndexedPropertyDescriptor pdLocalAddress = new IndexedPropertyDescriptor("localAddress", beanClass, null, null, "getLocalAddress", null);
    pdLocalAddress.setShortDescription("The IP address of the interface for ConnectionId in Internet dotted format.");
pdLocalAddress.setHidden(true);
      PropertyDescriptor pdLocalHost = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
    pdLocalHost.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");
   
      PropertyDescriptor pdLocalPort = new PropertyDescriptor("localPort", beanClass, "getLocalPort", "setLocalPort");
    pdLocalPort.setShortDescription("The TCP port in the local host where the component listens.");
   
      PropertyDescriptor pdMaxLineLength = new PropertyDescriptor("maxLineLength", beanClass, "getMaxLineLength", "setMaxLineLength");
    pdMaxLineLength.setShortDescription("The maximum amount of data to accumulate when no EOL is found.");
   
      PropertyDescriptor pdOutBufferSize = new PropertyDescriptor("outBufferSize", beanClass, "getOutBufferSize", "setOutBufferSize");
    pdOutBufferSize.setShortDescription("The size in bytes of the outgoing queue of the socket.");
   
      IndexedPropertyDescriptor pdRemoteHost = new IndexedPropertyDescriptor("remoteHost", beanClass, null, null, "getRemoteHost", null);
    pdRemoteHost.setShortDescription("The IP address of the RemoteHost in Internet dotted format.");
pdRemoteHost.setHidden(true);
      IndexedPropertyDescriptor pdRemotePort = new IndexedPropertyDescriptor("remotePort", beanClass, null, null, "getRemotePort", null);
    pdRemotePort.setShortDescription("The IP port of the RemoteHost for a connection.");
pdRemotePort.setHidden(true);
      // Apart from About, the entries are in case-insensitive alphabetical order by property name;
      // keep that order when adding one.
      return new PropertyDescriptor[] { pdAcceptData, pdBytesSent, pdConnected, pdConnectionBacklog, pdConnectionCount, pdDataToSend, pdEOL, pdInBufferSize, pdKeepAlive, pdLinger, pdListening, pdLocalAddress, pdLocalHost, pdLocalPort, pdMaxLineLength, pdOutBufferSize, pdRemoteHost, pdRemotePort,pdAbout };
    }
    catch (IntrospectionException e) 
   {
      // An IntrospectionException, such as one raised when a named method is absent from Ipdaemon,
      // is printed and null is returned. Under java.beans rules, a null array tells the
      // Introspector to derive the properties by reflection instead.
      e.printStackTrace();
      return null;
    }
  }

  static Class loadClass(String className)
        {
                try
                {
                        // Uses this class's own class loader. A ClassNotFoundException is rethrown
                        // as NoClassDefFoundError with the same message, and because that is an
                        // unchecked Error, field initialisers can call this method directly.
                        return Class.forName(className);
                }
                catch (ClassNotFoundException ex)
                {
                        throw new NoClassDefFoundError(ex.getMessage());
                }
        }

}
