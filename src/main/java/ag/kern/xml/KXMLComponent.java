package ag.kern.xml;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;
import ag.kern.design.KProps;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Class representing an XML-section. This section can be any dialog,
 * any component, but also a DataSet, which describes the table, but not the page.
 */
public final class KXMLComponent
        implements IXMLDialogParent {
    /**
     * Constant for Button CANCEL.
     */
    public static final int CANCEL = 0;

    /**
     * Constant for Button OK.
     */
    public static final int OK = 1;

    /**
     * Constant for Button YES.
     */
    public static final int YES = 2;

    /**
     * Constant for Button NO.
     */
    public static final int NO = 3;

    /**
     * Key under which getDataVector and setDataVector keep the table data among the values.
     */
    private static final KXMLObject DATA = new KXMLObject("vecData");
    private static final String CLASS = "class";
    private static final String PRIMARYKEY = "primaryKey";
    private static final String VALUE = "value";
    /**
     * Handlers keyed by short name; the class attribute must match one of these names. Registering
     * another handler with the same name replaces the first.
     */
    private static final Map COMPONENTHANDLERS = new HashMap();
    /**
     * Static settings shared by every dialog in the process.
     */
    private static boolean bCloseOnEscape = false;
    private static boolean bEnterOnRelease = false;
    private static IXMLConstructor conXML = null;
    private static Font fonGlobal = null;

    private KXMLComponent xmlParent;
    /**
     * Null, not empty, while there are no children; getChildCount and getChildAt handle that.
     */
    private KXMLComponent[] arr_xmlChildren = null;
    private Hashtable hasValues = new Hashtable();
    private Object objValue = null;
    private String sComponentClass = null;
    private String sPrimaryKey = "";
    private KXMLComponent xmlButtons = null;

    /**
     * Set by closeDialog even when validation then keeps the dialog open. show checks it before
     * making the dialog visible and resets it at the end, so a close requested while the dialog is
     * still being built means the dialog is never shown.
     */
    private boolean bIsAlreadyDisposed = false;
    private Component comVisible = null;
    private Component comXML = null;
    private JComponentHandler hanComponent = null;
    /**
     * Only closeDialog changes it; show returns it.
     */
    private int iButton = KXMLComponent.CANCEL;

    static {
        KXMLComponent.addComponentHandler(new JCheckBoxHandler());
        KXMLComponent.addComponentHandler(new JComboBoxHandler());
        KXMLComponent.addComponentHandler(new JEditorPaneHandler());
        KXMLComponent.addComponentHandler(new JLabelHandler());
        KXMLComponent.addComponentHandler(new JListHandler());
        KXMLComponent.addComponentHandler(new JPanelHandler());
        KXMLComponent.addComponentHandler(new JRadioButtonHandler());
        KXMLComponent.addComponentHandler(new JTextFieldHandler());
        KXMLComponent.addComponentHandler(new JTextAreaHandler());
        KXMLComponent.addComponentHandler(new KSpinnerHandler());
        KXMLComponent.addComponentHandler(new LogoHandler());
    }

    /**
     * Gets the status, whether a dialog can be closed due to key-events.
     *
     * @return True, if the Escape-Key is allowed, else false.
     * @see #setCloseOnEscape(boolean)
     */
    public static boolean isCloseOnEscape() {
        return bCloseOnEscape;
    }

    /**
     * Changes the status, whether a dialog can be closed due to the Escape-Key.
     *
     * @param bCloseOnEscape True, if the Escape-Key is allowed, else false.
     * @see #isCloseOnEscape()
     */
    public static void setCloseOnEscape(boolean bCloseOnEscape) {
        KXMLComponent.bCloseOnEscape = bCloseOnEscape;
    }

    /**
     * Returns the global font, which is used in application.
     *
     * @return The global font.
     * @see #setGlobalFont(java.awt.Font)
     */
    public static Font getGlobalFont() {
        return fonGlobal;
    }

    /**
     * Sets the global font, which is used in application.
     *
     * @param fonGlobal The global font.
     * @see #getGlobalFont()
     */
    public static void setGlobalFont(Font fonGlobal) {
        KXMLComponent.fonGlobal = fonGlobal;
    }

    /**
     * Gets the status, whether to close dialogs after Enter-Key-Released event.
     *
     * @return True, if the Enter on Release is applied to dialogs, else false.
     */
    public static boolean isEnterOnRelease() {
        return bEnterOnRelease;
    }

    /**
     * Changes the status, whether dialogs are closed after Enter-Key-Released event.
     *
     * @param bEnterOnRelease True, if the Enter on Release is applied to dialogs, else false.
     * @see #isEnterOnRelease()
     */
    public static void setEnterOnRelease(boolean bEnterOnRelease) {
        KXMLComponent.bEnterOnRelease = bEnterOnRelease;
    }

    /**
     * Sets the creator of instances by class-names.
     *
     * @param conXML The creator of instances.
     */
    public static void setXMLConstructor(IXMLConstructor conXML) {
        KXMLComponent.conXML = conXML;
    }

    private static void addComponentHandler(JComponentHandler conHandler) {
        KXMLComponent.COMPONENTHANDLERS.put(conHandler.getShortName(), conHandler);
    }

    /* creates a KXMLComponent from properties and appends it to its parent. */
    protected KXMLComponent(KXMLComponent parent, Properties properties) {
        KXMLComponent[] arr_XMLNew = null;
        Enumeration enuKeys = null;
        String sAttribute = null;
        String sValue = null;

        xmlParent = parent;

        // Appends this node to the parent's children before any property is read, copying into an
        // array one element longer.
        if (xmlParent != null) {
            int iLen = xmlParent.getChildCount();

            if (iLen == 0) {
                xmlParent.arr_xmlChildren = new KXMLComponent[]{this};
            } else {
                arr_XMLNew = new KXMLComponent[iLen + 1];
                System.arraycopy(xmlParent.arr_xmlChildren, 0, arr_XMLNew, 0, iLen);
                arr_XMLNew[iLen] = this;
                xmlParent.arr_xmlChildren = arr_XMLNew;
            }
        }

        // The keys value, primaryKey and class fill dedicated fields; every other property becomes
        // an attribute.
        if (properties != null) {
            enuKeys = properties.keys();

            while (enuKeys.hasMoreElements()) {
                sAttribute = enuKeys.nextElement().toString();
                sValue = properties.getProperty(sAttribute);

                // Passed to setValue(String), so a value from properties is always text.
                if (sAttribute.equals(VALUE)) {
                    setValue(sValue);
                } else if (sAttribute.equals(PRIMARYKEY)) {
                    sPrimaryKey = sValue;
                } else if (sAttribute.equals(CLASS)) {
                    sComponentClass = sValue;
                } else {
                    putValue(sAttribute, sValue);
                }
            }
        }
    }

    /**
     * Non-visible method for updating. This method set the new value
     * of the component to the local store. Attention: Method is called
     * internally for updating the values of all components.
     *
     * @see javax.swing.JTextField
     */
    public boolean actualizeValue() {
        String sValue = null;
        boolean bValid = false;

        // With no handler the component counts as valid.
        bValid = (hanComponent == null) ? true : hanComponent.actualizeValue(comXML, this);

        // A failing handler check is tolerated only when the ENABLED attribute is present and
        // parses to false, so disabled components never block the dialog; without the attribute
        // the failure stands.
        if (!bValid) {
            sValue = getAttribute(KXMLAttribute.ENABLED);
            bValid = (sValue != null) && (!KConversion.parseBoolean(sValue));
        }

        return bValid;
    }

    /**
     * Checks the values of the data in relation to data shown on display.
     * If wrong data exists, the focus sets to that wrong parameter
     * (the focus may be reseted afterwards), and
     * any error dialog is shown.
     *
     * @return True, if all data is correct, else false.
     * @see #actualizeValue()
     */
    public boolean checkDialog(int iButton) {
        String sAttribute = null;
        KXMLComponent xmlRoot = null;
        boolean bDontResetEntry = false;
        boolean bIsOK = true;

        xmlRoot = getRoot();
        // Read before actualizeValues runs, because that call fills FOCUSONERROR when it is empty.
        // A value present beforehand is kept; one written during this check is cleared afterwards,
        // so the next check records the first failing component again.
        bDontResetEntry = (xmlRoot != null) && (xmlRoot.getAttribute(KXMLAttribute.FOCUSONERROR) != null);

        if (bIsOK) {
            bIsOK = actualizeValues();

            if (!bIsOK) {
                if (xmlRoot != null) {
                    sAttribute = xmlRoot.getAttribute(KXMLAttribute.FOCUSONERROR);
                    // The first failing component's primary key becomes the FOCUS attribute before
                    // the error message is shown.
                    xmlRoot.setAttribute(KXMLAttribute.FOCUS, sAttribute);
                    KXML.showErrorMessage(xmlRoot, "DtError00", KProps.getProperty("DlCheck00"));

                    if (!bDontResetEntry) {
                        xmlRoot.setAttribute(KXMLAttribute.FOCUSONERROR, null);
                    }
                }
            }
        }

        return bIsOK;
    }

    /**
     * Closes a dialog with the given indentifier and forces the event of click
     * on Button-Click.
     *
     * @param iButton Identifier, of the kind of click (OK, CANCEL, YES, NO).
     * @see KXMLComponent
     */
    public void closeDialog(int iButton) {
        Component comDialog = null;

        bIsAlreadyDisposed = true;

        // Only OK, YES and NO (values above CANCEL) must pass validation; CANCEL closes without
        // checking. If validation fails, the dialog stays open and iButton keeps its previous
        // value.
        if ((iButton > KXMLComponent.CANCEL) && (!checkDialog(iButton))) {
            /* empty */
        } else {
            this.iButton = iButton;
            comDialog = comVisible;

            // Walks up from the shown component to the enclosing dialog; hiding it releases the
            // blocked setVisible call in show.
            while ((comDialog != null) && (!(comDialog instanceof Dialog))) {
                comDialog = comDialog.getParent();
            }

            if (comDialog != null) {
                comDialog.setVisible(false);
                ((Dialog) comDialog).dispose();
            }
        }
    }

    /**
     * Disposes a JComponent, that means frees the memory of the component.
     * Attention: The component is not repainted any longer.
     * Do not use the component after calling this method!
     */
    public void dispose() {
        int iLen = 0;

        // Full teardown, unlike disposeInternal: afterwards hasValues is null, so getAttribute
        // returns null and setAttribute stores nothing.
        comVisible = null;

        if (hanComponent != null) {
            if (comXML != null) {
                hanComponent.dispose(comXML);
            }

            hanComponent = null;
        }

        comXML = null;
        xmlButtons = null;

    	iLen = getChildCount();

        for (int iIndex = 0; iIndex < iLen; iIndex++) {
            arr_xmlChildren[iIndex].dispose();
        }

        arr_xmlChildren = null;

        if (hasValues != null) {
            if (xmlParent == null) {
                // Only the root disposes IXMLDisposable values, because cached listener instances
                // live in the root and may be shared by many components.
                Enumeration enuValues = hasValues.elements();
                Object object = null;

                while (enuValues.hasMoreElements()) {
                    object = enuValues.nextElement();

                    if (object instanceof IXMLDisposable) {
                        ((IXMLDisposable) object).dispose();
                    }
                }
            }

            hasValues.clear();
        }

        hasValues = null;
        xmlParent = null;
        objValue = null;
        sComponentClass = null;
        sPrimaryKey = null;
    }

    /**
     * Releases only the Swing components of this subtree and keeps values, attributes and
     * children, so show can build the dialog again. The cached button tree is kept too; show
     * assigns its components anew.
     */
    private void disposeInternal() {
        comVisible = null;

        if (hanComponent != null) {
            if (comXML != null) {
                hanComponent.dispose(comXML);
            }

            hanComponent = null;
        }

        comXML = null;
    	int iLen = getChildCount();

        for (int iIndex = 0; iIndex < iLen; iIndex++) {
            getChildAt(iIndex).disposeInternal();
        }
    }

    @Override
    public Component getMyComponent() {
        // Built lazily on first access.
        if (comXML == null) {
            createMyComponent();
        }

        return comXML;
    }

    public Window getParentWindow() {
        // An enclosing Dialog wins; otherwise the nearest Frame or the root frame. With nothing
        // shown yet getFrame logs an error.
        Component comParent = comVisible;
        while((comParent != null) && (!(comParent instanceof Dialog))) {
            comParent = comParent.getParent();
        }

        if (comParent == null) {
            comParent = getFrame(comVisible, false);
        }

        return (Window) comParent;
    }

    /**
     * Non-visible method for repainting.
     *
     * @see javax.swing.JTextField
     */
    public boolean redrawValue() {
        boolean bRepainted = false;

        // With no handler the redraw counts as successful; repaint happens whenever a component
        // exists.
        bRepainted = (hanComponent == null) ? true : hanComponent.redrawValue(comXML, this);

        if (comXML != null) {
            comXML.repaint();
        }

        return bRepainted;
    }

    public void requestFocus() {
        if (comXML != null) {
            new SwingFocusRequester(comXML, true);
        }
    }

    /**
     * Forces the redraw of this component.
     *
     * @param bEnabled True, if the component is editable, else false.
     */
    public void setEnabled(boolean bEnabled) {
    	Object object = null;
        JPanel pnlParent = null;
        int iLen = 0;

        // Stored as text even before a component exists; actualizeValue reads it to tolerate
        // failing checks.
        setAttribute(KXMLAttribute.ENABLED, bEnabled ? "true" : "false");

        if (comXML != null) {
            comXML.setEnabled(bEnabled);
            // When the handler wrapped comXML in a panel, the first JLabel there labelling comXML
            // is enabled or disabled with it.
            pnlParent = (comXML == comVisible) ? null : (comVisible instanceof JPanel) ? (JPanel) comVisible : null;
            iLen = (pnlParent == null) ? 0 : pnlParent.getComponentCount();

            for (int iIndex = 0; iIndex < iLen; iIndex++) {
                object = pnlParent.getComponent(iIndex);

                if ((object != comXML) && (object instanceof JLabel) &&
                    (((JLabel) object).getLabelFor() == comXML)) {
                    ((JLabel) object).setEnabled(bEnabled);
                    break;
                }
            }
        }
    }

    /**
     * Interface-Method for showing a created component in a dialog or frame.
     *
     * @param xmlParent Parent of the 'dialog' as an interface-Implementation
     *        to the JComponent-Parent, if necessary.
     * @param xmlOwner Parent of the 'dialog' as an interface-Implementation
     *        to the object, where the implemented dialog should work in.
     * @return The identifier of the pressed button (CANCEL, OK, YES or NO).
     * @see javax.swing.JOptionPane
     * @see KXMLComponent
     */
    public int show(IXMLDialogParent xmlParent, IXMLParent xmlOwner) {
    	Component comParent = null;
    	Component comContent = null;
    	Component comDialog = null;
    	Component comChild = null;
    	Container conPanel = null;
        KXMLComponent xmlButton = null;
        KXMLComponentListener conListener = null;
        Object objListener = null;
        JButton butComponent = null;
        InputMap imdWhenFocused = null;
        KXMLComponent xmlButtons = null;
        KXMLListenerComponent conKLC = null;
        JButton[] arr_butButtons = null;
        MinimumSizeListener conLimit = null;
        Object objectListener = null;
        JDialog conDialog = null;
        JDialog dlgParent = null;
        Frame frmParent = null;
        Dimension dimSize = null;
        String sChildKey = null;
        String sQuery = null;
        String sPrimaryKey = null;
        char cMnemonic = 0;
        int iLen = 0;
        Window window = null;

        // DIALOGPARENT is present only while buttons and components are created and is cleared
        // right after.
        setObject(KXMLObject.DIALOGPARENT, xmlParent);

        xmlButtons = getXMLDialogButtons();
        iLen = (xmlButtons == null) ? 0 : xmlButtons.getChildCount();

        if (xmlButtons != null) {
            arr_butButtons = new JButton[iLen];
        }

        for (int iIndex = 0; iIndex < iLen; iIndex++) {
            xmlButton = xmlButtons.getChildAt(iIndex);
            sChildKey = xmlButton.getPrimaryKey();
            butComponent = new JButton(KProps.getProperty(sChildKey));

            if (KXMLComponent.getGlobalFont() != null) {
                butComponent.setFont(KXMLComponent.getGlobalFont());
            }

            cMnemonic = KProps.getCharProperty(sChildKey);

            if (cMnemonic > (char) 0) {
                butComponent.setMnemonic(cMnemonic);
            }

            // Only the first button can become the default button.
            butComponent.setDefaultCapable(iIndex == 0);

            objListener = null;

            // Without a listener class all buttons share one KXMLComponentListener. A custom
            // listener that is itself a KXMLComponentListener replaces it; any other custom
            // listener is added next to the shared one.
            if (xmlButton.getAttribute(KXMLAttribute.LISTENER_CLASS) == null) {
                if (conListener == null) {
                    conListener = new KXMLComponentListener(this);
                }

                objListener = conListener;
            } else {
                objListener = createListener(xmlButton);
            }

            if (objListener instanceof KXMLComponentListener) {
                butComponent.addActionListener((KXMLComponentListener) objListener);
                butComponent.addKeyListener((KXMLComponentListener) objListener);
            } else {
                if (conListener == null) {
                    conListener = new KXMLComponentListener(this);
                }

                butComponent.addActionListener(conListener);
                butComponent.addKeyListener(conListener);

                if (objListener instanceof ActionListener) {
                    butComponent.addActionListener((ActionListener) objListener);
                }

                if (objListener instanceof KeyListener) {
                    butComponent.addKeyListener((KeyListener) objListener);
                }
            }

            butComponent.setActionCommand(xmlButton.getPrimaryKey());
            // The button's node gets its Swing button, so lookups by primary key followed by
            // requestFocus or setEnabled reach it.
            xmlButton.comVisible = butComponent;
            xmlButton.comXML = butComponent;
            arr_butButtons[iIndex] = butComponent;
        }

        createMyComponent();
        // Called once the whole tree, buttons included, has been created.
        AbstractButtonHandler.clearButtonGroups();
        setObject(KXMLObject.DIALOGPARENT, null);

        // REDRAWVALUES names a component, searched from the root, whose subtree values are pushed
        // into the display before showing.
        sQuery = getAttribute(KXMLAttribute.REDRAWVALUES);

        if (sQuery != null) {
            xmlButton = getRoot().getXMLComponent(sQuery);

            if (xmlButton != null) {
                xmlButton.redrawValues();
            }
        }

        // XMLPARENT is present only while the dialog is visible and removed once the modal call
        // returns.
        if (xmlOwner != null) {
            setObject(KXMLObject.XMLPARENT, xmlOwner);
        }

        comParent = (xmlParent == null) ? null : xmlParent.getMyComponent();

        if (comParent != null) {
            comParent.setCursor(Cursor.getDefaultCursor());
        }

        sPrimaryKey = KProps.getProperty(this.sPrimaryKey);
        // With buttons the content is a JOptionPane using them as its options; without, the built
        // component is shown bare.
        comContent = (arr_butButtons == null) ? comVisible
        		: new JOptionPane(comVisible, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
                	                                     arr_butButtons, null);

        /* looks for the dialog containing the parent component */
        comDialog = comParent;

        // Owner choice: no parent gives the shared root frame; a parent inside a JDialog gives
        // that dialog; otherwise the nearest Frame, which getFrame replaces by the root frame and
        // logs if missing.
        while ((comDialog != null) && (!(comDialog instanceof JDialog))) {
            comDialog = comDialog.getParent();
        }

        dlgParent = (JDialog) comDialog;

        if (comParent == null) {
            conDialog = new JDialog(JOptionPane.getRootFrame(), sPrimaryKey, true);
        } else if (dlgParent == null) {
            frmParent = getFrame(comParent, true);
            new ParentWindowFocusListener(frmParent);
            conDialog = new JDialog(frmParent, sPrimaryKey, true);
        } else {
            new ParentWindowFocusListener(dlgParent);
            conDialog = new JDialog(dlgParent, sPrimaryKey, true);
        }

        window = conDialog;
        conDialog.getContentPane().add(comContent);

        imdWhenFocused = conDialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

        if (imdWhenFocused != null) {
            imdWhenFocused.put(KeyStroke.getKeyStroke(KeyEvent.VK_ALT, KeyEvent.ALT_MASK, false), "repaint");
        }

        window.pack();
        // The packed size is handed over as the reference size before the screen clamp below.
        conLimit = new MinimumSizeListener(window.getSize());
        window.addComponentListener(conLimit);

        /* sets the size of the dialog to the maximum of screen, if necessary */
        dimSize = window.getToolkit().getScreenSize();
        // Upper bound is the screen minus 20 pixels, at most 1280 x 1024. A 1920 x 1080 screen
        // gives 1280 x 1024, a 1366 x 768 screen gives 1280 x 748; the dialog only shrinks, never
        // grows.
        dimSize.width = Math.min(dimSize.width - 20, 1280);
        dimSize.height = Math.min(dimSize.height - 20, 1024);
        window.setSize(
                Math.min(window.getWidth(), dimSize.width),
                Math.min(window.getHeight(), dimSize.height));

        conKLC = new KXMLListenerComponent(this);

        // Without a parent the dialog is placed relative to its owner.
        conDialog.setLocationRelativeTo((comParent == null) ? window.getOwner() : comParent);
        window.addComponentListener(conKLC);
        window.addFocusListener(conKLC);

        objectListener = createListener(this);

        if (objectListener instanceof ComponentListener) {
            window.addComponentListener((ComponentListener) objectListener);
        }

        // A listener or handler may already have called closeDialog while the dialog was being
        // built; then the modal dialog is skipped and iButton is returned as it stands.
        if (!bIsAlreadyDisposed) {
            // The dialog is modal, so this call blocks until closeDialog hides and disposes it.
            window.setVisible(true);
        }

        setObject(KXMLObject.XMLPARENT, null);

        /* repainting */
        if ((comParent != null) && (!(comParent instanceof JDialog)) && (iButton != KXMLComponent.OK)) {
            // set Focus of the component again.
            if (frmParent instanceof JFrame) {
                // Reached after any close other than OK when the parent is not a JDialog;
                // frmParent is set only when the parent lies under a frame, so only that frame's
                // content is repainted before the parent gets focus back.
                conPanel = ((JFrame) frmParent).getContentPane();
                iLen = conPanel.getComponentCount();

                for (int iIndex = 0; iIndex < iLen; iIndex++) {
                    comChild = conPanel.getComponent(iIndex);

                    if (comChild instanceof JComponent) {
                        ((JComponent) comChild).paintImmediately(comChild.getBounds());
                    }
                }
            }

            new SwingFocusRequester(comParent, true);
        }

        window.removeFocusListener(conKLC);
        window.removeComponentListener(conKLC);

        if (conLimit != null) {
            window.removeComponentListener(conLimit);
        }

        conKLC.dispose();
        // Swing components are released after every show while the model stays, so the same
        // instance can be shown again.
        disposeInternal();

        System.gc();

        // Lets the next show make its dialog visible again.
        bIsAlreadyDisposed = false;

        return iButton;
    }

    /**
     * Creates the buttons of a XML-dialog from the file named in the
     * file-attribute of the component with name "buttons".
     *
     * @return The buttons in a XML-dialog. If this method returns
     * 		 the value null, no buttons are shown.
     * @see #show(IXMLDialogParent, IXMLParent)
     */
    protected KXMLComponent createButtonsArray() {
    	KXMLComponent xmlValue = null;
    	KXMLComponent xmlButtons = null;
    	String sQuery = null;

    	// Buttons come from a child with primary key "buttons"; its FILE attribute is parsed into
    	// a separate tree whose children are the buttons. Returns null without that child or
    	// attribute.
    	sQuery = "buttons";
    	xmlButtons = getXMLComponent(sQuery);

    	if (xmlButtons != null) {
    		sQuery = xmlButtons.getAttribute(KXMLAttribute.FILE);
    		xmlValue = (sQuery == null) ? null : KXML.parse(sQuery);
    	}

    	return xmlValue;
    }

    private void createMyComponent() {
        String sClass = null;
        Container conPanel = null;
        Object objListener = null;
        KXMLComponent xmlChild = null;
        KXMLComponentListener conListener = null;
        JComponentHandler hanUsed = null;
        Component comChild = null;
        String sGridRows = null;
        String sGridColumns = null;
        int iLen = 0;

        sClass = sComponentClass;

        // Builds only once, since a non-null comVisible means it is already built. A class with no
        // registered handler is logged and leaves comVisible null, so the parent skips it.
        if ((sClass != null) && (comVisible == null)) {
            hanUsed = (JComponentHandler) COMPONENTHANDLERS.get(sClass);
            hanComponent = hanUsed;

            if (hanUsed == null) {
                SingletonLogger.getLogger().print(sClass + " has no registered handler.", SingletonLogger.LEVEL_ERROR);
                comXML = null;
            } else {
                comXML = hanUsed.createComponent();

                if (KXMLComponent.getGlobalFont() != null) {
                    comXML.setFont(KXMLComponent.getGlobalFont());
                }
            }

            // Every Swing JComponent is a Container, so handlers returning Swing components always
            // take this branch; the else branch covers a null comXML and plain AWT components,
            // whose children are never built.
            if (comXML instanceof Container) {
                conListener = new KXMLComponentListener(this);
                conPanel = (Container) comXML;

                if (!(conPanel instanceof JDialog)) {
                    sGridRows = getAttribute(KXMLAttribute.GRIDLAYOUT_ROWS);

                    if (sGridRows != null) {
                        sGridColumns = getAttribute(KXMLAttribute.GRIDLAYOUT_COLS);
                        // Negative counts are clamped to 0, which GridLayout treats as any number;
                        // rows and columns both 0 make GridLayout throw.
                        conPanel.setLayout(new GridLayout(Math.max(0, KConversion.parseInt(sGridRows)),
                                                          Math.max(0, KConversion.parseInt(sGridColumns)),
                                                          0, 0));
                    }
                }

                if ((comXML != null) && (getChildCount() > 0)) {
                    iLen = getChildCount();

                    for (int iIndex = 0; iIndex < iLen; iIndex++) {
                        xmlChild = getChildAt(iIndex);
                        xmlChild.createMyComponent();
                        comChild = xmlChild.comVisible;

                        // The "buttons" child is never added to the panel; show turns its
                        // referenced file into option-pane buttons instead. Children without a
                        // component are skipped too.
                        if ("buttons".equals(xmlChild.getPrimaryKey()) || (comChild == null)) {
                            continue;
                        }

                        conPanel.add(comChild, null);
                    }
                }

                objListener = createListener(this);

                if (hanComponent != null) {
                    // The handler may wrap comXML in another container; whatever it returns
                    // becomes comVisible while comXML stays the bare component. setEnabled relies
                    // on this split when looking for a label.
                    conPanel = hanComponent.initializeComponent(comXML, this, conPanel, conListener, objListener);
                }

                comVisible = conPanel;
            } else {
                comVisible = comXML;
            }
        }
    }

    /**
     * A null component is logged with a stack trace. With bIsFrameOK true a missing frame is
     * logged too. The shared root frame is returned whenever no Frame is found.
     */
    private Frame getFrame(Component comParent, boolean bIsFrameOK) {
        Frame frmParent = null;

        if (comParent == null) {
            SingletonLogger.getLogger().printStackTrace("parent is not a component!", SingletonLogger.LEVEL_ERROR);
            frmParent = JOptionPane.getRootFrame();
        } else {
            while ((comParent != null) && (!(comParent instanceof Frame))) {
                comParent = comParent.getParent();
            }

            if (bIsFrameOK && (comParent == null)) {
                SingletonLogger.getLogger().printStackTrace("no frame-parent available!", SingletonLogger.LEVEL_ERROR);
            }

            frmParent = (comParent == null) ? JOptionPane.getRootFrame() : (Frame) comParent;
        }

        return frmParent;
    }

    /**
     * Gets the i-th child of this object.
     *
     * @param index The index of the wanted child.
     * @return The XML-Interface of the component.
     * @see KXMLComponent
     */
    public KXMLComponent getChildAt(int index) {
        // An out-of-range index throws when children exist; with none, null is returned.
        return (arr_xmlChildren == null) ? null : arr_xmlChildren[index];
    }

    /**
     * Gets the number of children of this instance.
     *
     * @return The number of children.
     */
    public int getChildCount() {
        return (arr_xmlChildren == null) ? 0 : arr_xmlChildren.length;
    }

    public Object createListener(KXMLComponent xmlComponent) {
    	Object objListener = null;
    	String sListenerClass = null;
    	Hashtable hasTable = null;

        sListenerClass = (xmlComponent == null) ? null : xmlComponent.getAttribute(KXMLAttribute.LISTENER_CLASS);

        if (sListenerClass != null) {
            // Listeners are cached by class name in the root's values, so each listener class is
            // created once per tree and shared by all components naming it.
            hasTable = getRoot().hasValues;
            objListener = (hasTable == null) ? null : hasTable.get(sListenerClass);

            if (objListener == null) {
                // Without a registered IXMLConstructor no listener is created and null is
                // returned.
                objListener = (conXML == null) ? null : conXML.createObject(sListenerClass, getRoot());

                if ((objListener != null) && (hasTable != null)) {
                    hasTable.put(sListenerClass, objListener);

                    // Buttons live in the separate tree parsed from the buttons file, so the
                    // instance is also cached in that tree's root.
                    if (xmlComponent != this) {
                        xmlComponent.getRoot().hasValues.put(sListenerClass, objListener);
                    }
                }
            }
        }

        return objListener;
    }

    public KXMLComponent getRoot() {
        KXMLComponent xmlRoot = null;

        xmlRoot = this;

        while (xmlRoot.xmlParent != null) {
            xmlRoot = xmlRoot.xmlParent;
        }

        return xmlRoot;
    }

    public KXMLComponent getXMLComponent(String sPrimaryKey) {
        KXMLComponent xmlChild = null;
        KXMLComponent xmlCurrent = null;
        int iLen = 0;

        xmlCurrent = (sPrimaryKey == null) ? null : this;

        // Searches pre-order, this node first, and returns the first match; a null key finds
        // nothing. The loop body runs at most once, since a child result either matches or is
        // null.
        while ((xmlCurrent != null) && ((xmlCurrent.sPrimaryKey == null) || (!(xmlCurrent.sPrimaryKey.equals(sPrimaryKey))))) {
            xmlCurrent = null;
            iLen = getChildCount();

            for (int iIndex = 0; (xmlCurrent == null) && (iIndex < iLen); iIndex++) {
                xmlChild = arr_xmlChildren[iIndex];
                xmlCurrent = xmlChild.getXMLComponent(sPrimaryKey);
            }
        }

        return xmlCurrent;
    }

    /**
     * Returns the buttons of this dialog. They are created once from the
     * file-attribute of the KXMLComponent with name "buttons".
     *
     * @return The XML-component of the buttons, or null.
     */
    public KXMLComponent getXMLDialogButtons() {
    	// Only a non-null result is cached; a later changeButtonFile changes the attribute but not
    	// the cached tree.
    	if (xmlButtons == null) {
    		xmlButtons = createButtonsArray();
    	}

    	return xmlButtons;
    }

    /**
     * Forcibly changes the file for showing the buttons.
     *
     * @param sFile The name of the button-file.
     */
    public void changeButtonFile(String sFile) {
    	KXMLComponent xmlButtons = null;
    	String sPriKey= "buttons";

        xmlButtons = getXMLComponent(sPriKey);

        if (xmlButtons != null) {
            xmlButtons.setAttribute(KXMLAttribute.FILE, sFile);
        }
    }

    /**
     * Method for getting the value of an attribute.
     *
     * @param attribute Attribute for named value of <code>KXMLAttribute</code>.
     * @return The specified String.
     * @see KXMLAttribute
     */
    public String getAttribute(KXMLAttribute attribute) {
        Object object = null;
        String sValue = null;

        object = (hasValues == null) ? null : hasValues.get(attribute.toString());
        sValue = (object == null) ? null : object.toString();

        return sValue;
    }

    public Object getObject(KXMLObject obj) {
        return (hasValues == null) ? null : hasValues.get((obj == null) ? "" : obj.toString());
    }

    public String getPrimaryKey() {
        return sPrimaryKey;
    }

    /**
     * Gets the value of this component. At the moment only
     * Text, Boolean or a List is returned back.
     *
     * @return The value of this component.
     * @see #setValue(String)
     */
    public Object getValue() {
        return objValue;
    }

    /**
     * Method to get a value from an other component.
     *
     * @param sName Name (PrimaryKey) of the other component.
     * @return The attribute of the other component (Single Object, List or Dataset).
     */
    public Object getValueFromComponent(String sName) {
    	KXMLComponent xmlChild = null;

        xmlChild = getXMLComponent(sName);

        return (xmlChild == null) ? null : xmlChild.getValue();
    }

    /**
     * Gets the dataset of the XML-object. The table is completely set to this.
     *
     * @return The DataSet of this component.
     */
    public Object getDataVector() {
        return getObject(DATA);
    }

    /**
     * Gets the label-attribute from the PKD.
     * If the PKD has no attribute label the PKD is returned.
     *
     * @return The label written in the PKD
     *         or the PKD, if no attribute 'label' exists.
     * @see KXMLAttribute#LABEL
     */
    public String getLabel() {
        String sLabel = null;

        sLabel = getAttribute(KXMLAttribute.LABEL);
        // Without a LABEL attribute the primary key is returned, which is null after dispose.
        sLabel = (sLabel == null) ? sPrimaryKey : sLabel;

        return sLabel;
    }

    /**
     * Method for setting the value of an attribute.
     *
     * @param key   attribute
     * @param value new value
     * @see KXMLAttribute
     */
    public void setAttribute(KXMLAttribute key, String value) {
        putValue(key.toString(), value);
    }

    public void setObject(KXMLObject object, Object value) {
        putValue(object.toString(), value);
    }

    public void setPrimaryKey(String sPrimaryKey) {
        // A null key is ignored and the current one kept.
        if (sPrimaryKey != null) {
            this.sPrimaryKey = sPrimaryKey;
        }
    }

    /**
     * Sets the value of this component. Possible types are
     * only boolean here.
     *
     * @param value Boolean-value for component.
     * @see #setValue(String)
     */
    public void setValue(boolean value) {
        objValue = value ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Sets the value of this component. Possible types are
     * only Text, Boolean or a List.
     *
     * @param value Value for component.
     * @see #setValue(boolean)
     * @see #setValue(String)
     */
    public void setValue(Object value) {
        objValue = value;
    }

    /**
     * Sets the value of this component. Possible types are
     * only Text, Boolean or a List.
     *
     * @param value String-value for component, if this component is
     *              a label or a text.
     * @see #setValue(boolean)
     */
    public void setValue(String value) {
        objValue = value;
    }

    /**
     * Sets a new value to a named component.
     *
     * @param sName Primary-Key of the other component.
     * @param bNew  Value of the other component.
     */
    public void setValueToComponent(String sName, boolean bNew) {
    	KXMLComponent xmlChild = null;

        xmlChild = getXMLComponent(sName);

        if (xmlChild != null) {
            xmlChild.setValue(bNew);
        }
    }

    /**
     * Sets a new value to a named component.
     *
     * @param sName Primary-Key of the other component.
     * @param oNew  Value of the other component.
     */
    public void setValueToComponent(String sName, Object oNew) {
    	KXMLComponent xmlChild = null;

        xmlChild = getXMLComponent(sName);

        if (xmlChild != null) {
            xmlChild.setValue(oNew);
        }
    }

    /**
     * Sets the dataset of the XML-object. The table is completely set to this.
     *
     * @param vecData Tabular data for this component.
     * @see #getDataVector()
     */
    public void setDataVector(List vecData) {
        setObject(DATA, vecData);
    }

    /**
     * Interface-Method for updating values of this dialog. This method
     * kommuniziert between the components displayed
     * (text fields, etc.) and the local store (values based on an instance of
     * this class). It is internally called, in case of "Ok"-click in the dialog
     * (in fact before the dialog shuts down).
     *
     * @see #redrawValues()
     * @see javax.swing.JTextField#setText(java.lang.String)
     */
    public boolean actualizeValues() {
    	KXMLComponent xmlChild = null;
        int iLen = 0;
        boolean bIsOK = false;
        KXMLComponent xmlRoot = null;

        // Pre-order: this component is checked before its children, and its key is recorded in the
        // root only if no earlier failure was recorded there.
        bIsOK = actualizeValue();

        if (!bIsOK) {
            xmlRoot = getRoot();

            if (xmlRoot.getAttribute(KXMLAttribute.FOCUSONERROR) == null) {
                xmlRoot.setAttribute(KXMLAttribute.FOCUSONERROR, sPrimaryKey);
            }
        }

        iLen = getChildCount();

        for (int iIndex = 0; iIndex < iLen; iIndex++) {
            xmlChild = arr_xmlChildren[iIndex];
            // The call sits on the right of &= and is always evaluated, so every child is still
            // pulled even after an earlier failure.
            bIsOK &= xmlChild.actualizeValues();
        }

        return bIsOK;
    }

    /**
     * This method kommuniziert between the components displayed
     * (text fields, etc.) and the local store (values based on an instance of
     * this class). It is internally called, in case of "inits"-click in the dialog
     * (in fact at any time).
     *
     * @see #actualizeValues()
     * @see javax.swing.JTextField#getText()
     */
    public boolean redrawValues() {
        boolean bIsAlive = true;
        int iLen = 0;

        iLen = getChildCount();

        for (int iIndex = 0; iIndex < iLen; iIndex++) {
            // Post-order: children are redrawn before this component, and all of them run even
            // after a failure.
            bIsAlive &= arr_xmlChildren[iIndex].redrawValues();
        }

        bIsAlive &= redrawValue();

        return bIsAlive;
    }

    private void putValue(String key, Object value) {
        if (hasValues != null) {
            // Hashtable rejects null values, so null removes the entry. After dispose hasValues is
            // null and nothing is stored.
            if (value == null) {
                hasValues.remove(key);
            } else {
                hasValues.put(key, value);
            }
        }
    }
}
