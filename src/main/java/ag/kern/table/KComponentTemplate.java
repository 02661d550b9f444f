/*
 * Wraps a given AWT component as a named sub-template that offers no button model and ignores
 * picture text; dispose drops the component reference before the base dispose runs.
 */
package ag.kern.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public final class KComponentTemplate extends AbstractSubTemplate {
    private Component comTemplate;

    public KComponentTemplate(String sName, Component comL) {
        super(sName);
        comTemplate = comL;
    }

    public Component getComponent() {
        return comTemplate;
    }

    public KTemplateButtonModel getModel() {
        return null;
    }

    public void setPictureText(int iIndex, String sText) {
    }

    protected void dispose(Container conL, ActionListener aclL, KeyListener kelClient) {
        if (comTemplate != null)
            comTemplate = null;

        super.dispose(conL, aclL, kelClient);
    }
    
}
