package ag.kern.xml;

import java.awt.Component;

/**
 * This class adds displaying possibilities to normal Components.
 */
public final class KXMLComponentDecorator
        implements IXMLDialogParent {
    /**
     * Lets any plain Component serve as the dialog parent for KXMLComponent.show, which walks up
     * from it to find the owning dialog or frame.
     */
    private transient Component comXML;

    /**
     * Constructor, envelopping a JComponent.
     *
     * @param comXML Java-context-JComponent.
     */
    public KXMLComponentDecorator(Component comXML) {
        this.comXML = comXML;
    }

    /**
     * Changes the component of this dialog-decorator.
     *
     * @param comXML New java-context-JComponent.
     */
    public void setMyComponent(Component comXML) {
        this.comXML = comXML;
    }

    /**
     * Gets the component of this decorator.
     *
     * @return Java-context-JComponent.
     */
    @Override
    public Component getMyComponent() {
        return comXML;
    }
}
