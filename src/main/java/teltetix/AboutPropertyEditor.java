/*
 * Supplies a JavaBeans property editor that shows a fixed text label and offers a read-only HTML
 * panel as its custom editor. A design tool that sees supportsCustomEditor return true can call
 * getCustomEditor, which builds a new pane on each call and keeps the latest one in a field.
 */
package teltetix;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JEditorPane;

public class AboutPropertyEditor extends PropertyEditorSupport {

  /**
   * Returning true tells a JavaBeans builder that getCustomEditor supplies a component to show
   * instead of a plain text field.
   */
  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * The label is constant and ignores whatever value the editor holds.
   */
  public String getAsText() {
    return "IP*Works! V5 Java Edition - www.vendor.example";
  }

  public Component getCustomEditor() {
    // Each call makes a new pane and also stores it in the field below, replacing any earlier one.
    JEditorPane box = jEditorPane1 = new JEditorPane();
    box.setText("jEditorPane1");
    // The content type must be HTML before the final setText so that the markup string is rendered
    // rather than shown as source text.
    box.setContentType("text/html");

    // The markup is a three-column outer table: an image and title row, then rows spanning all
    // columns, with an inner table nested for the contact block.
    String txt = "<TABLE BORDER=0 WIDTH=500>" + "<TR>";
    txt += "<TD WIDTH=140 VALIGN=TOP><IMG SRC=\"http://www.vendor.example/img/jabout.gif\" WIDTH=110 HEIGHT=32 ALIGN=BOTTOM BORDER=0>";
    txt += "<TD VALIGN=TOP COLSPAN=2>";
    txt += "<FONT FACE=sans-serif SIZE=-1>";
    txt += "<B>IP*Works! Java Edition Version 5.0 [Build 612]</B><BR>";
    txt += "Copyright &copy; 2001 Acme Components Ltd. - All rights reserved.";

    txt += "<TR><TD COLSPAN=3>";
    txt += "<HR ALIGN=CENTER SIZE=1 NOSHADE>";
    txt += "<FONT FACE=sans-serif SIZE=-1>";
    txt += "This application uses an evaluation version of IP*Works! Java Edition. You may use it for development purposes ";
    txt += "as specified in the Licensing Agreement. A deployment license is required for distributing any applications that use ";
    txt += "these components.<BR><BR>";

    txt += "<FONT FACE=sans-serif SIZE=-1>";
    txt += "To obtain a deployment license, please contact any of the following:";

    txt += "<TR><TD COLSPAN=3><CENTER><TABLE BORDER=0 WIDTH=90%><TR>";
    txt += "<TD WIDTH=60%><FONT FACE=sans-serif SIZE=-1><B>Acme Components Ltd.</B>";
    txt += "<TD><FONT FACE=sans-serif SIZE=-1>";
    txt += "<A HREF=\"http://www.vendor.example/?jbuilder\">www.vendor.example</A>";

    txt += "<TR>";
    txt += "<TD WIDTH=60% VALIGN=TOP><FONT FACE=sans-serif SIZE=-1>P.O. Box 00000";
    txt += "<BR>Anytown, ST 00000";
    txt += "<BR>U.S.A.";
    txt += "<TD VALIGN=TOP><FONT FACE=sans-serif SIZE=-1>sales@vendor.example";

    txt += "</TABLE></CENTER>";

    txt += "<TR><TD COLSPAN=3>";
    txt += "<HR ALIGN=CENTER SIZE=1 NOSHADE><FONT FACE=sans-serif SIZE=-1>";
    txt += "Royalty-free deployment licenses allow unlimited runtime distribution of the components. Please contact any of ";
    txt += "the addresses above for more information.";
    txt += "</TABLE>";
    // Read-only so the panel works only as a display.
    box.setEditable(false);
    box.setText(txt);
    // An explicit 520 by 365 pixel size, slightly wider than the 500-pixel table in the markup.
    box.setSize(520, 365);
    return box;
  }

  JEditorPane jEditorPane1;
}
