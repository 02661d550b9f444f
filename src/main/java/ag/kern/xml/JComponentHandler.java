/*
 * Base for handlers that turn a KXMLComponent into a Swing component. A subclass supplies
 * createComponent and getShortName. initializeComponent applies border, label layout, enabled
 * state, listeners and font, and returns the outermost container to place in the form, possibly a
 * panel around the component. redrawValue pushes the value into the component, actualizeValue
 * reads it back, and dispose strips the listeners again.
 */
package ag.kern.xml;

import ag.kern.data.KConversion;
import ag.kern.design.KProps;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.EventListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public abstract class JComponentHandler {

    /**
     * Copies component state into the model; the result says whether the value is acceptable,
     * which the combo handler uses for required fields. The base copies nothing.
     */
    public boolean actualizeValue(Component component, KXMLComponent xmlComponent) {
        return true;
    }

    public abstract Component createComponent();

    /**
     * Removes every key, mouse, focus, component and property change listener found on the
     * component, including ones this handler did not add. A null component is ignored.
     */
    public void dispose(Component component) {
        EventListener[] listeners;
        int size;
        if (component != null) {
            listeners = component.getListeners(KeyListener.class);
            size = listeners == null ? 0 : listeners.length;
            for (int i = 0; i < size; i++) {
                component.removeKeyListener((KeyListener) listeners[i]);
            }

            listeners = component.getListeners(MouseListener.class);
            size = listeners == null ? 0 : listeners.length;
            for (int i = 0; i < size; i++) {
                component.removeMouseListener((MouseListener) listeners[i]);
            }

            listeners = component.getListeners(FocusListener.class);
            size = listeners == null ? 0 : listeners.length;
            for (int i = 0; i < size; i++) {
                component.removeFocusListener((FocusListener) listeners[i]);
            }

            listeners = component.getListeners(ComponentListener.class);
            size = listeners == null ? 0 : listeners.length;
            for (int i = 0; i < size; i++) {
                component.removeComponentListener((ComponentListener) listeners[i]);
            }

            listeners = component.getListeners(PropertyChangeListener.class);
            size = listeners == null ? 0 : listeners.length;
            for (int i = 0; i < size; i++) {
                component.removePropertyChangeListener((PropertyChangeListener) listeners[i]);
            }
        }
    }

    /**
     * A non-null container is wrapped and returned in place of the component; subclasses pass the
     * component itself. A component that is not a JComponent gets no configuration, and container
     * is returned as is.
     */
    public Container initializeComponent(Component component, KXMLComponent xmlComponent, Container container, KXMLComponentListener keyListener, Object actions) {
        Container returnValue;
        if (component instanceof JComponent) {
            JComponent jComponent = (JComponent) component;
            returnValue = container == null ? jComponent : container;
            String name = xmlComponent.getAttribute(KXMLAttribute.BORDER);
            if (name != null) {
                // The title is looked up in KProps under the BORDER value.
                TitledBorder border = BorderFactory.createTitledBorder(null, KProps.getProperty(name));
                if (KXMLComponent.getGlobalFont() != null) {
                    border.setTitleFont(KXMLComponent.getGlobalFont());
                }
                jComponent.setBorder(border);
            }

            name = xmlComponent.getAttribute(KXMLAttribute.TYPE);
            if (name != null) {
                JPanel panel = null;
                // default.BorderLayout stacks the label above the control; default puts them side
                // by side in two equal grid columns; any other TYPE adds no wrapper.
                if ("default.BorderLayout".equals(name)) {
                    panel = new JPanel();
                    panel.setLayout(new BorderLayout(4, 4));
                    panel.add(createLabel(xmlComponent, component), BorderLayout.NORTH);
                    panel.add(returnValue, BorderLayout.CENTER);
                } else if ("default".equals(name)) {
                    JComponent upper = new JPanel();
                    upper.setLayout(new GridLayout(1, 2));
                    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    left.setOpaque(false);
                    left.add(createLabel(xmlComponent, component));
                    upper.add(left);
                    final JPanel right;
                    // Without COLUMNS, text fields and combo boxes sit at the north of a
                    // BorderLayout panel, keeping their preferred height instead of filling the
                    // grid cell; other controls fill the cell. With COLUMNS the control sits in a
                    // left-aligned flow panel.
                    if (xmlComponent.getAttribute(KXMLAttribute.COLUMNS) == null) {
                        if ((component instanceof JTextField) || (component instanceof JComboBox)) {
                            right = new JPanel(new BorderLayout(4, 4));
                            right.setOpaque(false);
                            right.add(returnValue, BorderLayout.NORTH);
                            upper.add(right);
                        } else {
                            upper.add(returnValue);
                        }
                    } else {
                        right = new JPanel(new FlowLayout(FlowLayout.LEFT));
                        right.setOpaque(false);
                        right.add(returnValue);
                        upper.add(right);
                    }
                    // Example: a JTextField with TYPE default and no COLUMNS ends up as
                    // panel(north: grid[flow[label], border(north: field)]).
                    panel = new JPanel(new BorderLayout(4, 4));
                    upper.setOpaque(false);
                    panel.add(upper, BorderLayout.NORTH);
                }

                if (panel != null) {
                    panel.setOpaque(false);
                    returnValue = panel;
                }
            }
            name = xmlComponent.getAttribute(KXMLAttribute.FLOWLAYOUT);
            if (name != null) {
                FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
                // An existing panel wrapper gets the flow layout itself; a bare component is
                // wrapped in a new left-aligned flow panel.
                if (returnValue instanceof JPanel) {
                    ((JPanel) returnValue).setLayout(layout);
                } else {
                    JPanel panel = new JPanel(layout);
                    panel.setOpaque(false);
                    panel.add(returnValue);
                    returnValue = panel;
                }
            }
            // ===============================
            // Init. Value
            // ===============================
            redrawInitValue(component, xmlComponent);
            // ===============================
            // Enable
            // ===============================
            name = xmlComponent.getAttribute(KXMLAttribute.ENABLED);
            // ENABLED is applied to the component only; createLabel reads it separately for the
            // caption.
            if (name != null) {
                component.setEnabled(KConversion.parseBoolean(name));
            }
            // ===============================
            // Listener
            // ===============================
            component.addKeyListener(keyListener);
            // keyListener is registered for focus events as well as key events.
            component.addFocusListener(keyListener);
            // Each interface is checked on its own, so one actions object can receive several
            // kinds of events.
            if (actions instanceof ComponentListener) {
                component.addComponentListener((ComponentListener) actions);
            }
            if (actions instanceof MouseListener) {
                component.addMouseListener((MouseListener) actions);
            }
            if (actions instanceof PropertyChangeListener) {
                component.addPropertyChangeListener((PropertyChangeListener) actions);
            }
            if (actions instanceof FocusListener) {
                component.addFocusListener((FocusListener) actions);
            }
            if (actions instanceof KeyListener) {
                component.addKeyListener((KeyListener) actions);
            }
            
            name = xmlComponent.getAttribute(KXMLAttribute.BOXLAYOUT);
            // Applies only when the result is a panel; X_AXIS selects horizontal layout, any other
            // value vertical.
            if (name != null && (returnValue instanceof JPanel)) {
                returnValue.setLayout(new BoxLayout(returnValue, "X_AXIS".equals(name) ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
            }
            
            // Wraps the result once more at the south of a new panel.
            if (xmlComponent.getAttribute(KXMLAttribute.BORDERLAYOUT) != null) {
                JPanel panel = new JPanel(new BorderLayout(4, 4));
                panel.add(returnValue, BorderLayout.SOUTH);
                returnValue = panel;
            }
            setFont(jComponent, xmlComponent);
        } else {
            returnValue = container;
        }

        return returnValue;
    }

    public abstract String getShortName();

    protected boolean hasLabelWithColon(KXMLComponent component) {
        return false;
    }

    /**
     * Pushes the model value into the component; the base does nothing and reports true.
     */
    public boolean redrawValue(Component component, KXMLComponent xmlComponent) {
        return true;
    }

    /**
     * Hook run once from initializeComponent after wrapping; the button handler empties it because
     * it draws the value earlier.
     */
    protected void redrawInitValue(Component component, KXMLComponent xmlComponent) {
        redrawValue(component, xmlComponent);
    }

    /**
     * Returns whether the global font was applied, so callers can fall back to another font when
     * none is set.
     */
    protected final boolean setFont(Component component, KXMLComponent xmlComponent) {
        boolean result = false;
        if (component != null && KXMLComponent.getGlobalFont() != null) {
            component.setFont(KXMLComponent.getGlobalFont());
            result = true;
        }
        return result;
    }

    /**
     * Builds the caption for the TYPE layouts: KProps text under the label key plus an optional
     * colon, the global font, the ENABLED state and a mnemonic.
     */
    private JLabel createLabel(KXMLComponent xmlComponent, Component component) {
        String name = xmlComponent.getLabel();
        JLabel label = new JLabel(KProps.getProperty(name) + (hasLabelWithColon(xmlComponent) ? ":" : ""));
        setFont(label, xmlComponent);
        String enable = xmlComponent.getAttribute(KXMLAttribute.ENABLED);
        if (enable != null) {
            label.setEnabled(KConversion.parseBoolean(enable));
        }

        char shortKey = KProps.getCharProperty(name);
        if (shortKey > 0) {
            label.setDisplayedMnemonic(shortKey);
        }

        // Required fields get a bold caption; deriving from the current font keeps the family and
        // size already set.
        if (KConversion.parseBoolean(xmlComponent.getAttribute(KXMLAttribute.NOTNECESSARY)) == false) {
            label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
        }
        // Linking the label lets its mnemonic move focus to the component.
        label.setLabelFor(component);
        return label;
    }

}
