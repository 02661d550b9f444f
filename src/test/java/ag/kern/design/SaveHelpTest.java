/*
 * Covers saving design tables, closing and exiting with unsaved changes, and the help actions for
 * the error log, the support link and the about box. Most tests start from changedDesign, which
 * opens a small design and edits it so closing asks about changes. They then answer file choosers
 * and questions with chooseFile, cancelFile and button presses. Written files go into a temporary
 * directory and are read back as UTF-8. Logo threads are found by scanning stack traces, so the
 * about test can check that closing its dialog ends the animation it started.
 */
package ag.kern.design;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.kern.table.KTable;
import ag.kern.xml.Logo;
import ag.kern.xml.LogoCreator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Speichern, Schliessen, Beenden und das Hilfe-Menue. */
class SaveHelpTest extends DesignTest {

  /**
   * Being static, JUnit creates one directory for the whole class; each test uses its own file
   * names so they do not collide.
   */
  @TempDir
  static File dirTemp;

  /** Waehlt im Dateidialog die Datei. */
  private static void chooseFile(File fil) {
    JDialog dlg = Gui.dialog();
    JFileChooser fch = Gui.one(dlg.getContentPane(), JFileChooser.class);
    // approveSelection closes the chooser as if its approve button were pressed, with the file set
    // just before.
    Gui.run(() -> {
      fch.setSelectedFile(fil);
      fch.approveSelection();
    });
  }

  private static void cancelFile() {
    JDialog dlg = Gui.dialog();
    // cancelSelection closes the chooser with no file chosen.
    Gui.run(Gui.one(dlg.getContentPane(), JFileChooser.class)::cancelSelection);
  }

  private static String read(File fil) throws Exception {
    // Reads the whole file as UTF-8 text; a missing file throws and fails the calling test.
    return new String(Files.readAllBytes(fil.toPath()), StandardCharsets.UTF_8);
  }

  /** Ein geaenderter Entwurf mit einem Pfeil und Transaktion. */
  private static KInternalFrameDesign changedDesign() {
    // A 3 by 2 design has 6 rows and 3 columns, so cell (4, 2) lies inside the table.
    KInternalFrameDesign frm = Gui.newDesign(krn, 3, 2);
    KTable tab = Gui.table(frm);
    Gui.run(() -> tab.setActiveCell(4, 2));
    // The M2Activ00 action asks for two object types in turn, answered with Customer and Sales
    // order, and a third dialog is then confirmed.
    Gui.later(() -> frm.actionOnMenuPerformed("M2Activ00"));
    for (String sType : new String[] {"Customer", "Sales order"}) {
      JDialog dlg = Gui.dialog();
      Gui.choose(dlg, "DlObTyp00", sType);
      Gui.press(dlg, "DbOk00");
    }
    Gui.press(Gui.dialog(), "DbOk00");
    Gui.noDialog();
    // The frame is selected before it is returned, as callers send save and close actions through
    // krn as well as through the frame.
    Gui.select(krn, frm);
    return frm;
  }

  @Test
  void saveAsWritesTheTableAsKxmlAndNamesTheWindow() throws Exception {
    KInternalFrameDesign frm = changedDesign();
    // The blue head colour must reach the file as color="0000FF".
    Gui.run(() -> Gui.table(frm).getModel().setHeadColor(Color.BLUE));
    File filTable = new File(dirTemp, "orders.kxml");
    Gui.later(() -> krn.actionOnMenuPerformed("M2SaveA00"));
    JFileChooser fch = Gui.one(Gui.dialog().getContentPane(), JFileChooser.class);
    // The chooser offers the kxml filter and the name is given without an extension, so the save
    // must add .kxml to reach orders.kxml.
    assertEquals("kxml", ((KFileFilter) fch.getFileFilter()).getExtension());
    chooseFile(new File(dirTemp, "orders"));
    Gui.noDialog();
    String sXml = read(filTable);
    assertTrue(sXml.startsWith("<?xml"), sXml);
    // Each fragment must be written: the model, columns, rows, cells, the arrow, the X01 and
    // Retail customer texts and the head colour.
    for (String sPart : new String[] {"<TableModel", "<Column", "<Row", "<Cell", "<Arrow", "X01", "Retail customer", "color=\"0000FF\"", "</TableModel>"})
      assertTrue(sXml.contains(sPart), sPart + " in " + sXml);
    assertEquals(filTable.getAbsolutePath(), frm.getTitle());
    // The window menu cuts paths longer than 45 characters to their first 45 plus three dots; a
    // 60-character path shows 45 characters and "...".
    String sEntry = filTable.getAbsolutePath().length() > 45 ? filTable.getAbsolutePath().substring(0, 45) + "..." : filTable.getAbsolutePath();
    assertTrue(Gui.windowEntries(krn).stream()
                  .anyMatch(m -> m.getText().endsWith(" " + sEntry)));
    // Save schreibt ohne Frage in dieselbe Datei
    KTable tab = Gui.table(frm);
    // After a change, M2Save00 writes to the same file without a chooser, so run is enough and no
    // dialog has to be answered.
    Gui.run(() -> tab.changeCell(4, 1, "Rush", null));
    Gui.run(() -> krn.actionOnMenuPerformed("M2Save00"));
    assertTrue(read(filTable).contains("Rush"));
    // nach dem Speichern schliesst das Fenster ohne Frage
    Gui.later(() -> krn.actionOnMenuPerformed("M2Close00"));
    Gui.await(frm::isClosed);
  }

  @Test
  void saveAsOverAnExistingFileAsksFirst() throws Exception {
    KInternalFrameDesign frm = changedDesign();
    KTable tab = Gui.table(frm);
    File filTable = new File(dirTemp, "exists.kxml");
    // The text old shows whether any of the three answers wrote to the file.
    Files.write(filTable.toPath(), "old".getBytes(StandardCharsets.UTF_8));
    // Abbrechen speichert nichts
    Gui.later(() -> frm.actionOnMenuPerformed("M2SaveA00"));
    chooseFile(filTable);
    JDialog dlg = Gui.dialog();
    assertEquals("Save", dlg.getTitle());
    // Cancel on the Save question leaves the file untouched.
    Gui.press(dlg, "DbCance00");
    Gui.noDialog();
    assertEquals("old", read(filTable));
    // Nein fragt nach einem anderen Namen
    Gui.later(() -> frm.actionOnMenuPerformed("M2SaveA00"));
    chooseFile(filTable);
    // No reopens the chooser, and the design goes to other.kxml instead.
    Gui.press(Gui.dialog(), "DbNo00");
    chooseFile(new File(dirTemp, "other.kxml"));
    Gui.noDialog();
    assertEquals("old", read(filTable));
    assertTrue(new File(dirTemp, "other.kxml").exists());
    // Ja ueberschreibt
    Gui.later(() -> frm.actionOnMenuPerformed("M2SaveA00"));
    chooseFile(filTable);
    Gui.press(Gui.dialog(), "DbYes00");
    Gui.noDialog();
    assertTrue(read(filTable).contains("<TableModel"));
    assertEquals(filTable.getAbsolutePath(), frm.getTitle());
    // A fresh 3 by 2 design has 3 + 3 rows, so 3 + 4 shows that the row added in changedDesign is
    // still there after saving.
    assertEquals(3 + 4, tab.getRowCount());
  }

  @Test
  void aWriteErrorIsShownAndTheTableStaysUnsaved() throws Exception {
    KInternalFrameDesign frm = changedDesign();
    String sTitle = frm.getTitle();
    File filFull = new File(dirTemp, "full.kxml");
    // Writing through a link to /dev/full fails, so the save reaches its error path; the link
    // already exists, which brings up the overwrite question first.
    Files.createSymbolicLink(filFull.toPath(), new File("/dev/full").toPath());
    Gui.later(() -> frm.actionOnMenuPerformed("M2SaveA00"));
    chooseFile(filFull);
    Gui.press(Gui.dialog(), "DbYes00");
    JDialog dlg = Gui.dialog();
    assertEquals("Input/output error", dlg.getTitle());
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    // A failed save keeps the old title, and closing still asks about the changes.
    assertEquals(sTitle, frm.getTitle());
    Gui.later(() -> krn.actionOnMenuPerformed("M2Close00"));
    dlg = Gui.dialog();
    assertEquals("Information", dlg.getTitle());
    // No discards the changes so the window can close.
    Gui.press(dlg, "DbNo00");
    Gui.noDialog();
  }

  @Test
  void closingAChangedWindowAsksAndFollowsTheAnswer() throws Exception {
    KInternalFrameDesign frmChanged = changedDesign();
    // Cancel on the close question keeps the window open; No then closes it without saving.
    Gui.later(() -> krn.actionOnMenuPerformed("M2Close00"));
    JDialog dlg = Gui.dialog();
    assertEquals("Information", dlg.getTitle());
    Gui.press(dlg, "DbCance00");
    Gui.noDialog();
    assertFalse(frmChanged.isClosed());
    Gui.later(() -> krn.actionOnMenuPerformed("M2Close00"));
    Gui.press(Gui.dialog(), "DbNo00");
    Gui.noDialog();
    assertTrue(frmChanged.isClosed());
    // Ja fragt zuerst nach dem Namen
    KInternalFrameDesign frmSaved = changedDesign();
    File filTable = new File(dirTemp, "closed.kxml");
    // Yes on a window that was never saved opens the file chooser first, and the window closes
    // only after the file is written.
    Gui.later(() -> krn.actionOnMenuPerformed("M2Close00"));
    Gui.press(Gui.dialog(), "DbYes00");
    chooseFile(filTable);
    Gui.noDialog();
    assertTrue(frmSaved.isClosed());
    assertTrue(read(filTable).contains("<TableModel"));
    // ein unveraendertes Fenster schliesst sofort
    KInternalFrameDesign frmNew = Gui.newDesign(krn, 1, 1);
    // An unchanged window closes at once, so run is used and no dialog is awaited.
    Gui.run(() -> krn.actionOnMenuPerformed("M2Close00"));
    assertTrue(frmNew.isClosed());
  }

  @Test
  void exitAsksForEveryChangedWindowAndStopsWhenOneIsKept() {
    KInternalFrameDesign frm = changedDesign();
    // Cancel on the question for a changed window stops the whole exit, so the main window is
    // still showing.
    Gui.later(() -> krn.actionOnMenuPerformed("M2Exit00"));
    Gui.press(Gui.dialog(), "DbCance00");
    Gui.noDialog();
    assertFalse(frm.isClosed());
    assertTrue(krn.isShowing());
  }

  @Test
  void supportLinkPutsTheGrownLogOnTheClipboard() throws Exception {
    // The marker written before the action must appear in the log that is copied to the clipboard.
    System.err.println("support marker");
    Gui.later(() -> krn.actionOnMenuPerformed("M3Error00"));
    JDialog dlg = Gui.dialog();
    JEditorPane edt = Gui.one(dlg.getContentPane(), JEditorPane.class);
    assertTrue(Gui.edt(edt::getText).contains("support@vendor.example"));
    // Firing an ACTIVATED hyperlink event on the pane triggers the link handling, which puts the
    // log on the system clipboard.
    Gui.run(() -> edt.fireHyperlinkUpdate(new HyperlinkEvent(edt, HyperlinkEvent.EventType.ACTIVATED, null,
            "mailTo:support@vendor.example")));
    // Reading the system clipboard needs a real display; in a headless environment
    // getSystemClipboard throws.
    String sClip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    assertTrue(sClip.contains("support marker"), sClip);
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
  }

  @Test
  void errorLogIsSavedToAFileAndShownWithCopy() throws Exception {
    System.err.println("log marker");
    File filLog = new File(dirTemp, "saved.log");
    Gui.later(() -> krn.actionOnMenuPerformed("M3Error01"));
    // With a new file name the log is written without a question.
    chooseFile(filLog);
    Gui.noDialog();
    assertTrue(read(filLog).contains("log marker"));
    // eine vorhandene Datei: Nein fuehrt zurueck zur Dateiwahl
    Files.write(filLog.toPath(), "keep".getBytes(StandardCharsets.UTF_8));
    Gui.later(() -> krn.actionOnMenuPerformed("M3Error01"));
    chooseFile(filLog);
    Gui.press(Gui.dialog(), "DbNo00");
    cancelFile();
    Gui.noDialog();
    assertEquals("keep", read(filLog));
    Gui.later(() -> krn.actionOnMenuPerformed("M3Error02"));
    JDialog dlg = Gui.dialog();
    assertTrue(Gui.edt(Gui.one(dlg.getContentPane(), JTextArea.class)::getText).contains("log marker"));
    // Copy leaves the dialog open and puts the log text on the clipboard; only OK closes it.
    Gui.press(dlg, "DbCopy00");
    assertTrue(Gui.edt(dlg::isShowing));
    String sClip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    assertTrue(sClip.contains("log marker"));
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
  }

  /** Die Threads, die gerade ein Logo drehen. */
  private static Set<Thread> logoThreads() {
    // Any thread whose current stack holds a LogoCreator frame counts as turning a logo.
    return Thread.getAllStackTraces().entrySet().stream()
        .filter(ent -> Arrays.stream(ent.getValue()).anyMatch(ste -> ste.getClassName().equals(LogoCreator.class.getName())))
        .map(Map.Entry::getKey).collect(Collectors.toSet());
  }

  /** Die Bildpunkte des gezeichneten Logos. */
  private static int[] picture(Logo logo) {
    // Paints the logo into an off-screen RGB image of its own size and returns the pixels row by
    // row, so two calls can be compared for movement.
    return Gui.edt(() -> {
      BufferedImage img = new BufferedImage(logo.getWidth(), logo.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics g = img.getGraphics();
      logo.paint(g);
      g.dispose();
      return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    });
  }

  @Test
  void aboutShowsVersionJavaAndCopyright() {
    // Logo threads that run before the dialog opens are remembered, so the end check only looks
    // for new ones.
    Set<Thread> setBefore = logoThreads();
    Gui.later(() -> krn.actionOnMenuPerformed("M2About02"));
    JDialog dlg = Gui.dialog();
    String sText = Gui.edt(Gui.one(dlg.getContentPane(), JLabel.class)::getText);
    assertTrue(sText.contains("Kern Design (14.02.2021)"), sText);
    assertTrue(sText.contains(System.getProperty("java.version")), sText);
    assertTrue(sText.contains("1998-2020 Vendor Corp"), sText);
    assertEquals(1, Gui.all(dlg.getContentPane(), Logo.class).size());
    // nach einem Klick auf das Logo dreht es sich weiter
    Logo logo = Gui.one(dlg.getContentPane(), Logo.class);
    Gui.run(() -> {
      // Entered, pressed, released and clicked at (50, 50) give the logo the same event sequence
      // as a real click.
      for (int iId : new int[] {MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
        logo.dispatchEvent(Gui.mouse(logo, iId, new Point(50, 50), 1));
    });
    int[] arr_iBefore = picture(logo);
    // Two pictures taken 500 ms apart must differ while the logo turns.
    Gui.pause(500);
    assertFalse(Arrays.equals(arr_iBefore, picture(logo)));
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    // mit dem Dialog endet auch die Drehung seines Logos
    Gui.await(() -> setBefore.containsAll(logoThreads()));
  }
}
