/*
 * Creates a new element from its name, attributes and parents.
 */
package ag.kern.xml;

import java.util.Properties;
import java.util.Stack;

public interface IXMLCreator {
    public Object createNewElement(Stack parents, String name, Properties attrs) throws InstantiationException;
}
