/*
 * Configures Swing buttons from a KXMLComponent and keeps its value in step with the button's
 * selected state. initializeComponent sets the command, text, mnemonic and group, draws the value
 * once, then passes the button to the base class for wrapping and listeners. redrawValue pushes
 * the value onto the button and actualizeValue reads it back. Buttons naming the same group share
 * one ButtonGroup held in static state until clearButtonGroups is called.
 */
package ag.kern.xml;

import ag.kern.data.KConversion;
import ag.kern.design.KProps;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

public abstract class AbstractButtonHandler extends JComponentHandler {

    /**
     * Maps each group name to its ButtonGroup across every handler instance, so buttons with equal
     * BUTTONGROUP names become mutually exclusive, even if they were built separately, until the
     * map is cleared.
     */
    private static final Map RADIOBUTTONS = new HashMap();

    /**
     * Empties the group registry so later buttons start new groups instead of joining ones from an
     * earlier build.
     */
    public static final void clearButtonGroups() {
        RADIOBUTTONS.clear();
    }

    @Override
    public final boolean actualizeValue(Component component, KXMLComponent xmlComponent) {
        if (component instanceof AbstractButton) {
            xmlComponent.setValue(((AbstractButton) component).isSelected());
        }
        return true;
    }

    @Override
    public void dispose(Component component) {
        super.dispose(component);

        // The base dispose leaves action listeners in place, so they are collected here and
        // removed one by one.
        ActionListener[] listeners = component == null ? null : (ActionListener[]) component.getListeners(ActionListener.class);
        int size = listeners == null ? 0 : listeners.length;

        if (size > 0 && (component instanceof AbstractButton)) {
            AbstractButton button = (AbstractButton) component;
            for (int i = 0; i < size; i++) {
                button.removeActionListener(listeners[i]);
            }
        }
    }

    @Override
    public Container initializeComponent(Component component, KXMLComponent xmlComponent, Container container, KXMLComponentListener keyListener, Object actions) {
        final Container result;
        if (component instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) component;
            String command = xmlComponent.getPrimaryKey();
            button.setActionCommand(command);
            button.setText(KProps.getProperty(command));

            // A zero character means no mnemonic is configured for the command key.
            char shortKey = KProps.getCharProperty(command);
            if (shortKey > 0) {
                button.setMnemonic(shortKey);
            }

            String name = xmlComponent.getAttribute(KXMLAttribute.BUTTONGROUP);
            if (name != null) {
                ButtonGroup group = (ButtonGroup) RADIOBUTTONS.get(name);
                if (group == null) {
                    group = new ButtonGroup();
                    RADIOBUTTONS.put(name, group);
                }
                group.add(button);
            }

            // Seeding FALSE gives redrawValue a Boolean to parse when the value starts empty.
            if (xmlComponent.getValue() == null) {
                xmlComponent.setValue(Boolean.FALSE);
            }
            redrawValue(component, xmlComponent);

            result = super.initializeComponent(component, xmlComponent, button, keyListener, actions);
            if (actions instanceof ActionListener) {
                button.addActionListener((ActionListener) actions);
            }
        } else {
            result = super.initializeComponent(component, xmlComponent, container, keyListener, actions);
        }

        return result;
    }

    /**
     * Left empty because initializeComponent already calls redrawValue itself; the base call would
     * draw the value a second time.
     */
    @Override
    protected final void redrawInitValue(Component component, KXMLComponent xmlComponent) {
    }

    @Override
    public boolean redrawValue(Component component, KXMLComponent xmlComponent) {
        boolean enabled = super.redrawValue(component, xmlComponent);
        if (component instanceof AbstractButton) {
            ((AbstractButton) component).setSelected(KConversion.parseBoolean(xmlComponent.getValue()));
        }
        return enabled;
    }
}
