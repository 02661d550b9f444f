/*
 * Builds and syncs JComboBox controls against a KXMLComponent whose value is either a selected
 * index (Integer) or the selected item. initializeComponent loads items from the data vector,
 * fixes the size, selects the start value and wires listeners. redrawValue can reload items when
 * CHANGETYPE is present, then reselects. actualizeValue writes the selection back, first adding
 * newly typed text of an editable box to the list.
 */
package ag.kern.xml;

import ag.kern.data.KConversion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class JComboBoxHandler extends JComponentHandler {
    @Override
    public final boolean actualizeValue(Component component, KXMLComponent xmlComponent) {
        boolean enabled = true;
        JComboBox comboBox = component instanceof JComboBox ? (JComboBox) component : null;
        // For an editable box the typed text is turned into a list item, so the selection read
        // below reflects it.
        if (comboBox != null && comboBox.isEditable() && comboBox.getEditor() != null) {
            boolean found;
            String item = KConversion.valueOf(comboBox.getEditor().getItem()).trim();
            int i = 0;
            // Matching uses String.equals, so only items equal to the trimmed text as Strings
            // count; the first match is selected.
            for (found = false; i < comboBox.getItemCount(); i++) {
                if (item.equals(comboBox.getItemAt(i))) {
                    comboBox.setSelectedIndex(i);
                    comboBox.getEditor().setItem(item);
                    found = true;
                    break;
                }
            }
            // New text goes to index 0, so typed entries appear newest first; the search above
            // keeps repeats out.
            if (found == false) {
                comboBox.insertItemAt(item, 0);
                comboBox.setSelectedItem(item);
            }
        }
        if (comboBox != null) {
            // A disabled box keeps the previous value. An Integer value stays an index: picking
            // the third item stores 2; otherwise the item itself is stored.
            if (comboBox.isEnabled()) {
                xmlComponent.setValue(xmlComponent.getValue() instanceof Integer ? comboBox.getSelectedIndex() : comboBox.getSelectedItem());
            }

            // Reports false only when the value is null and NOTNECESSARY does not parse as true.
            enabled = KConversion.parseBoolean(xmlComponent.getAttribute(KXMLAttribute.NOTNECESSARY)) || xmlComponent.getValue() != null;
        }
        return enabled;
    }

    @Override
    public Component createComponent() {
        return new JComboBox();
    }

    @Override
    public String getShortName() {
        return "ComboBox";
    }

    @Override
    public final Container initializeComponent(Component component, KXMLComponent xmlComponent, Container container, KXMLComponentListener keyListener, Object actions) {
        Container result;
        if (component instanceof JComboBox) {
            JComboBox comboBox = (JComboBox) component;
            comboBox.setActionCommand(xmlComponent.getPrimaryKey());
            Object data = xmlComponent.getDataVector();
            // A Vector is handed to the model as is, so model and data vector share it; other
            // Lists are copied.
            if (data instanceof List) {
                comboBox.setModel(new DefaultComboBoxModel(data instanceof Vector ? (Vector) data : new Vector((List) data)));
            }

            // Fixes minimum and maximum at the preferred size computed from the loaded items.
            comboBox.setMaximumSize(comboBox.getPreferredSize());
            comboBox.setMinimumSize(comboBox.getPreferredSize());
            comboBox.setPreferredSize(comboBox.getPreferredSize());

            Object value = xmlComponent.getValue();
            if (value instanceof Integer) {
                int i = ((Integer) value).intValue();
                if (i < comboBox.getItemCount()) {
                    comboBox.setSelectedIndex(i);
                }
            } else if (value != null) {
                comboBox.setSelectedItem(value);
            }
            // Widens the preferred size to 300 pixels while keeping the item-based height; the
            // minimum and maximum set above stay as they were.
            comboBox.setPreferredSize(new Dimension(300, comboBox.getPreferredSize().height));

            result = super.initializeComponent(component, xmlComponent, comboBox, keyListener, actions);
            // An action listener takes precedence; an item listener is added only when actions is
            // not an ActionListener.
            if (actions instanceof ActionListener) {
                comboBox.addActionListener((ActionListener) actions);
            } else if (actions instanceof ItemListener) {
                comboBox.addItemListener((ItemListener) actions);
            }
        } else {
            result = super.initializeComponent(component, xmlComponent, container, keyListener, actions);
        }

        return result;
    }

    @Override
    protected boolean hasLabelWithColon(KXMLComponent component) {
        return true;
    }

    @Override
    public final boolean redrawValue(Component component, KXMLComponent xmlComponent) {
        if (component instanceof JComboBox) {
            JComboBox comboBox = (JComboBox) component;
            // Items are rebuilt only when CHANGETYPE is present; a null data vector empties the
            // box, while a non-List value leaves the model untouched.
            if (xmlComponent.getAttribute(KXMLAttribute.CHANGETYPE) != null) {
                Vector dataVector = null;
                Object object = xmlComponent.getDataVector();
                if (object instanceof Vector) {
                    dataVector = (Vector) object;
                } else if (object instanceof List) {
                    dataVector = new Vector((List) object);
                } else if (object == null) {
                    dataVector = new Vector();
                }

                if (dataVector != null) {
                    comboBox.setModel(new DefaultComboBoxModel(dataVector));
                    String enable = xmlComponent.getAttribute(KXMLAttribute.ENABLED);
                    // An empty list disables the box even when ENABLED is absent or true.
                    comboBox.setEnabled(dataVector.isEmpty() == false && (enable == null || KConversion.parseBoolean(enable)));
                }
            }
            if (comboBox.getItemCount() > 0) {
                Object value = xmlComponent.getValue();
                if (value instanceof Integer) {
                    if (((Integer) value).intValue() < comboBox.getItemCount()) {
                        comboBox.setSelectedIndex(((Integer) value).intValue());
                    }
                } else if (value == null && comboBox.getItemCount() > 0) {
                    comboBox.setSelectedIndex(0);
                    xmlComponent.setValue(comboBox.getSelectedItem());
                } else if (value != null) {
                    comboBox.setSelectedItem(value);
                }
                if (comboBox.isEditable()) {
                    comboBox.getEditor().setItem(comboBox.getSelectedItem());
                }
            }
        }
        return super.redrawValue(component, xmlComponent);
    }
}
