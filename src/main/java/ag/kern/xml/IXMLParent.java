/*
 * Callbacks that take a KXMLComponent, through apply and putValues.
 */
package ag.kern.xml;

public interface IXMLParent {
    public void apply(KXMLComponent xmlComponent);
    public void putValues(KXMLComponent xmlComponent);
}
