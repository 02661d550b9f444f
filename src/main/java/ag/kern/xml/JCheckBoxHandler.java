/*
 * Supplies a JCheckBox under the short name CheckBox; labelling, grouping and selection sync come
 * from AbstractButtonHandler.
 */
package ag.kern.xml;

import java.awt.Component;

import javax.swing.JCheckBox;

public class JCheckBoxHandler extends AbstractButtonHandler {

    @Override
    public Component createComponent() {
        return new JCheckBox();
    }

    @Override
    public String getShortName() {
        return "CheckBox";
    }

}
