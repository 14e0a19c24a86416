/*
 * Describes the teltetix.Netclock bean to JavaBeans tools. getIcon picks one of four GIF resources
 * by icon type, and getPropertyDescriptors builds the property list with short descriptions,
 * custom editors, and read-only or hidden flags. The bean class and each editor class are loaded
 * by name on first use and cached in static fields, so later BeanInfo instances reuse the same
 * Class objects. A class that cannot be found surfaces as NoClassDefFoundError, while a missing
 * accessor makes getPropertyDescriptors return null.
 */
package teltetix;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class NetclockBeanInfo extends SimpleBeanInfo
{
  /**
   * This runs for every instance, but the loaded Class is kept in the static netclockClass, so
   * after the first load the cached value is reused.
   */
  Class beanClass = (netclockClass == null) ?
    (netclockClass = classForName("teltetix.Netclock")) : netclockClass;

  /**
   * SimpleBeanInfo.loadImage resolves each path as a resource relative to this class. Any iconType
   * other than the four BeanInfo constants falls through to null, meaning no icon.
   */
  public Image getIcon(int iconType)
  {
    switch (iconType)
    {
      case java.beans.BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/netclock.gif");

      case java.beans.BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/netclock.gif");

      case java.beans.BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16bw/netclock.gif");

      case java.beans.BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32bw/netclock.gif");
    }

    return null;
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      // PropertyDescriptor checks that the named accessors exist on beanClass; if one is missing
      // it throws IntrospectionException and no descriptors are returned.
      PropertyDescriptor AboutPropDesc = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      AboutPropDesc.setPropertyEditorClass((aboutPropertyEditorClass == null) ?
        (aboutPropertyEditorClass = classForName("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass);

      PropertyDescriptor actionPropDesc = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
      actionPropDesc.setShortDescription("An action code for the control.");
      actionPropDesc.setPropertyEditorClass((netclockActionPropertyEditorClass == null) ?
        (netclockActionPropertyEditorClass = classForName("teltetix.NetclockActionPropertyEditor")) :
        netclockActionPropertyEditorClass);

      PropertyDescriptor localHostPropDesc = new PropertyDescriptor("localHost", beanClass, "getLocalHost", "setLocalHost");
      localHostPropDesc.setShortDescription("The name of the local host or user-assigned IP interface through which connections are initiated or accepted.");

      // A null setter name makes localTime read-only in builders; serverTime below is read-only
      // the same way.
      PropertyDescriptor localTimePropDesc = new PropertyDescriptor("localTime", beanClass, "getLocalTime", null);
      localTimePropDesc.setShortDescription("The time returned by the TimeServer converted to local time.");


      PropertyDescriptor serverTimePropDesc = new PropertyDescriptor("serverTime", beanClass, "getServerTime", null);
      serverTimePropDesc.setShortDescription("The time returned by the TimeServer .");


      PropertyDescriptor timeoutPropDesc = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
      timeoutPropDesc.setShortDescription("A timeout for the component.");


      PropertyDescriptor timePortPropDesc = new PropertyDescriptor("timePort", beanClass, "getTimePort", "setTimePort");
      timePortPropDesc.setShortDescription("The UDP port where the remote Time server is listening.");
      // Hidden keeps timePort out of ordinary property sheets while its getter and setter stay
      // callable from code.
      timePortPropDesc.setHidden(true);

      PropertyDescriptor timeServerPropDesc = new PropertyDescriptor("timeServer", beanClass, "getTimeServer", "setTimeServer");
      timeServerPropDesc.setShortDescription("The time server to request the time from.");


      // Tools list the properties in this array's order, so About comes last even though it is
      // created first.
      PropertyDescriptor[] rv = {
        actionPropDesc, localHostPropDesc, localTimePropDesc, serverTimePropDesc, timeoutPropDesc, timePortPropDesc, timeServerPropDesc, AboutPropDesc
      };
      return rv;
    }
    catch (IntrospectionException ex)
    {
      // A null result tells the Introspector to fall back to low-level reflection on the bean
      // class.
      ex.printStackTrace();
      return null;
    }
  }


  static Class netclockClass;
  static Class aboutPropertyEditorClass;
  static Class netclockActionPropertyEditorClass;

  // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e)
    {
     // NoClassDefFoundError is unchecked, which lets classForName be called from a field
     // initializer without a throws clause.
     throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
