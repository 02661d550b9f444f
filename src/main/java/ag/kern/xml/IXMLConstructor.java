/*
 * Factory creating an object from a class name and a KXMLComponent.
 */
package ag.kern.xml;

public interface IXMLConstructor {
    public Object createObject(String className, KXMLComponent xmlComponent);

}
