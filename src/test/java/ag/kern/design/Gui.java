package ag.kern.design;

import ag.kern.table.KTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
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
      SwingUtilities.invokeAndWait(() -> {
        try {
          result.set(call.call());
        } catch (Exception e) {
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

  /** Startet einen Aufruf, der einen modalen Dialog oeffnet, ohne auf ihn zu warten. */
  static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /** Wartet bis zu zehn Sekunden, bis der Aufruf auf dem Swing-Thread etwas liefert. */
  static <T> T await(Callable<T> call) {
    long lEnd = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < lEnd) {
      T value = edt(call);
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

  private static JDialog topDialog() {
    JDialog dlgTop = null;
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

  /** Wartet, bis kein Dialog mehr offen ist. */
  static void noDialog() {
    await(() -> topDialog() == null);
  }

  /** Drueckt im Dialog den Knopf mit dem Aktionskommando (dem Schluessel, etwa DbOk00). */
  static void press(JDialog dlg, String sCommand) {
    AbstractButton button = button(dlg, sCommand);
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
      if (lab.getText() != null && lab.getText().startsWith(sText) && lab.getLabelFor() != null)
        return lab.getLabelFor();
    throw new AssertionError("no field " + sKey);
  }

  static void type(Container con, String sKey, String sText) {
    JTextComponent txt = (JTextComponent) field(con, sKey);
    run(() -> txt.setText(sText));
  }

  static <T> List<T> all(Container con, Class<T> cls) {
    List<T> list = new ArrayList<>();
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
    later(() -> krn.actionOnMenuPerformed("M2New00"));
    JDialog dlg = dialog();
    type(dlg, "DlRow00", String.valueOf(iRows));
    type(dlg, "DlSpalt00", String.valueOf(iColumns));
    press(dlg, "DbOk00");
    return await(() -> krn.getSelectedFrame() instanceof KInternalFrameDesign
                        ? (KInternalFrameDesign) krn.getSelectedFrame() : null);
  }

  static KTable table(KInternalFrameDesign frm) {
    return one(frm.getContentPane(), KTable.class);
  }

  /** Das Fehlerprotokoll im Speicher. */
  static String log() {
    return ((ByteArrayOutputStream) KProps.getErrorLog()).toString();
  }

  static JComponent content(JDialog dlg) {
    return (JComponent) dlg.getContentPane();
  }
}
