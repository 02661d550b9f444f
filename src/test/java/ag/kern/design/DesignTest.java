package ag.kern.design;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** Gemeinsamer Rahmen der Oberflaechentests: das Programm laeuft je Testklasse einmal. */
abstract class DesignTest {

  /**
   * One program for all tests of a class; windows and state from earlier tests stay open.
   */
  static KernDesign krn;

  @BeforeAll
  static void start() {
    krn = Gui.start();
  }

  @AfterAll
  static void noMissingTexts() {
    // Runs after all tests, so every text and mnemonic looked up in any dialog is checked.
    Gui.assertNoMissingTexts();
  }
}
