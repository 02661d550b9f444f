/*
 * Exercises object columns, arrows between them with their transactions, row and column deletion,
 * and the template and module tree of a design window. It works by driving dialogs and by calling
 * the window's and template's listeners directly. designWithArrow answers the object choice for
 * two empty columns and then the transaction choice, and designWithTwoArrows adds a second arrow
 * on that result. Tests then read cell texts, column object types and the arrow count from the
 * table model. Dialog-opening calls go through Gui.later, and each closing press is followed by
 * Gui.noDialog so the queued call has finished before any assertion.
 */
package ag.kern.design;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.kern.table.KComArrow;
import ag.kern.table.KTable;
import ag.kern.table.KTableEvent;
import ag.kern.table.KTemplate;

import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** Spalten, Pfeile und Transaktionen im Entwurfsfenster. */
class ColumnsArrowsTest extends DesignTest {

  /** Beantwortet die Objektwahl einer noch leeren Spalte. */
  private static void answerObject(String sModule, String sType) {
    // Waits for the object dialog that a menu command or template button opened for an empty
    // column and answers it. Pressing OK only closes it, so the caller still has to await the next
    // dialog or call Gui.noDialog.
    JDialog dlg = Gui.dialog();
    assertEquals("Object", dlg.getTitle());
    Gui.choose(dlg, "DlModul00", sModule);
    Gui.choose(dlg, "DlObTyp00", sType);
    Gui.press(dlg, "DbOk00");
  }

  /** Ein Entwurf, dessen Spalten 2 und 3 Kunde und Kundenauftrag sind, mit einem Pfeil in Zeile 4. */
  private static KInternalFrameDesign designWithArrow() {
    // In a 3 by 3 design there are three head rows, so row 4 is the first object row and column 2
    // the first object column.
    KInternalFrameDesign frm = Gui.newDesign(krn, 3, 3);
    KTable tab = Gui.table(frm);
    Gui.run(() -> tab.setActiveCell(4, 2));
    // M2Activ00 on a row whose columns hold no object first asks for both columns, Customer and
    // then Sales order, and only then opens the transaction dialog.
    Gui.later(() -> frm.actionOnMenuPerformed("M2Activ00"));
    answerObject("Sales", "Customer");
    answerObject("Sales", "Sales order");
    JDialog dlg = Gui.dialog();
    // Both transactions are offered. DlVerre01 narrows the list to Standing order, which OK then
    // writes.
    assertEquals(List.of("Place order", "Standing order"), Gui.items(dlg, "DlTrans00"));
    Gui.press(dlg, "DlVerre01");
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    return frm;
  }

  @Test
  void newArrowWritesTheChosenTransactionIntoTheRowHead() {
    KInternalFrameDesign frm = designWithArrow();
    KTable tab = Gui.table(frm);
    // Seven rows, three head rows plus four object rows, where the design started with three
    // object rows.
    assertEquals(3 + 4, tab.getRowCount());
    assertEquals("Standing order", tab.getCellTextLeft(4, 1));
    assertEquals(1, tab.getModel().countArrows());
    // The arrow keeps a transaction path and the column an object type as keys. Meanwhile row 1
    // shows the module and row 2 the object.
    assertEquals("X02", tab.getModel().getArrowWithIndex(0).getTransactionPath());
    assertEquals("T01", tab.getColumn(2).getObjectType());
    assertEquals("Sales", tab.getCellTextLeft(1, 2));
    assertEquals("Retail customer", tab.getCellTextLeft(2, 2));
    assertEquals("Standard order", tab.getCellTextLeft(2, 3));
  }

  @Test
  void transactionChoiceFiltersByPeriodicAndCancelKeepsTheRowText() {
    KInternalFrameDesign frm = designWithArrow();
    KTable tab = Gui.table(frm);
    // Row 5 has no transaction yet and its columns already hold objects, so M2Activ00 goes
    // straight to the transaction dialog.
    Gui.run(() -> tab.setActiveCell(5, 2));
    Gui.later(() -> frm.actionOnMenuPerformed("M2Activ00"));
    JDialog dlg = Gui.dialog();
    // DlVerre02 leaves only Place order, DlVerre01 only Standing order, and DlVerre00 both.
    Gui.press(dlg, "DlVerre02");
    assertEquals(List.of("Place order"), Gui.items(dlg, "DlTrans00"));
    Gui.press(dlg, "DlVerre01");
    assertEquals(List.of("Standing order"), Gui.items(dlg, "DlTrans00"));
    Gui.press(dlg, "DlVerre00");
    assertEquals(2, Gui.items(dlg, "DlTrans00").size());
    // After cancel the row head of row 5 stays empty, yet the count is 2, so an arrow is kept for
    // that row.
    Gui.press(dlg, "DbCance00");
    Gui.noDialog();
    assertEquals("", tab.getCellTextLeft(5, 1));
    assertEquals(2, tab.getModel().countArrows());
  }

  @Test
  void deleteRowStopsAtTheLastRow() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 2, 2);
    KTable tab = Gui.table(frm);
    // M2Activ01 deletes the active row. Of two object rows the first delete leaves one, and the
    // second delete is refused, so the count stays at 3 + 1.
    Gui.run(() -> tab.setActiveCell(4, 2));
    Gui.run(() -> frm.actionOnMenuPerformed("M2Activ01"));
    assertEquals(3 + 1, tab.getRowCount());
    Gui.run(() -> frm.actionOnMenuPerformed("M2Activ01"));
    assertEquals(3 + 1, tab.getRowCount());
  }

  @Test
  void arrowModeDrawsAnArrowBetweenTwoCells() {
    KInternalFrameDesign frm = designWithArrow();
    KTable tab = Gui.table(frm);
    // M2Activ02 puts the model into arrow creation. A released Space on one cell marks the start,
    // and on a second cell it ends the arrow and opens the transaction dialog, hence the second
    // one goes through later.
    Gui.run(() -> frm.actionOnMenuPerformed("M2Activ02"));
    assertTrue(tab.getModel().isCreateArrow());
    // The table's first key listener is called directly, so no keyboard focus is needed.
    KeyListener lis = tab.getKeyListeners()[0];
    Gui.run(() -> {
      tab.setActiveCell(6, 3);
      lis.keyReleased(new KeyEvent(tab, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' '));
      tab.setActiveCell(6, 2);
    });
    Gui.later(() -> lis.keyReleased(new KeyEvent(tab, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' ')));
    Gui.press(Gui.dialog(), "DbOk00");
    Gui.noDialog();
    // An arrow from column 3 to column 2 in row 6 gets Order confirmation as its transaction, and
    // arrow mode ends after that one arrow.
    assertEquals(2, tab.getModel().countArrows());
    assertEquals("Order confirmation", tab.getCellTextLeft(6, 1));
    assertFalse(tab.getModel().isCreateArrow());
  }

  @Test
  void objectChoiceFollowsModuleAndTypeOnNewAndDeletedColumns() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 2, 2);
    KTable tab = Gui.table(frm);
    // With row 2 of column 2 active, M2Objec00 inserts the chosen object as a new column 3 rather
    // than overwriting column 2.
    Gui.run(() -> tab.setActiveCell(2, 2));
    Gui.later(() -> frm.actionOnMenuPerformed("M2Objec00"));
    JDialog dlg = Gui.dialog();
    Gui.choose(dlg, "DlModul00", "Finance");
    // Choosing Finance refills both the type list and the object list.
    assertEquals(List.of("Bank", "General ledger"), Gui.items(dlg, "DlObTyp00"));
    assertEquals(List.of("House bank"), Gui.items(dlg, "DlObArt00"));
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertEquals(1 + 3, tab.getColumnCount());
    assertEquals("Finance", tab.getCellTextLeft(1, 3));
    assertEquals("House bank", tab.getCellTextLeft(2, 3));
    assertEquals("T05", tab.getColumn(3).getObjectType());
    // ein Objekttyp ohne Objekte: die Spalte traegt den Typ, kein altes Objekt
    Gui.run(() -> tab.setActiveCell(2, 3));
    Gui.later(() -> frm.actionOnMenuPerformed("M2Objec00"));
    dlg = Gui.dialog();
    // The module is switched to Sales and back, so the lists are rebuilt before General ledger is
    // chosen. That type has no objects, so the new column 4 shows the type name.
    Gui.choose(dlg, "DlModul00", "Sales");
    Gui.choose(dlg, "DlModul00", "Finance");
    Gui.choose(dlg, "DlObTyp00", "General ledger");
    assertEquals(List.of(), Gui.items(dlg, "DlObArt00"));
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertEquals("General ledger", tab.getCellTextLeft(2, 4));
    assertEquals("T06", tab.getColumn(4).getObjectType());
    // Spalten loeschen bis zur letzten Objektspalte
    for (int i = 0; i < 4; i++)
      Gui.run(() -> frm.actionOnMenuPerformed("M2Objec01"));
    // Four object columns and four deletes end with one object column left, because the delete on
    // the last one is refused.
    assertEquals(1 + 1, tab.getColumnCount());
  }

  @Test
  void templateButtonsWorkByDoubleClickAndByDragOntoACell() throws ReflectiveOperationException {
    KInternalFrameDesign frm = Gui.newDesign(krn, 3, 3);
    KTable tab = Gui.table(frm);
    // Gui.templateButton reads private fields by reflection to find each button's centre in
    // template coordinates.
    KTemplate tem = Gui.template(frm);
    // Doppelklick auf "Zeile loeschen" loescht die aktive Zeile
    Point poiDelete = Gui.templateButton(frm, 4);
    Gui.run(() -> tab.setActiveCell(5, 2));
    // A MOUSE_CLICKED with a count of 2 on picture 4 deletes the active row 5, which leaves two
    // object rows.
    Gui.run(() -> tem.mouseClicked(Gui.mouse(tem, MouseEvent.MOUSE_CLICKED, poiDelete, 2)));
    assertEquals(3 + 2, tab.getRowCount());
    // "Spalte loeschen" auf eine Zelle gezogen loescht deren Spalte
    Point poiColumn = Gui.templateButton(frm, 2);
    Point poiCell = Gui.cell(tab, 4, 3);
    // The template receives the release, so the cell point is converted from table to template
    // coordinates.
    Point poiDrop = SwingUtilities.convertPoint(tab, poiCell, tem);
    Gui.run(() -> {
      tab.setActiveCell(4, 2);
      // Press on picture 2 and release over row 4 of column 3 deletes column 3, even though column
      // 2 is the active cell.
      tem.mousePressed(Gui.mouse(tem, MouseEvent.MOUSE_PRESSED, poiColumn, 1));
      tem.mouseReleased(Gui.mouse(tem, MouseEvent.MOUSE_RELEASED, poiDrop, 1));
    });
    assertEquals(1 + 2, tab.getColumnCount());
    // Doppelklick auf "Neue Objektspalte" oeffnet die Objektwahl
    Point poiNew = Gui.templateButton(frm, 1);
    // Picture 1 opens the object dialog, so the click goes through later and the dialog is
    // answered with answerObject.
    Gui.later(() -> tem.mouseClicked(Gui.mouse(tem, MouseEvent.MOUSE_CLICKED, poiNew, 2)));
    answerObject("Logistics", "Carrier");
    Gui.noDialog();
    assertEquals(1 + 3, tab.getColumnCount());
  }

  @Test
  void moduleTreeEntryDroppedJustInsideTheFirstObjectColumnAddsAColumn() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 2, 6);
    KTable tab = Gui.table(frm);
    KTemplate tem = Gui.template(frm);
    JTree tre = Gui.tree(frm);
    Gui.run(() -> {
      // Activating template button 1 shows the module tree. validate lays it out so the coordinate
      // conversion below uses real positions.
      tem.setActiveButton((byte) 1, false, true);
      frm.validate();
    });
    Point poiCell = Gui.cell(tab, 4, 2);
    Gui.run(() -> {
      TreeNode nodRoot = (TreeNode) tre.getModel().getRoot();
      TreeNode nodType = nodRoot.getChildAt(0).getChildAt(0);
      // The path runs root, first module, its first type, then that type's second object. Dropping
      // this selection inserts a new column 3 with that object.
      tre.setSelectionPath(new TreePath(new Object[] {nodRoot, nodRoot.getChildAt(0), nodType, nodType.getChildAt(1)}));
      Point poiDrop = SwingUtilities.convertPoint(tab, poiCell, tre);
      // The release goes to the frame's own listener in tree coordinates, as if a drag from the
      // tree had ended over the table cell.
      frm.mouseReleased(Gui.mouse(tre, MouseEvent.MOUSE_RELEASED, poiDrop, 1));
    });
    assertEquals(1 + 7, tab.getColumnCount());
    assertEquals("Sales", tab.getCellTextLeft(1, 3));
    assertEquals("Key account", tab.getCellTextLeft(2, 3));
    assertEquals("T01", tab.getColumn(3).getObjectType());
  }

  @Test
  void doubleClickOnHeadsReopensObjectChoiceAndEditsRowText() {
    KInternalFrameDesign frm = designWithArrow();
    KTable tab = Gui.table(frm);
    // A double click on row 2 of column 3 reopens the object choice preset to that column's type.
    // Picking Rush order replaces the object text.
    Gui.later(() -> frm.tableDoubleClick(new KTableEvent(tab, KTableEvent.TYPE_TABLEDOUBLECLICK, 2, 3)));
    JDialog dlg = Gui.dialog();
    assertEquals("Sales order", Gui.edt(() -> String.valueOf(((javax.swing.JComboBox<?>) Gui.field(dlg, "DlObTyp00")).getSelectedItem())));
    Gui.choose(dlg, "DlObArt00", "Rush order");
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertEquals("Rush order", tab.getCellTextLeft(2, 3));
    // A double click on the row head of row 4 in column 1 opens a text dialog holding the
    // transaction text, and OK writes the edited text back.
    Gui.later(() -> frm.tableDoubleClick(new KTableEvent(tab, KTableEvent.TYPE_TABLEDOUBLECLICK, 4, 1)));
    JDialog dlgText = Gui.dialog();
    assertEquals("Standing order", Gui.edt(() -> ((javax.swing.text.JTextComponent) Gui.field(dlgText, "DlZKTxt00")).getText()));
    Gui.type(dlgText, "DlZKTxt00", "Monthly standing order");
    Gui.press(dlgText, "DbOk00");
    Gui.noDialog();
    assertEquals("Monthly standing order", tab.getCellTextLeft(4, 1));
  }

  /** Der Entwurf mit Pfeil und einem zweiten Pfeil derselben Spalten in Zeile 5. */
  private static KInternalFrameDesign designWithTwoArrows() {
    KInternalFrameDesign frm = designWithArrow();
    KTable tab = Gui.table(frm);
    // Row 5 has no transaction, so M2Activ00 opens the transaction dialog directly, and OK accepts
    // it as opened.
    Gui.run(() -> tab.setActiveCell(5, 2));
    Gui.later(() -> frm.actionOnMenuPerformed("M2Activ00"));
    Gui.press(Gui.dialog(), "DbOk00");
    Gui.noDialog();
    assertEquals(2, tab.getModel().countArrows());
    return frm;
  }

  @Test
  void deletingAColumnOrRowRemovesEveryArrowOnIt() {
    KInternalFrameDesign frmColumn = designWithTwoArrows();
    KTable tabColumn = Gui.table(frmColumn);
    Gui.run(() -> {
      tabColumn.setActiveCell(4, 3);
      // Both arrows join columns 2 and 3, so deleting column 3 removes both.
      frmColumn.actionOnMenuPerformed("M2Objec01");
    });
    assertEquals(0, tabColumn.getModel().countArrows());
    // der zweite Pfeil endet in der Zeile des ersten
    KInternalFrameDesign frmRow = designWithTwoArrows();
    KTable tabRow = Gui.table(frmRow);
    KComArrow arrSecond = tabRow.getModel().getArrowWithIndex(1);
    Gui.run(() -> {
      // Deleting row 4 then removes the arrow that starts there and the moved one that ends there,
      // leaving no arrow.
      tabRow.changeArrow(arrSecond, 5, 4, 2, 3);
      tabRow.setActiveCell(4, 2);
      frmRow.actionOnMenuPerformed("M2Activ01");
    });
    assertEquals(0, tabRow.getModel().countArrows());
  }

  @Test
  void upKeyInTheHeadCornerStaysThereAndItsCellsConnect() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 2, 2);
    KTable tab = Gui.table(frm);
    KeyListener lis = tab.getKeyListeners()[0];
    Gui.run(() -> {
      // Up from row 2 in column 1 does not move the active cell, so after two presses it is still
      // at row 2, column 1.
      tab.setActiveCell(2, 1);
      for (int i = 0; i < 2; i++)
        lis.keyReleased(new KeyEvent(tab, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
    });
    assertEquals(2, tab.getActiveRow());
    assertEquals(1, tab.getActiveColumn());
    Gui.run(() -> {
      tab.changeCell(1, 1, "Head", null);
      tab.changeCell(2, 1, "Head", null);
    });
    // Rows 1 and 2 of column 1 hold the same text. Called with true, the result spans 1 to 2, and
    // called with false it spans only 1 to 1.
    assertArrayEquals(new int[] {1, 2}, Gui.edt(() -> tab.getModel().checkConnectedCells(true, 2, 1)));
    assertArrayEquals(new int[] {1, 1}, Gui.edt(() -> tab.getModel().checkConnectedCells(false, 2, 1)));
  }

  @Test
  void tabOnTheActiveModuleButtonFocusesTheModuleTree() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 2, 2);
    KTemplate tem = Gui.template(frm);
    JScrollPane scrTree = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, Gui.tree(frm));
    // The module button is found by the property text of KeTempl06, not by its position.
    AbstractButton butModules = Gui.all(tem, AbstractButton.class).stream()
        .filter(but -> KProps.getProperty("KeTempl06").equals(but.getText())).findFirst().get();
    Gui.run(() -> tem.setActiveButton((byte) 1, false, true));
    Gui.await(scrTree::isShowing);
    // The Tab press goes straight to the template's key handler. Focus must then land on the
    // scroll pane around the tree, not on the tree itself.
    Gui.run(() -> tem.keyPressed(new KeyEvent(butModules, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t')));
    Gui.await(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == scrTree);
  }
}
