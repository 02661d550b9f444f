/*
 * Checks that starting with -MoveLog=yes sends the error stream to error.log in the user file
 * location. The test starts the program, writes a marker to System.err and opens the M3Error02 log
 * dialog, which must show the marker after the program title. It then closes the dialog and reads
 * the marker back from the file.
 */
package ag.kern.design;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** Mit MoveLog steht das Fehlerprotokoll in error.log neben dem Programm. */
class MoveLogTest {

  @Test
  void moveLogWritesAndShowsTheLogFile() throws Exception {
    File filLog = new File(KIniFile.getUserFile("error.log"));
    // Deleting first means the final read can only find the marker if this run wrote it.
    Files.deleteIfExists(filLog.toPath());
    KernDesign krn = Gui.start("-MoveLog=yes");
    assertTrue(KProps.getErrorLog() instanceof FileOutputStream);
    System.err.println("moved marker");
    Gui.later(() -> krn.actionOnMenuPerformed("M3Error02"));
    JDialog dlg = Gui.dialog();
    String sText = Gui.edt(Gui.one(dlg.getContentPane(), JTextArea.class)::getText);
    assertTrue(sText.contains("Kern Design (14.02.2021)"), sText);
    assertTrue(sText.contains("moved marker"), sText);
    Gui.press(dlg, "DbOk00");
    Gui.noDialog();
    assertTrue(new String(Files.readAllBytes(filLog.toPath())).contains("moved marker"));
  }
}
