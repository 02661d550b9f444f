/*
 * Exposes one AWT Component of the implementor as a dialog parent.
 */
package ag.kern.xml;

import java.awt.Component;

public interface IXMLDialogParent {
    public Component getMyComponent();
}
