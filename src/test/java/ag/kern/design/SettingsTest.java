/*
 * Starts the program with settings given as -key=value arguments and checks that each takes
 * effect. It covers window position and size, the global font and maximized design frames, and
 * that the start area goes away once a design window opens.
 */
package ag.kern.design;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ag.kern.xml.KXMLComponent;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Einstellungen, wie sie main als -Schluessel=Wert uebernimmt. */
class SettingsTest {

  @Test
  void commandLineSettingsTakeEffect() {
    KernDesign krn = Gui.start("-MaximizedFrames=true", "-font=Dialog,14,0", "-LeaveStartFrame=false",
                               "-LastPosition=300,200", "-LastSize=900,700");
    assertEquals(new Rectangle(300, 200, 900, 700), Gui.edt(() -> SwingUtilities.getWindowAncestor(krn).getBounds()));
    // The value Dialog,14,0 is read as name, size and style, with style 0 matching Font.PLAIN.
    assertEquals(new Font("Dialog", Font.PLAIN, 14), KXMLComponent.getGlobalFont());
    KInternalFrameDesign frm = Gui.newDesign(krn, 3, 3);
    // A maximized frame fills its parent, so both sizes must match.
    assertEquals(frm.getParent().getSize(), Gui.edt(frm::getSize));
    // der Startbereich schliesst sich mit dem ersten Entwurfsfenster
    assertFalse(Arrays.stream(Gui.edt(krn::getAllPanel)).anyMatch(p -> p instanceof KInternalFrameStart));
  }
}
