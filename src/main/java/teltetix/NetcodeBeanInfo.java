/*
 * Describes teltetix.Netcode to JavaBeans tools. getIcon chooses one of four GIF resources by icon
 * type, and getPropertyDescriptors lists twelve properties with short descriptions, with custom
 * editors for About, action and format, and with hidden or read-only flags. Classes are loaded by
 * name once and cached in static fields shared by all instances. If any named accessor is missing,
 * IntrospectionException makes the method return null, so the Introspector falls back to
 * reflection.
 */
package teltetix;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class NetcodeBeanInfo extends SimpleBeanInfo
{
  /**
   * The Class is cached in the static netcodeClass, so only the first initializer to find it null
   * calls classForName.
   */
  Class beanClass = (netcodeClass == null) ?
    (netcodeClass = classForName("teltetix.Netcode")) : netcodeClass;

  /**
   * Any iconType other than the four BeanInfo constants yields null; each path is loaded as a
   * resource relative to this class.
   */
  public Image getIcon(int iconType)
  {
    switch (iconType)
    {
      case java.beans.BeanInfo.ICON_COLOR_16x16:
        return loadImage("img/gif16c/netcode.gif");

      case java.beans.BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/netcode.gif");

      case java.beans.BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16bw/netcode.gif");

      case java.beans.BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32bw/netcode.gif");
    }

    return null;
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try
    {
      // Each constructor call verifies its getter and setter names against beanClass, so a single
      // renamed accessor makes the whole list fall back to null.
      PropertyDescriptor AboutPropDesc = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      AboutPropDesc.setPropertyEditorClass((aboutPropertyEditorClass == null) ?
        (aboutPropertyEditorClass = classForName("teltetix.AboutPropertyEditor")) : aboutPropertyEditorClass);

      PropertyDescriptor actionPropDesc = new PropertyDescriptor("action", beanClass, "getAction", "setAction");
      actionPropDesc.setShortDescription("Controls the operation of NetCode.");
      actionPropDesc.setPropertyEditorClass((netcodeActionPropertyEditorClass == null) ?
        (netcodeActionPropertyEditorClass = classForName("teltetix.NetcodeActionPropertyEditor")) : netcodeActionPropertyEditorClass);

      PropertyDescriptor decodedDataPropDesc = new PropertyDescriptor("decodedData", beanClass, "getDecodedData", "setDecodedData");
      decodedDataPropDesc.setShortDescription("Filename of the decoded data or the decoded data itself.");
      // Both byte-array properties are hidden, so they are kept out of the ordinary property sheet
      // but remain usable from code.
      decodedDataPropDesc.setHidden(true);

      PropertyDescriptor encodedDataPropDesc = new PropertyDescriptor("encodedData", beanClass, "getEncodedData", "setEncodedData");
      encodedDataPropDesc.setShortDescription("Filename of the encoded data or the encoded data itself.");
      encodedDataPropDesc.setHidden(true);

      // With a null setter, fileCnt appears as read-only.
      PropertyDescriptor fileCntPropDesc = new PropertyDescriptor("fileCnt", beanClass, "getFileCnt", null);
      fileCntPropDesc.setShortDescription("Shows the number of encoded files the component has read from or written into.");


      PropertyDescriptor fileNamePropDesc = new PropertyDescriptor("fileName", beanClass, "getFileName", "setFileName");
      fileNamePropDesc.setShortDescription("The destination filename for the encoded data.");


      PropertyDescriptor formatPropDesc = new PropertyDescriptor("format", beanClass, "getFormat", "setFormat");
      formatPropDesc.setShortDescription("Shows the type of encoding to be used.");
      // This editor restricts format to the four named codes 0 to 3.
      formatPropDesc.setPropertyEditorClass((netcodeFormatPropertyEditorClass == null) ?
        (netcodeFormatPropertyEditorClass = classForName("teltetix.NetcodeFormatPropertyEditor")) :
        netcodeFormatPropertyEditorClass);

      // The boolean properties name their "is" getters explicitly, matching isIntelliCode and
      // isOverwrite on the bean.
      PropertyDescriptor intelliCodePropDesc = new PropertyDescriptor("intelliCode", beanClass, "isIntelliCode", "setIntelliCode");
      intelliCodePropDesc.setShortDescription("Controls whether NetCode should try to interpret several concatenated messages while uudecoding.");


      PropertyDescriptor maxFileSizePropDesc = new PropertyDescriptor("maxFileSize", beanClass, "getMaxFileSize", "setMaxFileSize");
      maxFileSizePropDesc.setShortDescription("When decoding, controls whether encoded data should be split into several files and gives the maximum allowed size for these files.");


      PropertyDescriptor modePropDesc = new PropertyDescriptor("mode", beanClass, "getMode", "setMode");
      modePropDesc.setShortDescription("The UNIX-style filemode when uuencoding / uudecoding.");


      PropertyDescriptor overwritePropDesc = new PropertyDescriptor("overwrite", beanClass, "isOverwrite", "setOverwrite");
      overwritePropDesc.setShortDescription("Controls whether created file(s) should overwrite already existing file(s).");


      PropertyDescriptor progressStepPropDesc = new PropertyDescriptor("progressStep", beanClass, "getProgressStep", "setProgressStep");
      progressStepPropDesc.setShortDescription("Controls the granularity at which the Progress event is fired.  Values 0-100.");


      // Tools list the properties in this order, with About last.
      PropertyDescriptor[] rv = {
        actionPropDesc, decodedDataPropDesc, encodedDataPropDesc, fileCntPropDesc, fileNamePropDesc,
        formatPropDesc, intelliCodePropDesc, maxFileSizePropDesc, modePropDesc, overwritePropDesc,
        progressStepPropDesc, AboutPropDesc
      };
      return rv;
    }
    catch (IntrospectionException ex)
    {
      // Returning null makes the Introspector use plain reflection instead of these descriptors.
      ex.printStackTrace();
      return null;
    }
  }


  static Class netcodeClass;
  static Class aboutPropertyEditorClass;
  static Class netcodeActionPropertyEditorClass;
  static Class netcodeFormatPropertyEditorClass;

  // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e)
    {
     // NoClassDefFoundError is unchecked, so classForName can be used inside field initializers.
     throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
