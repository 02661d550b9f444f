/*
 * Drives the design window's change menu and template buttons through real Swing dialogs, then
 * checks the table model: colours, 3D level, sorting, properties, hiding and showing columns and
 * rows, sizes, clipboard export and the window chooser. Each test builds a fresh design with
 * Gui.newDesign on the program that DesignTest starts once for the class. A test opens a modal
 * dialog through Gui.later so the test thread is not blocked, fills the dialog by label keys and
 * presses buttons by action command. Each closing press is followed by Gui.noDialog, so the queued
 * call has finished before the model is checked.
 */
package ag.kern.design;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.kern.table.KTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** Change-Menue, Aus- und Einblenden, Groessen, Sortieren und Export. */
class ChangeMenuTest extends DesignTest {

  /**
   * The menu command goes through later because it opens a modal dialog that would block Gui.run.
   * Gui.dialog then polls for up to ten seconds until that dialog is the topmost showing one.
   */
  private static JDialog open(KInternalFrameDesign frm, String sCommand) {
    Gui.later(() -> frm.actionOnMenuPerformed(sCommand));
    return Gui.dialog();
  }

  /**
   * Uses the same pattern for a double click on a numbered template button. The caller must close
   * the returned dialog and call Gui.noDialog so the pending call is joined.
   */
  private static JDialog template(KInternalFrameDesign frm, int iButton) {
    Gui.later(() -> frm.processTemplateDoubleClick(iButton));
    return Gui.dialog();
  }

  /**
   * Finds the text component that the key's property text labels and reads its text on the Swing
   * thread.
   */
  private static String text(JDialog dlg, String sKey) {
    return Gui.edt(((JTextComponent) Gui.field(dlg, sKey))::getText);
  }

  /** Doppelklick auf ein Farbfeld und Wahl der Farbe im Farbwaehler. */
  private static void pickColor(JDialog dlg, String sKey, Color col, String sButton) {
    // A single MOUSE_CLICKED event with a click count of 2 at point (3,3) acts as a double click
    // on the colour field. It opens the chooser as a further modal dialog, so it is sent with
    // later instead of run.
    Component com = Gui.field(dlg, sKey);
    Gui.later(() -> com.dispatchEvent(Gui.mouse(com, MouseEvent.MOUSE_CLICKED, new java.awt.Point(3, 3), 2)));
    // The chooser opens over dlg, so topDialog stops returning dlg once the chooser shows.
    // Returning null for dlg keeps await polling until the chooser appears.
    JDialog dlgChooser = Gui.await(() -> {
      JDialog dlgTop = Gui.topDialog();
      return dlgTop == dlg ? null : dlgTop;
    });
    Gui.run(() -> Gui.one(dlgChooser.getContentPane(), JColorChooser.class).setColor(col));
    Gui.press(dlgChooser, sButton);
    // Waits until dlg is topmost again, so the next step does not find the chooser while it is
    // closing.
    Gui.await(() -> Gui.topDialog() == dlg);
  }

  /** Die oberste Bildzeile der Tabellenzeile in der ersten Objektspalte. */
  private static int rowStart(KTable tab, int iRow) {
    // Gui.cell leaves x inside the first object column after the head columns. That x stays fixed
    // while only the row is searched.
    int x = Gui.cell(tab, tab.getHeadRows() + 1, tab.getHeadColumns() + 1).x;
    return Gui.edt(() -> {
      int y = 0;
      // Moves y down one pixel at a time, activating the cell under (x, y), until the active row
      // reaches iRow, so the result is the first pixel line of that row. If iRow is never reached
      // the loop does not end, so iRow must be a visible row below the start.
      for (tab.activateCellAtPosition(x, y); tab.getActiveRow() < iRow; tab.activateCellAtPosition(x, ++y));
      return y;
    });
  }

  @Test
  void coloursShowTheTableColoursAndChangeThemOnOkOnly() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 2, 2);
    KTable tab = Gui.table(frm);
    JDialog dlg = open(frm, "M2Color00");
    // The field labelled M4Color04 starts with the model's head colour as its background.
    assertEquals(tab.getModel().getHeadColor(), Gui.field(dlg, "M4Color04").getBackground());
    // Picking red and pressing OK in the chooser changes only the field. Picking yellow and
    // cancelling leaves the other field as it was. Nothing reaches the model until the dialog's
    // own OK.
    pickColor(dlg, "M4Color04", Color.RED, "OK");
    pickColor(dlg, "M4Color07", Color.YELLOW, "cancel");
    assertEquals(Color.RED, Gui.field(dlg, "M4Color04").getBackground());
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertEquals(Color.RED, tab.getModel().getHeadColor());
    // The cell colour field was never touched, and the test expects it at 240,240,240.
    assertEquals(new Color(240, 240, 240), tab.getModel().getCellColor());
    dlg = open(frm, "M2Color00");
    pickColor(dlg, "M4Color06", Color.GREEN, "OK");
    // Cancelling the dialog discards the green already picked in the chooser, so the row colour
    // does not become green.
    Gui.press(dlg, "DbCance00");
    Gui.noDialog();
    assertFalse(Color.GREEN.equals(tab.getModel().getRowColor()));
  }

  @Test
  void threeDLevelAppliesWithoutClosingAndCancelKeepsIt() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 2, 2);
    KTable tab = Gui.table(frm);
    JDialog dlg = open(frm, "M23D00");
    assertEquals("2", text(dlg, "Dl3DLev00"));
    Gui.type(dlg, "Dl3DLev00", "5");
    // Apply writes 5 into the model and keeps the dialog showing. The 7 typed afterwards is then
    // dropped by cancel.
    Gui.press(dlg, "DbApply00");
    assertEquals(5, tab.getModel().get3DLevel());
    assertTrue(Gui.edt(dlg::isShowing));
    Gui.type(dlg, "Dl3DLev00", "7");
    Gui.press(dlg, "DbCance00");
    Gui.noDialog();
    assertEquals(5, tab.getModel().get3DLevel());
    dlg = open(frm, "M23D00");
    // An empty field is taken as level 0 on OK.
    Gui.type(dlg, "Dl3DLev00", "");
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertEquals(0, tab.getModel().get3DLevel());
    // die Aenderung wird beim Schliessen nicht stillschweigend verworfen
    Gui.select(krn, frm);
    Gui.later(() -> krn.actionOnMenuPerformed("M2Close00"));
    dlg = Gui.dialog();
    assertEquals("Information", dlg.getTitle());
    Gui.press(dlg, "DbNo00");
    Gui.noDialog();
    assertTrue(frm.isClosed());
  }

  @Test
  void sortObjectsOrdersColumnsByModuleWithUnnamedLast() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 2, 4);
    KTable tab = Gui.table(frm);
    // The four object columns start at column 2. Row 1 gets the module and row 2 the object name,
    // and the second column gets an empty module.
    String[] arr_sModules = {"Sales", "", "Finance", "Logistics"};
    Gui.run(() -> {
      for (int i = 0; i < arr_sModules.length; i++) {
        tab.changeCell(1, i + 2, arr_sModules[i], null);
        tab.changeCell(2, i + 2, "object" + i, null);
      }
      // The sort runs in the same Swing call, directly after the edits.
      frm.actionOnMenuPerformed("M2SortO00");
    });
    List<String> listObjects = new ArrayList<>();
    for (int i = 2; i <= tab.getColumnCount(); i++)
      listObjects.add(tab.getCellTextLeft(2, i));
    // Columns are ordered Finance, Logistics, Sales, with the empty module last, which gives
    // object2, object3, object0, object1.
    assertEquals(List.of("object2", "object3", "object0", "object1"), listObjects);
  }

  @Test
  void propertiesShowAndChangeHeadRulersAndTooltips() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 2, 2);
    KTable tab = Gui.table(frm);
    // Measured before the dialog so the later comparison shows whether the ruler moved row 2 down.
    int iRowTwo = rowStart(tab, 2);
    JDialog dlg = open(frm, "M2Prope00");
    // Starting state: divided head and tooltips are on, and the horizontal ruler is off.
    assertTrue(Gui.edt(() -> Gui.button(dlg, "M2Head00").isSelected()));
    assertTrue(Gui.edt(() -> Gui.button(dlg, "M2Tool00").isSelected()));
    assertFalse(Gui.edt(() -> Gui.button(dlg, "M2Ruler01").isSelected()));
    Gui.run(() -> {
      Gui.button(dlg, "M2Head00").setSelected(false);
      Gui.button(dlg, "M2Ruler01").setSelected(true);
      Gui.button(dlg, "M2Tool00").setSelected(false);
    });
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertFalse(tab.isDevidedHead());
    assertTrue(tab.isHorizontalRulerShowing());
    // das Lineal schiebt die erste Zeile nach unten, statt sie zu kuerzen
    assertTrue(rowStart(tab, 2) > iRowTwo);
    assertFalse(tab.getModel().isShowToolTipText());
    // The closed dialog still holds its components, and exactly four of them are check boxes.
    assertEquals(4, Gui.all(dlg.getContentPane(), JCheckBox.class).size());
  }

  @Test
  void hideAndShowSingleColumnsAndRowsWithTheirQuestions() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 3, 3);
    KTable tab = Gui.table(frm);
    // ohne ausgeblendete Spalten sagt es das
    JDialog dlg = template(frm, 6);
    assertEquals("Show columns", dlg.getTitle());
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    // With row 4 and column 3 active, button 5 hides column 3 without a dialog, so Gui.run is
    // enough.
    Gui.run(() -> tab.setActiveCell(4, 3));
    Gui.run(() -> frm.processTemplateDoubleClick(5));
    assertFalse(tab.getColumn(3).isVisible());
    // Now that a column is hidden, button 6 asks, and Yes shows column 3 again.
    dlg = template(frm, 6);
    Gui.press(dlg, "DbYes00");
    Gui.noDialog();
    assertTrue(tab.getColumn(3).isVisible());
    Gui.run(() -> tab.setActiveCell(5, 2));
    // Button 7 hides the active row 5. Button 8 then asks each time: No keeps the row hidden and
    // Yes shows it.
    Gui.run(() -> frm.processTemplateDoubleClick(7));
    assertFalse(tab.getRow(5).isVisible());
    dlg = template(frm, 8);
    Gui.press(dlg, "DbNo00");
    Gui.noDialog();
    assertFalse(tab.getRow(5).isVisible());
    dlg = template(frm, 8);
    Gui.press(dlg, "DbYes00");
    Gui.noDialog();
    assertTrue(tab.getRow(5).isVisible());
  }

  @Test
  void hidingTheLastVisibleColumnOrRowIsRefused() {
    // A 1 by 1 design has one head column and three head rows, so row 4 and column 2 are its only
    // object row and column.
    KInternalFrameDesign frm = Gui.newDesign(krn, 1, 1);
    KTable tab = Gui.table(frm);
    // Kopfspalte und Kopfzeilen ausblenden, bis nur eine Spalte und eine Zeile bleibt
    Gui.run(() -> {
      tab.setColumnVisible(1, false);
      for (int i = 1; i <= 3; i++)
        tab.setRowVisible(i, false);
      tab.setActiveCell(4, 2);
    });
    // Hiding column 2, the last visible column, is refused with Not possible, and the column stays
    // shown.
    JDialog dlg = template(frm, 5);
    assertEquals("Not possible", dlg.getTitle());
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertTrue(tab.getColumn(2).isVisible());
    // Button 7 on the last visible row 4 is also refused, and the row stays shown. Its dialog
    // title is not checked.
    dlg = template(frm, 7);
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertTrue(tab.getRow(4).isVisible());
    // Button 21, which otherwise opens the hide-columns chooser, also answers Not possible here.
    dlg = template(frm, 21);
    assertEquals("Not possible", dlg.getTitle());
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
  }

  @Test
  void rowHeightAndColumnWidthShowAndSetTheActiveSizes() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 2, 2);
    KTable tab = Gui.table(frm);
    Gui.run(() -> tab.setActiveCell(4, 2));
    // Button 9 shows the active row's height and sets it on OK. Button 10 does the same for the
    // active column's width, where Apply sets 70 and the later cancel drops 90.
    JDialog dlg = template(frm, 9);
    assertEquals(String.valueOf(tab.getRowHeight(4)), text(dlg, "M3Heigh00"));
    Gui.type(dlg, "M3Heigh00", "150");
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertEquals(150, tab.getRowHeight(4));
    dlg = template(frm, 10);
    Gui.type(dlg, "M3Width00", "70");
    Gui.press(dlg, "DbApply00");
    assertEquals(70, tab.getColumnWidth(2));
    Gui.type(dlg, "M3Width00", "90");
    Gui.press(dlg, "DbCance00");
    Gui.noDialog();
    assertEquals(70, tab.getColumnWidth(2));
  }

  @Test
  void hideSeveralColumnsAndRowsThroughTheChooser() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 3, 3);
    KTable tab = Gui.table(frm);
    JDialog dlg = template(frm, 21);
    assertEquals("Hide columns", dlg.getTitle());
    JList<?> lst = Gui.one(dlg.getContentPane(), JList.class);
    // For a 3 by 3 design the chooser lists four columns, and index 1 reads Column 2, so indices 2
    // and 3 select columns 3 and 4.
    assertEquals(4, Gui.edt(() -> lst.getModel().getSize()));
    assertEquals("Column 2", Gui.edt(() -> lst.getModel().getElementAt(1).toString()));
    Gui.run(() -> lst.setSelectedIndices(new int[] {2, 3}));
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertFalse(tab.getColumn(3).isVisible());
    assertFalse(tab.getColumn(4).isVisible());
    dlg = template(frm, 6);
    assertEquals("Show columns", dlg.getTitle());
    JList<?> lstShow = Gui.one(dlg.getContentPane(), JList.class);
    // The show list holds the two hidden columns, and index 0 is column 3. After Apply the list
    // shrinks to the one column still hidden, and the dialog stays open until cancel.
    Gui.run(() -> lstShow.setSelectedIndices(new int[] {0}));
    Gui.press(dlg, "DbApply00");
    assertTrue(tab.getColumn(3).isVisible());
    assertEquals(1, Gui.edt(() -> lstShow.getModel().getSize()));
    Gui.press(dlg, "DbCance00");
    Gui.noDialog();
    dlg = template(frm, 22);
    assertEquals("Hide rows", dlg.getTitle());
    JList<?> lstRows = Gui.one(dlg.getContentPane(), JList.class);
    // In the rows chooser, indices 4 and 5 select rows 5 and 6.
    Gui.run(() -> lstRows.setSelectedIndices(new int[] {4, 5}));
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertFalse(tab.getRow(5).isVisible());
    assertFalse(tab.getRow(6).isVisible());
  }

  @Test
  void copyToClipboardPutsAnImageOfTheWholeTable() throws Exception {
    KInternalFrameDesign frm = Gui.newDesign(krn, 2, 2);
    KTable tab = Gui.table(frm);
    // The copy runs synchronously, so the system clipboard already holds an image the size of the
    // whole table.
    Gui.run(() -> frm.actionOnMenuPerformed("M2Clip00"));
    Image img = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
    assertEquals(tab.getTableSize().width, img.getWidth(null));
    assertEquals(tab.getTableSize().height, img.getHeight(null));
  }

  @Test
  void moreWindowsChooserBringsTheChosenWindowToTheFront() {
    List<KInternalFrameDesign> listFrames = new ArrayList<>();
    // New designs are added until eleven windows exist. Windows left open by earlier tests in the
    // class count too, since the program is started once per class.
    while (Gui.edt(krn::getAllPanel).length < 11)
      listFrames.add(Gui.newDesign(krn, 1, 1));
    Gui.run(() -> {
      // Titles built from each frame's hash code let the chosen window be recognised by its title.
      for (KInternalFrame frm : krn.getAllPanel())
        frm.setTitle("window " + frm.hashCode());
    });
    Gui.later(() -> krn.actionOnMenuPerformed("M2Frame00"));
    JDialog dlg = Gui.dialog();
    assertEquals("Windows", dlg.getTitle());
    JList<?> lst = Gui.one(dlg.getContentPane(), JList.class);
    // The chooser lists ten entries while eleven windows are open.
    assertEquals(10, Gui.edt(() -> lst.getModel().getSize()));
    Gui.run(() -> lst.setSelectedIndex(2));
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    // The entry is read after the dialog has closed, because its list model still holds the
    // entries.
    String sChosen = Gui.edt(() -> lst.getModel().getElementAt(2).toString());
    Gui.noDialog();
    Gui.await(() -> krn.getSelectedFrame() != null && sChosen.equals(krn.getSelectedFrame().getTitle()));
    // der neunte Eintrag des Fenster-Menues fuehrt zu seinem Fenster
    JRadioButtonMenuItem mnuNine = Gui.windowEntries(krn).get(8);
    Gui.run(mnuNine::doClick);
    Gui.await(() -> mnuNine.getText().equals("9 " + krn.getSelectedFrame().getTitle()));
    // No dialog may be left showing.
    assertEquals(null, Gui.topDialog());
  }
}
