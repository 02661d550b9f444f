/*
 * Marks objects that can be told to dispose themselves.
 */
package ag.kern.xml;

public interface IXMLDisposable {
    public void dispose();
}
