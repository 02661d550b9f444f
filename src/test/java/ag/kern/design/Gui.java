package ag.kern.design;

import ag.kern.table.KTable;
import ag.kern.table.KTemplate;
import ag.kern.table.KTemplateButton;
import ag.kern.table.KTemplateButtonModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Hilfen der Tests: startet KernDesign wie main, wartet auf Dialoge und drueckt deren Knoepfe
 * auf dem Swing-Thread.
 */
final class Gui {

  private Gui() {
  }

  /** Startet das Programm ueber main und gibt die Oberflaeche zurueck. */
  static KernDesign start(String... arr_sArgs) {
    KernDesign.main(arr_sArgs);
    // main may build the frame later, so the frames are polled until the KernDesign content pane
    // is showing.
    return await(() -> {
      for (Frame frm : Frame.getFrames())
        if (frm instanceof JFrame && frm.isShowing() && ((JFrame) frm).getContentPane() instanceof KernDesign)
          return (KernDesign) ((JFrame) frm).getContentPane();
      return null;
    });
  }

  /** Fuehrt den Aufruf auf dem Swing-Thread aus und wartet darauf. */
  static <T> T edt(Callable<T> call) {
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Exception> error = new AtomicReference<>();
    try {
      // invokeAndWait must not be called on the Swing thread, so every helper that uses edt runs
      // on the test thread.
      SwingUtilities.invokeAndWait(() -> {
        try {
          result.set(call.call());
        } catch (Exception e) {
          // An Error such as AssertionError is not caught here; invokeAndWait reports it, and the
          // outer catch wraps it.
          error.set(e);
        }
      });
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    if (error.get() != null)
      throw new IllegalStateException(error.get());
    return result.get();
  }

  static void run(Runnable r) {
    edt(() -> {
      r.run();
      return null;
    });
  }

  /** Aufrufe, die noch in einem modalen Dialog stehen koennen. */
  private static final List<CompletableFuture<Void>> LATER = new ArrayList<>();

  /** Startet einen Aufruf, der einen modalen Dialog oeffnet, ohne auf ihn zu warten. */
  static void later(Runnable r) {
    // The future is done only when the call returns, which for a modal dialog is after the dialog
    // closes; noDialog joins it.
    LATER.add(CompletableFuture.runAsync(r, SwingUtilities::invokeLater));
  }

  /** Wartet bis zu zehn Sekunden, bis der Aufruf auf dem Swing-Thread etwas liefert. */
  static <T> T await(Callable<T> call) {
    long lEnd = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < lEnd) {
      T value = edt(call);
      // null and Boolean.FALSE both mean not yet, so a Callable<Boolean> works as a condition.
      if (value != null && !Boolean.FALSE.equals(value))
        return value;
      pause(50);
    }
    throw new AssertionError("timed out");
  }

  static void pause(long lMillis) {
    try {
      Thread.sleep(lMillis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** Der oberste sichtbare Dialog. */
  static JDialog dialog() {
    return await(Gui::topDialog);
  }

  static JDialog topDialog() {
    JDialog dlgTop = null;
    // The top dialog is a showing dialog that owns no showing dialog; of several, the last in
    // Window.getWindows wins.
    for (Window win : Window.getWindows())
      if (win instanceof JDialog && win.isShowing()) {
        boolean bOwner = false;
        for (Window winOwned : win.getOwnedWindows())
          bOwner |= winOwned instanceof JDialog && winOwned.isShowing();
        if (!bOwner)
          dlgTop = (JDialog) win;
      }
    return dlgTop;
  }

  /** Wartet, bis kein Dialog mehr offen ist und jeder spaetere Aufruf zu Ende gelaufen ist. */
  static void noDialog() {
    // Both conditions are needed: a later call can still be running just after its dialog has
    // closed.
    await(() -> topDialog() == null && LATER.stream().allMatch(CompletableFuture::isDone));
    for (CompletableFuture<Void> fut : LATER)
      fut.join();
    // Cleared so the next wait does not join futures that were already joined.
    LATER.clear();
  }

  /** Drueckt im Dialog den Knopf mit dem Aktionskommando (dem Schluessel, etwa DbOk00). */
  static void press(JDialog dlg, String sCommand) {
    AbstractButton button = button(dlg, sCommand);
    // doClick on a button that opens a modal dialog would block here; pressLater is for that case.
    run(button::doClick);
  }

  /** Wie press, aber fuer Knoepfe, die einen weiteren modalen Dialog oeffnen. */
  static void pressLater(JDialog dlg, String sCommand) {
    AbstractButton button = button(dlg, sCommand);
    later(button::doClick);
  }

  static AbstractButton button(Container con, String sCommand) {
    for (AbstractButton button : all(con, AbstractButton.class))
      if (sCommand.equals(button.getActionCommand()))
        return button;
    throw new AssertionError("no button " + sCommand);
  }

  /** Das Feld, das die Beschriftung mit dem Text des Schluessels traegt. */
  static Component field(Container con, String sKey) {
    String sText = KProps.getProperty(sKey);
    for (JLabel lab : all(con, JLabel.class))
      if ((sText.equals(lab.getText()) || (sText + ":").equals(lab.getText())) && lab.getLabelFor() != null)
        return lab.getLabelFor();
    throw new AssertionError("no field " + sKey + " in " + (con instanceof JDialog ? ((JDialog) con).getTitle() : con));
  }

  static void type(Container con, String sKey, String sText) {
    JTextComponent txt = (JTextComponent) field(con, sKey);
    run(() -> txt.setText(sText));
  }

  static <T> List<T> all(Container con, Class<T> cls) {
    List<T> list = new ArrayList<>();
    // Depth-first; a matching container is still searched, so nested matches are returned too.
    for (Component com : con.getComponents()) {
      if (cls.isInstance(com))
        list.add(cls.cast(com));
      if (com instanceof Container)
        list.addAll(all((Container) com, cls));
    }
    return list;
  }

  static <T> T one(Container con, Class<T> cls) {
    List<T> list = all(con, cls);
    if (list.isEmpty())
      throw new AssertionError("no " + cls.getSimpleName());
    return list.get(0);
  }

  /** File > New mit dem Startdialog, wie ihn der Benutzer ausfuellt. */
  static KInternalFrameDesign newDesign(KernDesign krn, int iRows, int iColumns) {
    // Windows that existed before, so a new design is told apart from an earlier one that is
    // selected.
    List<KInternalFrame> listBefore = List.of(edt(krn::getAllPanel));
    later(() -> krn.actionOnMenuPerformed("M2New00"));
    JDialog dlg = dialog();
    type(dlg, "DlRow00", String.valueOf(iRows));
    type(dlg, "DlSpalt00", String.valueOf(iColumns));
    press(dlg, "DbOk00");
    KInternalFrameDesign frm = await(() -> krn.getSelectedFrame() instanceof KInternalFrameDesign
                        && !listBefore.contains(krn.getSelectedFrame()) ? (KInternalFrameDesign) krn.getSelectedFrame() : null);
    // Joins the later call of New, which ends when the start dialog has closed.
    noDialog();
    select(krn, frm);
    return frm;
  }

  static KTemplate template(KInternalFrameDesign frm) {
    return one(frm.getContentPane(), KTemplate.class);
  }

  /** Die Eintraege der Fenster im Fenster-Menue. */
  static List<JRadioButtonMenuItem> windowEntries(KernDesign krn) {
    JMenuBar bar = menuBar(krn);
    // The window menu is taken to be the second-to-last menu; its items live in the popup menu,
    // not as children of the menu.
    return all(bar.getMenu(bar.getMenuCount() - 2).getPopupMenu(), JRadioButtonMenuItem.class);
  }

  static JMenuBar menuBar(KernDesign krn) {
    return edt(() -> ((JFrame) SwingUtilities.getWindowAncestor(krn)).getJMenuBar());
  }

  /** Der Modulbaum, die Komponente einer Vorlage. */
  static JTree tree(KInternalFrameDesign frm) {
    KTemplate tem = template(frm);
    for (int i = 0; i < tem.getTemplateCount(); i++)
      if (tem.getTemplateAt(i).getComponent() instanceof JScrollPane)
        return (JTree) ((JScrollPane) tem.getTemplateAt(i).getComponent()).getViewport().getView();
    throw new AssertionError("no tree");
  }

  /** Waehlt im Auswahlfeld des Schluessels den Eintrag mit dem Text. */
  static void choose(Container con, String sKey, String sText) {
    JComboBox<?> cmb = (JComboBox<?>) field(con, sKey);
    run(() -> {
      for (int i = 0; i < cmb.getItemCount(); i++)
        if (sText.equals(String.valueOf(cmb.getItemAt(i)))) {
          cmb.setSelectedIndex(i);
          return;
        }
      throw new AssertionError("no item " + sText);
    });
  }

  static List<String> items(Container con, String sKey) {
    JComboBox<?> cmb = (JComboBox<?>) field(con, sKey);
    return edt(() -> {
      List<String> list = new ArrayList<>();
      for (int i = 0; i < cmb.getItemCount(); i++)
        list.add(String.valueOf(cmb.getItemAt(i)));
      return list;
    });
  }

  /** Die Mitte des Vorlagenknopfes mit der Bildnummer in der ersten Vorlage. */
  static Point templateButton(KInternalFrameDesign frm, int iPicture) throws ReflectiveOperationException {
    KTemplate tem = template(frm);
    KTemplateButtonModel mod = tem.getTemplateAt(0).getModel();
    // Reads private fields by reflection; renaming arr_butTemplate or iTemplateTop breaks this
    // with NoSuchFieldException.
    Field fldButtons = KTemplateButtonModel.class.getDeclaredField("arr_butTemplate");
    Field fldTop = KTemplate.class.getDeclaredField("iTemplateTop");
    fldButtons.setAccessible(true);
    fldTop.setAccessible(true);
    for (KTemplateButton but : (KTemplateButton[]) fldButtons.get(mod))
      if (but.getIndex() == iPicture)
        return new Point(but.getLeft() + but.getWidth() / 2, fldTop.getInt(tem) + but.getTop() + but.getHeight() / 2);
    throw new AssertionError("no template button " + iPicture);
  }

  /** Ein Punkt der Zelle in Koordinaten der Tabelle (die aktive Zelle wird dabei gewechselt). */
  static Point cell(KTable tab, int iRow, int iColumn) {
    return edt(() -> {
      int x = 2, y = tab.getHeight() / 2;
      // Scans right in 6-pixel steps along the vertical middle until the column is active, then
      // down from y 2 at that x.
      for (; x < tab.getWidth() && !(activate(tab, x, y) && tab.getActiveColumn() == iColumn); x += 6);
      for (y = 2; y < tab.getHeight() && !(activate(tab, x, y) && tab.getActiveRow() == iRow); y += 6);
      if (x >= tab.getWidth() || y >= tab.getHeight())
        throw new AssertionError("no cell " + iRow + "," + iColumn);
      // 4 pixels right of and below the first hit, so the point lies just inside the cell's
      // top-left part.
      return new Point(x + 4, y + 4);
    });
  }

  private static boolean activate(KTable tab, int x, int y) {
    // Returns true so that the call can stand inside the loop conditions.
    tab.activateCellAtPosition(x, y);
    return true;
  }

  static MouseEvent mouse(Component com, int iId, Point poi, int iClicks) {
    return new MouseEvent(com, iId, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, poi.x, poi.y, iClicks, false);
  }

  /**
   * Wie ein Klick auf das Fenster: waehlt es aus und wartet, bis verspaetete Fokuswechsel
   * vorueber sind und es das aktive bleibt.
   */
  static void select(KernDesign krn, KInternalFrame frm) {
    // The frame must be selected on two checks in a row, 150 ms apart; a late focus change resets
    // the count.
    for (int iStable = 0; iStable < 2; ) {
      boolean bSelected = edt(() -> krn.getSelectedFrame() == frm);
      iStable = bSelected ? iStable + 1 : 0;
      if (!bSelected)
        run(() -> frm.requestFocus());
      pause(150);
    }
  }

  static KTable table(KInternalFrameDesign frm) {
    return one(frm.getContentPane(), KTable.class);
  }

  /** Das Fehlerprotokoll im Speicher. */
  static String log() {
    // The error log must be a ByteArrayOutputStream, or this cast fails.
    return ((ByteArrayOutputStream) KProps.getErrorLog()).toString();
  }

  /** Nach allen Dialogen steht kein fehlender Text und kein fehlendes Kuerzel im Fehlerprotokoll. */
  static void assertNoMissingTexts() {
    String sLog = log();
    // A key is a capital letter, letters or digits and two digits at the end of a line, such as
    // DbOk00 followed by a line break.
    if (sLog.contains("Mnemonic for key") || sLog.matches("(?s).*\\b[A-Z][A-Za-z0-9]*\\d\\d\\R.*"))
      throw new AssertionError(sLog);
  }
}
