/*
 * Configures a JLabel whose text is the KXMLComponent label wrapped in HTML, with an optional
 * UIManager icon and top alignment, then lets the base class wrap it and add listeners.
 */
package ag.kern.xml;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public final class JLabelHandler extends JComponentHandler {

    public JLabelHandler() {
        super();
    }

    @Override
    public Component createComponent() {
        return new JLabel();
    }

    @Override
    public String getShortName() {
        return "Label";
    }

    @Override
    public Container initializeComponent(Component component, KXMLComponent xmlComponent, Container container, KXMLComponentListener keyListener, Object actions) {
        redrawValue(component, xmlComponent);
        Container preliminary = component instanceof JLabel ? (JLabel) component : container;
        if (component instanceof JLabel) {
            JLabel label = (JLabel) preliminary;
            String hint = xmlComponent.getAttribute(KXMLAttribute.ICON);
            if (hint != null) {
                label.setIcon(UIManager.getIcon(hint));
            }
            hint = xmlComponent.getAttribute(KXMLAttribute.VERTICALALIGNMENT);
            // Only TOP is recognised; other values keep the default alignment.
            if (hint != null && "TOP".equals(hint)) {
                label.setVerticalAlignment(SwingConstants.TOP);
            }

            hint = xmlComponent.getLabel();
            // The label string is used as is, without a KProps lookup, and wrapped in html/body,
            // so markup in it is rendered.
            label.setText("<html><body>" + hint + "</body></html>");
            
            preliminary = label;
        }

        // Passing the label as container makes the base wrap and return the label itself.
        return super.initializeComponent(component, xmlComponent, preliminary, keyListener, actions);
    }
}
