/*
 * Handles the button, key, focus and mouse events of one KXMLComponent inside an XML-built dialog,
 * turning them into dialog closes, default-button clicks, focus moves and color picks.
 * Dialog-button commands in actionPerformed and the Escape/Enter paths of the key methods end the
 * dialog through the root's closeDialog, while enterDefaultButton resolves and clicks the button
 * that Enter should trigger. keyPressed and keyReleased share bKeyPressed and bComboPopUpClose, so
 * a release is judged by what its press did. Components typed Color open a shared modal
 * JColorChooser in showColorChooseDialog, whose OK button reports back to actionPerformed and
 * whose hiding is caught by componentHidden.
 */
package ag.kern.xml;

import ag.kern.data.KConversion;
import ag.kern.design.KProps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * <p/>Title: KXMLComponentListener</p>
 * <p/>Description: Action- und KeyListener fuer KXMLComponent</p>
 */
public final class KXMLComponentListener implements ActionListener, ComponentListener, FocusListener, KeyListener, MouseListener {

    /**
     * die ColorChooser
     */
    private static JColorChooser colChooser = null;

    /**
     * Flag ob bei ein ComboBox Popup geschlossen wurde
     */
    private boolean bComboPopUpClose = false;

    /**
     * gibt es ein gedrueckte Taste
     */
    private boolean bKeyPressed = false;

    /**
     * Flag ob der ColorChooser bestaetigt wurde oder nicht
     */
    private boolean bOk = false;

    /**
     * gibt es einen aktiven ColorChooser
     */
    private boolean bShowColorChooser = false;

    /**
     * die zugehoerige KXML-Component
     */
    private KXMLComponent xmlComponent = null;

    /**
     * Ctor
     *
     * @param _xmlComponent die zugehoerige KXML-Component
     */
    public KXMLComponentListener(KXMLComponent _xmlComponent) {
        this.xmlComponent = _xmlComponent;
    }

    /**
     * Methode zum loeschen der Ressourcen
     */
    public void dispose() {
        // Clearing the reference makes the null-guarded handlers (focus, mouse, color chooser) do
        // nothing; the dialog-closing paths in actionPerformed and keyReleased and
        // enterDefaultButton read it without a guard, so they need it set.
        this.xmlComponent = null;
    }

    /* ----- aktueller ActionListener fuer Button = Klick des Maus ----- */
    public void actionPerformed(ActionEvent e) {
        String sActionCmd = (e == null ? null : e.getActionCommand());
        // Null events and empty commands are ignored, including the synthetic event keyReleased
        // builds, whose command is empty.
        if ((sActionCmd != null) && sActionCmd.length() > 0) {
            Component comp = null;
            // The four dialog-button commands map one-to-one onto the root's closeDialog result
            // codes.
            if ("DbOk00".equals(sActionCmd)) {
                this.xmlComponent.getRoot().closeDialog(KXMLComponent.OK);
            } else if ("DbCance00".equals(sActionCmd)) {
                this.xmlComponent.getRoot().closeDialog(KXMLComponent.CANCEL);
            } else if ("DbYes00".equals(sActionCmd)) {
                this.xmlComponent.getRoot().closeDialog(KXMLComponent.YES);
            } else if ("DbNo00".equals(sActionCmd)) {
                this.xmlComponent.getRoot().closeDialog(KXMLComponent.NO);
            } else if (this.bShowColorChooser && e.getSource() instanceof Component) {
                this.bOk = true;
                comp = (Component) e.getSource();
                // Walk up the parents to the enclosing Window, the chooser dialog, so hiding it
                // ends its modal setVisible and fires componentHidden.
                while (!(comp == null || comp instanceof Window)) {
                    comp = comp.getParent();
                }
            }
            // comp stays null for the dialog commands, so only the chooser path hides a window
            // here.
            if (comp != null) {
                comp.setVisible(false);
            }
        }
    }


    /* ----- ComponentListener ----------------------------------------- */
    public void componentHidden(ComponentEvent e) {
        // Registered on the chooser dialog in showColorChooseDialog, so hiding it by OK, Cancel or
        // the close box (HIDE_ON_CLOSE) disposes it.
        if ((e != null) && (e.getSource() instanceof Window)) {
            ((Window) e.getSource()).dispose();
        }
    }

    public void componentMoved(ComponentEvent e) {}

    public void componentResized(ComponentEvent e) {}

    public void componentShown(ComponentEvent e) {}


    /* ----- FocusListener --------------------------------------------- */
    public void focusGained(FocusEvent e) {
        // Farbfeld bei Focus
        Object obj = (e == null ? null : e.getSource());
        // A focused color field gets a lowered bevel, and focusLost restores the raised one, as
        // the focus cue of a panel.
        if ((obj instanceof JPanel) && this.xmlComponent != null && checkTypeColor(this.xmlComponent.getAttribute(KXMLAttribute.TYPE))) {
            ((JPanel) obj).setBorder(BorderFactory.createLoweredBevelBorder());
        }
        // Focus an das gewuenschte Element weiterreichen
        if (this.xmlComponent != null) {
            KXMLComponent xmlRoot = this.xmlComponent.getRoot();
            // A pending FOCUS name on the root redirects focus once to that element.
            KXMLComponent xmlFocusElement = (xmlRoot == null || xmlRoot.getAttribute(KXMLAttribute.FOCUS) == null ? null
                                              : xmlRoot.getXMLComponent(xmlRoot.getAttribute(KXMLAttribute.FOCUS)));
            if (xmlFocusElement != null) {
                // Cleared before requestFocus so the focusGained caused by that request finds no
                // pending target and does not redirect again.
                xmlRoot.setAttribute(KXMLAttribute.FOCUS, null);
                xmlFocusElement.requestFocus();
            }
        }
    }

    public void focusLost(FocusEvent e) {
        if (this.xmlComponent != null && checkTypeColor(this.xmlComponent.getAttribute(KXMLAttribute.TYPE)) && e != null && e.getSource() instanceof JPanel) {
            ((JPanel) e.getSource()).setBorder(BorderFactory.createRaisedBevelBorder());
        }
    }


    /* ----- KeyListener ----------------------------------------------- */
    public void keyPressed(KeyEvent e) {
        // Only unconsumed presses are handled and marked in bKeyPressed, which the
        // Enter-on-release path of keyReleased requires.
        if (e != null && !e.isConsumed()) {
            // True when this Enter or Escape only closes an open combo popup, so keyReleased
            // swallows the matching release instead of closing the dialog or firing the default
            // button.
            this.bComboPopUpClose = (e.getSource() instanceof JComboBox &&
                ((e.getKeyCode() == KeyEvent.VK_ENTER) ||
                 (e.getKeyCode() == KeyEvent.VK_ESCAPE)) &&
                ((JComboBox) e.getSource()).isPopupVisible());
            // Multi-line text components keep Enter for themselves.
            if (e.getKeyCode() == KeyEvent.VK_ENTER && !(e.getSource() instanceof JTextArea) && !(e.getSource() instanceof JEditorPane)) {
                // A text component whose parent is a combo is its editor; Enter commits the typed
                // text via actualizeValue and is consumed.
                if (e.getSource() instanceof JTextComponent && ((JTextComponent) e.getSource()).getParent() instanceof JComboBox) {
                    if (this.xmlComponent != null) {
                        this.xmlComponent.actualizeValue();
                    }
                    e.consume();
                } else if (e.getSource() instanceof JButton && !KXMLComponent.isEnterOnRelease()) {
                    // Unless Enter is evaluated on release, a focused button is clicked on press.
                    e.consume();
                    ((JButton) e.getSource()).doClick();
                } else if (e.getSource() instanceof JPanel && !KXMLComponent.isEnterOnRelease()) {
                    // Only a panel typed Color reacts; other panels let the press through.
                    if (this.xmlComponent != null && checkTypeColor(this.xmlComponent.getAttribute(KXMLAttribute.TYPE))) {
                        e.consume();
                        showColorChooseDialog(e.getComponent());
                    }
                } else if ((!(e.getSource() instanceof AbstractButton) || e.getSource() instanceof JCheckBox || e.getSource() instanceof JRadioButton) &&
                           !this.bComboPopUpClose && !KXMLComponent.isEnterOnRelease() && enterDefaultButton()) {
                    // Text fields, combos, check boxes and radio buttons, but not plain buttons,
                    // fire the default button; the press is consumed only if enterDefaultButton
                    // clicked something, and never when it just closed a combo popup.
                    e.consume();
                }
            }
            // Taste als gedrueckt merken
            this.bKeyPressed = true;
        }
    }

    public void keyReleased(KeyEvent e) {
        // Three stages: combo rules for Enter and Escape, dialog-wide Escape, then, unless
        // bNoMoreReact is set, arrow-key focus moves on buttons and the Enter-on-release actions.
        if (e != null && !e.isConsumed()) {
            boolean bNoMoreReact = false;
            if (e.getSource() instanceof JComboBox) {
                // The press only closed the popup, so the release is swallowed and the flag reset.
                if (this.bComboPopUpClose) {
                    e.consume();
                    this.bComboPopUpClose = false;
                    bNoMoreReact = true;
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && !((JComboBox) e.getSource()).isPopupVisible()) {
                    // Escape with the popup already closed cancels the dialog when close-on-escape
                    // is on, and is consumed either way.
                    if (KXMLComponent.isCloseOnEscape()) {
                        this.xmlComponent.getRoot().closeDialog(KXMLComponent.CANCEL);
                    }
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER && !((JComboBox) e.getSource()).isPopupVisible()) {
                    // Resetting bKeyPressed keeps the Enter-on-release block below from firing
                    // again for this same release.
                    this.bKeyPressed = false;
                    // Falls back to closing with OK when no default button could be clicked.
                    if (!(enterDefaultButton())) {
                        this.xmlComponent.getRoot().closeDialog(KXMLComponent.OK);
                    }
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER || (e.getKeyCode() == KeyEvent.VK_ESCAPE &&
                                                                   ((JComboBox) e.getSource()).isPopupVisible())) {
                    // Enter with an open popup, or Escape with an open popup, goes through
                    // actionPerformed with an empty command and is consumed.
                    this.actionPerformed(new ActionEvent(e.getSource(), e.getKeyCode(), ""));
                    e.consume();
                }
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && KXMLComponent.isCloseOnEscape()) {
                // Outside combos Escape cancels the dialog and ends processing of this release.
                this.xmlComponent.getRoot().closeDialog(KXMLComponent.CANCEL);
                e.consume();
                bNoMoreReact = true;
            }
            // wenn das Event noch nicht abschliessend behandelt wurde
            if (!(bNoMoreReact)) {
                // wenn das Drueck unterer und Pfeil rechts sind -> zum naechsten Element springen
                if (!(e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_RIGHT)) {
                    // wenn das Drueck oberer und Pfeil links sind -> zum vorgaenger Element springen
                    if (!(e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_LEFT)) {
                        // ENTER beim Loslassen auswerten, wenn die Taste vorher gedrueckt wurde
                        if (e.getKeyCode() == KeyEvent.VK_ENTER && KXMLComponent.isEnterOnRelease() && this.bKeyPressed) {
                            // bKeyPressed is true only if this listener saw an unconsumed press
                            // since the last release, so a release without its own press does
                            // nothing.
                            this.bKeyPressed = false;
                            if (e.getSource() instanceof JButton) {
                                e.consume();
                                ((JButton) e.getSource()).doClick();
                            } else if (e.getSource() instanceof JPanel) {
                                // A panel always consumes the release; a color field opens the
                                // chooser, any other panel fires the default button.
                                e.consume();
                                if (this.xmlComponent != null && checkTypeColor(this.xmlComponent.getAttribute(KXMLAttribute.TYPE))) {
                                    showColorChooseDialog(e.getComponent());
                                } else {
                                    enterDefaultButton();
                                }
                            } else if (!(e.getSource() instanceof JTextArea) && !(e.getSource() instanceof JEditorPane)) {
                                // Other components, except multi-line text, fire the default
                                // button and consume only if one was clicked.
                                if (enterDefaultButton()) {
                                    e.consume();
                                }
                            }
                        }
                    } else {
                        if (e.getSource() instanceof AbstractButton) {
                            // Up and Left move focus backward from buttons.
                            e.getComponent().transferFocusBackward();
                        }
                    }
                } else {
                    if (e.getSource() instanceof AbstractButton) {
                        // Down and Right move focus forward from buttons.
                        e.getComponent().transferFocus();
                    }
                }
            }
        }
        // Cleared after every release, consumed or not, so each Enter-on-release needs a fresh
        // press.
        this.bKeyPressed = false;
    }

    public void keyTyped(KeyEvent e) {}


    /* ----- MouseListener --------------------------------------------- */
    public void mouseClicked(MouseEvent e) {
        // Only an unconsumed double click, click count 2, on a panel is considered.
        if (this.xmlComponent != null && e != null && !e.isConsumed() && e.getClickCount() == 2 && e.getSource() instanceof JPanel) {
            // Farbfeld bei Doppelklick
            String sEnabled = this.xmlComponent.getAttribute(KXMLAttribute.ENABLED);
            // A missing ENABLED attribute counts as enabled; otherwise KConversion.parseBoolean
            // decides.
            if (checkTypeColor(this.xmlComponent.getAttribute(KXMLAttribute.TYPE)) &&
                (sEnabled == null || KConversion.parseBoolean(sEnabled))) {
                Component comp = e.getComponent();
                showColorChooseDialog(comp);
                // Focus is pulled back to the field after the modal chooser closes, if it lacks
                // it.
                if (comp != null && !(comp.hasFocus())) {
                    comp.requestFocus();
                }
                e.consume();
            }
        }
    }

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}


    /* ----- Privates -------------------------------------------------- */

    /**
     * Methode prueft ob der Typ der Farbanzeige ist
     *
     * @param sType Typbezeichnung
     * @return true/false
     */
    private boolean checkTypeColor(String sType) {
        // Exact, case-sensitive match, so only the type value Color marks a color field.
        return (sType != null && "Color".equals(sType));
    }

    /**
     * Methode fuer Defaultbutton
     *
     * @return ok/failed weil es das nicht gibt
     */
    private boolean enterDefaultButton() {
        // Order: the DEFAULTBUTTON name looked up from the root, then among the dialog buttons,
        // then the first dialog button; e.g. with DEFAULTBUTTON unset and dialog buttons Ok and
        // Cancel, Ok is clicked and true returned. Needs xmlComponent and its root set.
        KXMLComponent xmlRoot = this.xmlComponent.getRoot();
        KXMLComponent xmlButton = null;
        String sDefaultButton = xmlRoot.getAttribute(KXMLAttribute.DEFAULTBUTTON);
        if (sDefaultButton != null) {
            xmlButton = xmlRoot.getXMLComponent(sDefaultButton);
            // The dialog-button container is searched only when the root lookup failed.
            KXMLComponent xmlButtons = (xmlButton == null ? xmlRoot.getXMLDialogButtons() : null);
            if (xmlButtons != null) {
                xmlButton = xmlButtons.getXMLComponent(sDefaultButton);
            }
        }
        // wenn nix zu klickendes da dann immer auf den ersten Dialogbutton
        KXMLComponent xmlButtons = (xmlButton == null ? xmlRoot.getXMLDialogButtons() : null);
        if (xmlButtons != null && xmlButtons.getChildCount() > 0) {
            xmlButton = xmlButtons.getChildAt(0);
        }
        boolean bRes = false;
        // True only if the resolved element's Swing component is an AbstractButton; a found
        // element of another kind yields false with no fallback.
        if (xmlButton != null && xmlButton.getMyComponent() instanceof AbstractButton) {
            bRes = true;
            ((AbstractButton) xmlButton.getMyComponent()).doClick();
        }
        return bRes;
    }

    /**
     * Anzeige des Farbauswahl Dialogs
     *
     * @param comp Komponente
     */
    private void showColorChooseDialog(Component comp) {
        if (comp != null && this.xmlComponent != null) {
            Color col = comp.getBackground();
            KXMLComponent xmlRoot = this.xmlComponent.getRoot();
            String sTitle = this.xmlComponent.getPrimaryKey();
            Color color = col;
            if (xmlRoot != null) {
                // One chooser is shared by all listeners and reused across dialogs; it is preset
                // to the field's current background each time.
                if (colChooser == null) {
                    colChooser = new JColorChooser();
                }
                colChooser.setColor(col);
                // Modal dialog owned by the root's component, titled via KProps with the element's
                // primary key; this object is the OK listener and no cancel listener is set.
                JDialog dlg = JColorChooser.createDialog(
                    xmlRoot.getMyComponent(),
                    KProps.getProperty(sTitle),
                    true,
                    colChooser,
                    this,
                    null);
                dlg.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                // Lets componentHidden dispose the dialog once it is hidden.
                dlg.addComponentListener(this);
                // Both flags are set just before the blocking setVisible, so actionPerformed
                // treats only this chooser's OK as a confirmation.
                this.bOk = false;
                this.bShowColorChooser = true;
                // Blocks until the modal dialog is hidden by OK, Cancel or closing.
                dlg.setVisible(true);
                this.bShowColorChooser = false;
                // Without a confirmed OK the color is null, so cancelling changes nothing.
                color = (this.bOk ? colChooser.getColor() : null);
                dlg.removeComponentListener(this);
                dlg.dispose();
            }
            // Value and background are written only when the chosen color differs from the old
            // background; picking the same color again leaves the component untouched.
            if (color != null && !(color.equals(col))) {
                this.xmlComponent.setValue(color);
                comp.setBackground(color);
            }
        }
    }
}
// EOC
