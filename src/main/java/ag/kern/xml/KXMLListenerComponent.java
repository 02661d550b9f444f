/*
 * Applies the one-shot CLICK and FOCUS attributes of an XML-built dialog. When the dialog is
 * shown, the CLICK element is clicked if it is a button and the FOCUS element gets focus; when the
 * dialog gains focus, a still-pending FOCUS element receives it. Each attribute is cleared after
 * use, so it acts once per setting.
 */
package ag.kern.xml;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractButton;

/**
 * <p/>Title: KXMLListenerComponent</p>
 * <p/>Description: ComponentListener fuer KXMLComponent</p>
 */
public final class KXMLListenerComponent implements ComponentListener, FocusListener {

    /**
     * die zugehoerige KXML-Component
     */
    private KXMLComponent xmlDialog = null;

    /**
     * Ctor
     *
     * @param _xmlDialog die zugehoerige KXML-Component
     */
    public KXMLListenerComponent(KXMLComponent _xmlDialog) {
        this.xmlDialog = _xmlDialog;
    }

    /**
     * Methode zum loeschen der Ressourcen
     */
    public void dispose() {
        // Afterwards both handlers skip all work.
        this.xmlDialog = null;
    }

    /* ----- ComponentListener ----------------------------------------- */
    public void componentHidden(ComponentEvent e) {}

    public void componentMoved(ComponentEvent e) {}

    public void componentResized(ComponentEvent e) {}

    public void componentShown(ComponentEvent e) {
        // Button der Defaultaktion anclicken
        if (this.xmlDialog != null) {
            KXMLComponent xmlClickElement = this.xmlDialog.getXMLComponent(this.xmlDialog.getAttribute(KXMLAttribute.CLICK));
            // The CLICK target is clicked only if its Swing component is an AbstractButton; other
            // kinds are skipped.
            if (xmlClickElement != null && xmlClickElement.getMyComponent() instanceof AbstractButton) {
                ((AbstractButton) xmlClickElement.getMyComponent()).doClick();
            }
            KXMLComponent xmlFocusElement = this.xmlDialog.getXMLComponent(this.xmlDialog.getAttribute(KXMLAttribute.FOCUS));
            if (xmlFocusElement != null) {
                xmlFocusElement.requestFocus();
            }
            // Both are cleared even when their targets were not found, so a stale name does not
            // act at the next showing.
            this.xmlDialog.setAttribute(KXMLAttribute.CLICK, null);
            this.xmlDialog.setAttribute(KXMLAttribute.FOCUS, null);
        }
    }


    /* ----- FocusListener --------------------------------------------- */
    public void focusGained(FocusEvent e) {
        // Focus an das gewuenschte Element weiterreichen
        if (this.xmlDialog != null && this.xmlDialog.getAttribute(KXMLAttribute.FOCUS) != null) {
            KXMLComponent xmlFocusElement = this.xmlDialog.getXMLComponent(this.xmlDialog.getAttribute(KXMLAttribute.FOCUS));
            if (xmlFocusElement != null) {
                xmlFocusElement.requestFocus();
            }
            // Cleared after forwarding so later focus gains of the dialog keep their normal owner.
            this.xmlDialog.setAttribute(KXMLAttribute.FOCUS, null);
        }

    }

    public void focusLost(FocusEvent e) {}

}
// EOC
