/*
 * Exercises the path to a new design. It covers the start dialog reached from several entry
 * points, the checks on its row and column fields, and the design window it opens with its table,
 * module tree and menus. It also covers the KSQL.DATA lookups for types, objects and transactions.
 * Tests use the krn window inherited from DesignTest and drive it through the Gui helpers,
 * answering each dialog before they compare frame counts.
 */
package ag.kern.design;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.kern.table.KTable;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

/** File &gt; New: Startdialog, Entwurfsfenster und die Daten aus KSQL. */
class NewDesignTest extends DesignTest {

  @Test
  void startDialogOpensTableOfTheGivenSizeWithModuleTree() {
    KInternalFrameDesign frm = Gui.newDesign(krn, 6, 4);
    KTable tab = Gui.table(frm);
    // The table has three more rows and one more column than requested, so 6 by 4 yields 9 rows
    // and 5 columns.
    assertEquals(3 + 6, tab.getRowCount());
    assertEquals(1 + 4, tab.getColumnCount());
    assertEquals("Module", tab.getModel().getHeadRowText(1));
    // Column 5 is the last one when four columns are requested, so the + and - markers sit at both
    // ends of row 3.
    assertEquals("+", tab.getCell(3, 2).getTextLeft());
    assertEquals("-", tab.getCell(3, 5).getTextRight());
    JTree tre = Gui.tree(frm);
    TreeNode nodRoot = (TreeNode) tre.getModel().getRoot();
    assertEquals(4, nodRoot.getChildCount());
    assertEquals("Sales", nodRoot.getChildAt(0).toString());
    assertEquals("Customer", nodRoot.getChildAt(0).getChildAt(0).toString());
    assertEquals("Key account", nodRoot.getChildAt(0).getChildAt(0).getChildAt(1).toString());
    JMenuBar bar = Gui.menuBar(krn);
    List<String> listMenus = new ArrayList<>();
    // Only visible menus are collected, so hidden menus do not count against the expected list.
    Gui.run(() -> {
      for (int i = 0; i < bar.getMenuCount(); i++)
        if (bar.getMenu(i).isVisible())
          listMenus.add(bar.getMenu(i).getText());
    });
    assertEquals(List.of("File", "Table", "Change", "Export", "Window", "Help"), listMenus);
    // das Fenster-Menue fuehrt das neue Fenster
    assertTrue(Gui.windowEntries(krn)
                  .stream().anyMatch(m -> m.getText().endsWith("Kern table")));
  }

  @Test
  void everyWayOpensTheStartDialogAndCancelOpensNothing() {
    // The start frame may not be present at once, so await keeps calling the lambda until it
    // returns a non-null frame.
    KInternalFrameStart frmStart = (KInternalFrameStart) Gui.await(() -> {
      for (KInternalFrame frm : krn.getAllPanel())
        if (frm instanceof KInternalFrameStart)
          return frm;
      return null;
    });
    KImageComponent comImage = Gui.one(frmStart.getContentPane(), KImageComponent.class);
    // The frame count taken before the loop lets the end check that none of the four ways left a
    // new window behind.
    int iFrames = Gui.edt(krn::getAllPanel).length;
    // Two menu actions, a mouse press and an Enter release on the start image; the press is aimed
    // at the horizontal middle, 10 pixels above the image's lower edge.
    Runnable[] arr_runWays = {
      () -> krn.actionOnMenuPerformed("M2New00"),
      () -> krn.actionOnMenuPerformed("M2Open00"),
      () -> frmStart.mousePressed(new MouseEvent(comImage, MouseEvent.MOUSE_PRESSED, 0, 0,
              comImage.getWidth() / 2, comImage.getHeight() - 10, 1, false)),
      () -> frmStart.keyReleased(new KeyEvent(comImage, KeyEvent.KEY_RELEASED, 0, 0,
              KeyEvent.VK_ENTER, '\n'))};
    for (Runnable runWay : arr_runWays) {
      Gui.later(runWay);
      JDialog dlg = Gui.dialog();
      assertEquals("New Kern table", dlg.getTitle());
      // Each cancel must close the dialog before the next way runs, which noDialog confirms.
      Gui.press(dlg, "DbCance00");
      Gui.noDialog();
    }
    assertEquals(iFrames, Gui.edt(krn::getAllPanel).length);
  }

  @Test
  void startDialogRefusesEmptyAndNonNumberFields() {
    int iFrames = Gui.edt(krn::getAllPanel).length;
    Gui.later(() -> krn.actionOnMenuPerformed("M2New00"));
    JDialog dlgStart = Gui.dialog();
    // With an empty row field, OK must raise an Error dialog and leave the start dialog open.
    Gui.type(dlgStart, "DlRow00", "");
    Gui.pressLater(dlgStart, "DbOk00");
    JDialog dlgError = Gui.dialog();
    assertEquals("Error", dlgError.getTitle());
    Gui.press(dlgError, "DbOk00");
    assertTrue(Gui.edt(dlgStart::isShowing));
    JTextComponent txtColumns = (JTextComponent) Gui.field(dlgStart, "DlSpalt00");
    // A non-number in the column field is refused as soon as the text changes, before OK is
    // pressed, and the field is emptied again.
    Gui.later(() -> txtColumns.setText("x"));
    dlgError = Gui.dialog();
    assertEquals("Not possible", dlgError.getTitle());
    Gui.press(dlgError, "DbOk00");
    assertEquals("", Gui.edt(txtColumns::getText));
    // The start dialog is fetched again and cancelled, so the frame count must be unchanged.
    Gui.press(Gui.dialog(), "DbCance00");
    assertEquals(iFrames, Gui.edt(krn::getAllPanel).length);
  }

  @Test
  void sqlLookupsFollowModuleTypeAndPeriodicFilter() {
    // Module M1 gives two object types in this order; T01 has two objects and T06 none.
    assertEquals(List.of("Customer", "Sales order"), texts(KSQL.DATA.getObjectTypes("M1")));
    assertEquals(List.of("Retail customer", "Key account"), KSQL.DATA.getObjects("T01"));
    assertTrue(KSQL.DATA.getObjects("T06").isEmpty());
    // The third argument filters the transactions between two types: null keeps both, "1" keeps
    // only Standing order and "0" only Place order.
    assertEquals(List.of("Place order", "Standing order"), texts(KSQL.DATA.getTransactions("T01", "T02", null)));
    assertEquals(List.of("Standing order"), texts(KSQL.DATA.getTransactions("T01", "T02", "1")));
    assertEquals(List.of("Place order"), texts(KSQL.DATA.getTransactions("T01", "T02", "0")));
    // The same type on both sides yields no transactions.
    assertTrue(KSQL.DATA.getTransactions("T02", "T02", null).isEmpty());
    // For T05 the first element has ID M3 and the second the text Bank; an unknown type yields
    // null, not an empty array.
    KDataObject[] arr_datType = KSQL.DATA.getDataOfObjectType("T05");
    assertEquals("M3", arr_datType[0].getID());
    assertEquals("Bank", arr_datType[1].getText());
    assertNull(KSQL.DATA.getDataOfObjectType("T99"));
  }

  /**
   * Maps the elements to their texts in order so lookups can be compared with List.of; an element
   * that is not a KDataObject throws ClassCastException.
   */
  private static List<String> texts(List<?> list) {
    List<String> listTexts = new ArrayList<>();
    for (Object obj : list)
      listTexts.add(((KDataObject) obj).getText());
    return listTexts;
  }
}
