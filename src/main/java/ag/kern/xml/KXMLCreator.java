/*
 * Builds KXMLComponent objects for elements tagged component while XML is parsed, registering
 * itself with KXML for that tag on construction.
 */
package ag.kern.xml;

import java.util.Properties;
import java.util.Stack;

/**
 * <p/>Title: KXMLCreator</p>
 * <p/>Description: Klasse zum erzeugen von XML-Elementen</p>
 */
public final class KXMLCreator implements IXMLCreator {

    public KXMLCreator() {
        KXML.addCreator("component", this);
    }

    /* ----- IXMLCreator Implementation -------------------------------- */
    public Object createNewElement(Stack stpElements, String sTag, Properties attributes) throws InstantiationException {
        if (attributes == null) {
            // Every element needs attributes; null ones abort creation.
            throw new InstantiationException("All elements need some attributes !");
        }
        KXMLComponent xmlObject;

        // schauen ob es ein Parent gibt
        xmlObject = null;
        if ("component".equals(sTag)) {
            // The parent is popped off the element stack, removing it; an empty stack gives a
            // component without parent. Any other tag returns null.
            xmlObject = new KXMLComponent(((stpElements.empty()) ? null : ((KXMLComponent) stpElements.pop())), attributes);
        }
        return xmlObject;
    }
}
// EOC
