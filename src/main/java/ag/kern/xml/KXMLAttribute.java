/*
 * Fixed set of attribute keys shared by the xml parsing and dialog code, held as constants whose
 * string form is the key itself. Because the constructor is private, these constants are the only
 * instances, so they can be compared by identity.
 */
package ag.kern.xml;

public final class KXMLAttribute {
	public static final KXMLAttribute BORDER = new KXMLAttribute("border");
	public static final KXMLAttribute BORDERLAYOUT = new KXMLAttribute("BorderLayout");
	public static final KXMLAttribute BOXLAYOUT = new KXMLAttribute("BoxLayout");
	public static final KXMLAttribute BUTTONGROUP = new KXMLAttribute("buttonGroup");
	public static final KXMLAttribute CARETPOSITION = new KXMLAttribute("caretposition");
	public static final KXMLAttribute CHANGETYPE = new KXMLAttribute("changeType");
	public static final KXMLAttribute CLICK = new KXMLAttribute("click");
	public static final KXMLAttribute COLUMNS = new KXMLAttribute("columns");
	/**
	 * KXML's simple dialogs set this to a button name before they are shown.
	 */
	public static final KXMLAttribute DEFAULTBUTTON = new KXMLAttribute("defaultButton");
	public static final KXMLAttribute ENABLED = new KXMLAttribute("enabled");
	public static final KXMLAttribute FILE = new KXMLAttribute("file");
	public static final KXMLAttribute FLOWLAYOUT = new KXMLAttribute("FlowLayout");
	public static final KXMLAttribute FOCUS = new KXMLAttribute("focus");
	public static final KXMLAttribute FOCUSONERROR = new KXMLAttribute("focusonerror");
	public static final KXMLAttribute FOREGROUND = new KXMLAttribute("foreground");
	/**
	 * The dotted keys here and in listener.class are single key strings, kept exactly as spelled.
	 */
	public static final KXMLAttribute GRIDLAYOUT_COLS = new KXMLAttribute("GridLayout.cols");
	public static final KXMLAttribute GRIDLAYOUT_ROWS = new KXMLAttribute("GridLayout.rows");
	public static final KXMLAttribute ICON = new KXMLAttribute("icon");
	public static final KXMLAttribute LABEL = new KXMLAttribute("label");
	public static final KXMLAttribute LISTENER_CLASS = new KXMLAttribute("listener.class");
	public static final KXMLAttribute LISTSELECTIONMODEL = new KXMLAttribute("ListSelectionModel");
	public static final KXMLAttribute MASKCLASS = new KXMLAttribute("maskClass");
	public static final KXMLAttribute MASKMAX = new KXMLAttribute("maskMax");
	public static final KXMLAttribute MASKMIN = new KXMLAttribute("maskMin");
	public static final KXMLAttribute NOTNECESSARY = new KXMLAttribute("notNecessary");
	public static final KXMLAttribute REDRAWVALUES = new KXMLAttribute("redrawValues");
	public static final KXMLAttribute TYPE = new KXMLAttribute("type");
	public static final KXMLAttribute VERTICALALIGNMENT = new KXMLAttribute("verticalAlignment");

	/**
	 * The key text, with its mixed capitalisation kept as given.
	 */
	private final String sKey;

	/**
	 * Private, so no keys can be added outside this class.
	 */
	private KXMLAttribute(String sKey) {
		this.sKey = sKey;
	}

	/**
	 * Returns the raw key, which is what callers get when the constant is joined into a string.
	 */
	public String toString() {
		return sKey;
	}
}
