/*
 * Finds each compiled bean that has a matching BeanInfo class and makes one dynamic test per bean.
 * Each test checks the hand-written descriptors against the Introspector, requires an accessor for
 * every property, round-trips enumerated editor tags through the bean's public constants, and
 * demands all four icons at the right size.
 */
package teltetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ImageIcon;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** A builder tool's view of every bean whose class and BeanInfo are in the build. */
class BeanInfoTest {

  @TestFactory
  List<DynamicTest> everyBeanIntrospects() throws Exception {
    // Scans the compiled-class directory that holds XmlpBeanInfo.
    File dir = new File(new File(XmlpBeanInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "teltetix");
    List<DynamicTest> tests = new ArrayList<>();
    for (String f : dir.list()) {
      // 14 is the length of "BeanInfo.class", so "TftpBeanInfo.class" yields the bean name "Tftp".
      String bean = f.endsWith("BeanInfo.class") ? f.substring(0, f.length() - 14) : null;
      // A BeanInfo without its bean class gets no test.
      if (bean != null && new File(dir, bean + ".class").exists()) {
        tests.add(DynamicTest.dynamicTest(bean, () -> introspect(Class.forName("teltetix." + bean))));
      }
    }
    // Makes a scan that finds next to nothing fail instead of passing with no tests.
    assertTrue(tests.size() >= 3, "beans found: " + tests.size());
    return tests;
  }

  static void introspect(Class<?> bean) throws Exception {
    // Instantiates the bean's own BeanInfo directly, so its descriptors are checked as written.
    BeanInfo own = (BeanInfo) Class.forName(bean.getName() + "BeanInfo").getDeclaredConstructor().newInstance();
    // A null array means a named accessor was missing and the builder falls back to reflection.
    PropertyDescriptor[] pds = own.getPropertyDescriptors();
    assertNotNull(pds, bean + ": a property descriptor names a missing accessor");
    BeanInfo info = Introspector.getBeanInfo(bean);
    // The Introspector must report exactly as many properties as the explicit BeanInfo declares.
    assertEquals(pds.length, info.getPropertyDescriptors().length, bean.getName());
    for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
      String name = bean.getSimpleName() + "." + pd.getName();
      boolean indexed = pd instanceof IndexedPropertyDescriptor;
      // Because && binds tighter than ||, the indexed accessors count only when pd is indexed.
      assertTrue(pd.getReadMethod() != null || pd.getWriteMethod() != null
          || indexed && (((IndexedPropertyDescriptor) pd).getIndexedReadMethod() != null
              || ((IndexedPropertyDescriptor) pd).getIndexedWriteMethod() != null), name);
      if (pd.getPropertyEditorClass() != null) {
        checkEditor(bean, name, (PropertyEditor) pd.getPropertyEditorClass().getDeclaredConstructor().newInstance());
      }
    }
    // The four icon constants run 1 to 4: color 16, color 32, mono 16, mono 32.
    for (int kind = BeanInfo.ICON_COLOR_16x16; kind <= BeanInfo.ICON_MONO_32x32; kind++) {
      java.awt.Image icon = info.getIcon(kind);
      assertNotNull(icon, bean.getSimpleName() + " icon " + kind);
      // Odd kinds are 16 pixels wide: kind 3 must be 16, kind 4 must be 32.
      assertEquals(kind % 2 == 1 ? 16 : 32, new ImageIcon(icon).getIconWidth(), bean.getSimpleName() + " icon " + kind);
    }
  }

  /** Each tag names a constant of the bean; the editor turns the tag into it and back. */
  static void checkEditor(Class<?> bean, String name, PropertyEditor editor) throws Exception {
    String[] tags = editor.getTags();
    // Editors without tags are not enumerated and are not checked.
    if (tags == null) {
      return;
    }
    assertTrue(tags.length > 0, name);
    for (String tag : tags) {
      editor.setAsText(tag);
      // A tag must name a public static field of the bean; a tag tftpGetFile on Tftp would have to
      // yield 1.
      assertEquals(bean.getField(tag).get(null), editor.getValue(), name + " tag " + tag);
      editor.setValue(bean.getField(tag).get(null));
      assertEquals(tag, editor.getAsText(), name + " tag " + tag);
      // Generated code needs a non-empty initialization string to set the value.
      assertFalse(editor.getJavaInitializationString().isEmpty(), name);
    }
    // Text that is no tag must be rejected, not ignored.
    assertThrows(IllegalArgumentException.class, () -> editor.setAsText("noSuchTag"), name);
  }
}
