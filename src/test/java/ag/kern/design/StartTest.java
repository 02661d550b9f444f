/*
 * Checks what the program shows after starting: menu titles and mnemonics, the start frame and its
 * tooltip, the window menu's layout actions, desktop background switching and the button codes
 * returned by KXML message dialogs. Each test works on the krn window inherited from DesignTest
 * and reaches the GUI through the Gui helpers.
 */
package ag.kern.design;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.kern.table.KToolTipComponent;
import ag.kern.xml.KXML;
import ag.kern.xml.LogoCreator;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;

import org.junit.jupiter.api.Test;

/** Start des Programms, Fenster-Menue und die Meldungsdialoge. */
class StartTest extends DesignTest {

  @Test
  void mainOpensMenusAndStartWindowWithoutMissingTexts() {
    JMenuBar bar = Gui.menuBar(krn);
    assertEquals("File", bar.getMenu(0).getText());
    assertEquals('F', bar.getMenu(0).getMnemonic());
    // Window and Help must be the last two menus, whatever comes before them.
    assertEquals("Window", bar.getMenu(bar.getMenuCount() - 2).getText());
    assertEquals("Help", bar.getMenu(bar.getMenuCount() - 1).getText());
    assertEquals("New...", bar.getMenu(0).getItem(0).getText());
    // The start frame must be the first panel once the program is up; await repeats the lookup
    // until it yields a frame.
    KInternalFrameStart frmStart = (KInternalFrameStart) Gui.await(() -> krn.getAllPanel()[0]);
    // die Maus ueber dem Startbereich zeigt den Tooltip
    KImageComponent comImage = Gui.one(frmStart.getContentPane(), KImageComponent.class);
    KToolTipComponent comTip = Gui.one(frmStart.getContentPane(), KToolTipComponent.class);
    // A mouse move over the lower middle of the start image, 10 pixels above its edge, must make
    // the tooltip component visible.
    Gui.run(() -> frmStart.mouseMoved(new MouseEvent(comImage, MouseEvent.MOUSE_MOVED, 0, 0,
            comImage.getWidth() / 2, comImage.getHeight() - 10, 0, false)));
    assertTrue(Gui.edt(comTip::isVisible));
  }

  @Test
  void windowMenuArrangesWindowsAndKeyStepsBackground() {
    KInternalFrameDesign frm1 = Gui.newDesign(krn, 2, 2);
    KInternalFrameDesign frm2 = Gui.newDesign(krn, 2, 2);
    JDesktopPane desk = (JDesktopPane) frm1.getParent();
    // After M2Under00 each frame spans the desktop width and the frames are one frame height apart
    // in y; M2Icons00 does the same across the height and along x.
    Gui.run(() -> krn.actionOnMenuPerformed("M2Under00"));
    Rectangle rect1 = Gui.edt(frm1::getBounds), rect2 = Gui.edt(frm2::getBounds);
    assertEquals(desk.getWidth(), rect1.width);
    assertEquals(rect1.height, Math.abs(rect2.y - rect1.y));
    Gui.run(() -> krn.actionOnMenuPerformed("M2Icons00"));
    rect1 = Gui.edt(frm1::getBounds);
    rect2 = Gui.edt(frm2::getBounds);
    assertEquals(desk.getHeight(), rect1.height);
    assertEquals(rect1.width, Math.abs(rect2.x - rect1.x));
    // der Eintrag im Fenster-Menue holt sein Fenster nach vorn
    JRadioButtonMenuItem mnuFirst = Gui.windowEntries(krn).get(0);
    // Clicking the first window-menu entry selects frm1, making it the front window before
    // M2Over00 runs.
    Gui.run(mnuFirst::doClick);
    assertEquals(frm1, Gui.edt(krn::getSelectedFrame));
    Gui.run(() -> krn.actionOnMenuPerformed("M2Over00"));
    rect1 = Gui.edt(frm1::getBounds);
    rect2 = Gui.edt(frm2::getBounds);
    // das vordere Fenster liegt zuletzt, die Titelleiste des hinteren bleibt sichtbar
    assertEquals(22, rect1.x - rect2.x);
    assertEquals(22, rect1.y - rect2.y);
    // Strg+Alt+Umschalt+F11 schaltet die Darstellung des Desktops weiter
    KDesktop panDesk = (KDesktop) desk;
    byte byType = panDesk.getType();
    // The event carries Ctrl, Alt and Shift with F11; each release steps the desktop type by one
    // modulo 4, so type 3 goes back to 0.
    Runnable runStep = () -> krn.keyReleased(new KeyEvent(panDesk, KeyEvent.KEY_RELEASED, 0,
            InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK,
            KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED));
    Gui.run(runStep);
    assertEquals((byType + 1) % 4, panDesk.getType());
    // mit jedem Logo-Typ lauscht genau ein Logo am Desktop
    for (int i = 0; i < 4; i++) {
      Gui.run(runStep);
      long lLogos = Arrays.stream(Gui.edt(panDesk::getMouseListeners)).filter(LogoCreator.class::isInstance).count();
      // Types 2 and 3 must have exactly one LogoCreator among the desktop's mouse listeners and
      // types 0 and 1 none, so switching away must also remove the listener.
      assertEquals(panDesk.getType() >= 2 ? 1 : 0, lLogos);
    }
  }

  @Test
  void messagesReturnThePressedButton() {
    String[] arr_sButtons = {"DbYes00", "DbNo00", "DbCance00"};
    // Yes, No and Cancel map to 2, 3 and 0; each AtomicInteger starts at -1 so await keeps polling
    // until the dialog has returned.
    int[] arr_iExpected = {2, 3, 0};
    for (int i = 0; i < arr_sButtons.length; i++) {
      AtomicInteger iResult = new AtomicInteger(-1);
      // showYesNoDialog waits for an answer, so it runs through later and stores its result for
      // the test thread.
      Gui.later(() -> iResult.set(KXML.showYesNoDialog(krn.getDialogParent(), "DtSaveI00", "Overwrite?", true)));
      JDialog dlg = Gui.dialog();
      assertEquals("Save", dlg.getTitle());
      Gui.press(dlg, arr_sButtons[i]);
      assertEquals(arr_iExpected[i], (int) Gui.await(() -> iResult.get() >= 0 ? iResult.get() : null));
    }
    AtomicInteger iResult = new AtomicInteger(-1);
    Gui.later(() -> iResult.set(KXML.showYesNoDialog(krn.getDialogParent(), "DtSaveI00", "Keep?", false)));
    JDialog dlg = Gui.dialog();
    // With false as the last argument only two buttons are shown, without Cancel.
    assertEquals(2, Gui.all(dlg.getContentPane(), javax.swing.JButton.class).size());
    Gui.press(dlg, "DbNo00");
    assertEquals(3, (int) Gui.await(() -> iResult.get() >= 0 ? iResult.get() : null));
    // ohne Dialog-Elternteil wartet die Meldung ebenso auf den Knopf
    AtomicInteger iNoParent = new AtomicInteger(-1);
    // A null parent still gives a dialog that the test can find and answer.
    Gui.later(() -> iNoParent.set(KXML.showYesNoDialog(null, "DtSaveI00", "Overwrite?", false)));
    Gui.press(Gui.dialog(), "DbYes00");
    assertEquals(2, (int) Gui.await(() -> iNoParent.get() >= 0 ? iNoParent.get() : null));
    Gui.later(() -> KXML.showErrorMessage(krn.getDialogParent(), "DtError00", "Broken"));
    dlg = Gui.dialog();
    assertEquals("Error", dlg.getTitle());
    // showErrorMessage must put the given text into a label of the Error dialog.
    assertTrue(Gui.one(dlg.getContentPane(), JLabel.class).getText().contains("Broken"));
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
  }
}
