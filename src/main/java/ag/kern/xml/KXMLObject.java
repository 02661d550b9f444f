package ag.kern.xml;

/**
 * <p/>Title: KXMLObject</p>
 * <p/>Description: Klasse fuer statische Objekte fuer die XML-Verarbeitung</p>
 */
public final class KXMLObject {

    /**
     * statische Konstanten
     */
    public static final KXMLObject XMLPARENT = new KXMLObject("xmlparent");
    /**
     * Instances are told apart by identity; equals is not overridden, so use these constants
     * rather than new objects with the same key.
     */
    public static final KXMLObject DIALOGPARENT = new KXMLObject("dialogparent");
    public static final KXMLObject SENDER = new KXMLObject("sender");
    public static final KXMLObject RECEIVER = new KXMLObject("receiver");

    /**
     * der Objektname
     */
    private final String sKey;

    /**
     * Ctor
     *
     * @param sKey der Schluesselname
     */
    protected KXMLObject(String sKey) {
        this.sKey = sKey;
    }

    /**
     * toString returns the key given at construction.
     */
    public final String toString() {
        return this.sKey;
    }
}
// EOC
