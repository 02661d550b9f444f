/*
 * Starts the application and runs its main window: a frame whose content is a desktop of internal
 * frames, with a File, Window and Help menu bar around menus contributed by the active frame.
 * Settings come from command-line "-key=value" arguments and KIniFile properties, read once in the
 * constructor. Frames are added through addNewKernPanel and tracked in two arrays. arr_panSequence
 * holds activation order, and arr_conPanels holds Window menu order, leaving out the start frame
 * added by the constructor. The focus, key, window, component and internal-frame callbacks keep
 * both arrays, the menu bar and the Window menu in step. Menu commands arrive as strings at
 * actionOnMenuPerformed, and this instance is registered as the default handler for uncaught
 * exceptions.
 */
package ag.kern.design;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;
import ag.kern.xml.IXMLDialogParent;
import ag.kern.xml.IXMLParent;
import ag.kern.xml.KXML;
import ag.kern.xml.KXMLAttribute;
import ag.kern.xml.KXMLComponent;
import ag.kern.xml.KXMLComponentDecorator;
import ag.kern.xml.KXMLCreator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.plaf.InternalFrameUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

/**
 * Diese Klasse ist die Startklasse der Anwendung.
 */
public final class KernDesign extends JPanel implements IKernDesign, IMenuAction, IXMLParent, ComponentListener, FocusListener, KeyListener, InternalFrameListener, WindowListener, Thread.UncaughtExceptionHandler {

    /**
     * Versionsnummer von KernDesign.
     */
    private static final String VERSION = "Kern Design (14.02.2021)";

    /**
     * Überlappen
     */
    private static final int TYPE_OVERLAP = 0;
    
    /**
     * Untereinander
     */
    private static final int TYPE_UNDER = 1;
    
    /**
     * Nebeneinander
     */
    private static final int TYPE_ICONS = 2;

    /**
     * Menüleiste von KernDesign
     */
    private final transient JMenuBar mnuBar;
    
    /**
     * Übergeordnete Komponente für Dialoge.
     */
    private final transient KXMLComponentDecorator xmlDialogParent;
    
    /**
     * Klassen und Menü assoziieren
     */
    private final transient Map mapClassMenus;
    
    /**
     * Soll das nächste fokussierbare Fenster deikonifiziert werden?
     */
    private transient boolean bDeiconifyNextFocusableComponent;

    /**
     * Alle neuen Fenster maximiert?
     */
    private transient boolean bMaximizeFrames;

    /**
     * Sollen alle Fenster maximiert werden?
     */
    private transient boolean bMaximizedFrames;
    
    /**
     * Das aktuell aktive Panel
     */
    private transient KInternalFrame panActivated;
    
    /**
     * Aktivierungsreihenfolge der KernPanels
     */
    private transient KInternalFrame[] arr_panSequence;
    
    /**
     * Zordnung Panel zu Menü
     */
    private transient KMenuPanelConnector[] arr_conPanels;
    
    /**
     * Map, um Aktionen und Menüs zu speichern.
     */
    private transient KMenuMap mapMenu;

    /**
     * Derzeitig eingestellte Lookandfeel?
     */
    private transient String sLookAndFeel;
    
    /**
     * Wann wurde eine Fehlermeldung zuletzt angezeigt?
     */
    private transient long lLastErrorTime;
    
    /**
     * Ereignis-Lauscher an die KernPanels ankoppeln
     */
    private final transient boolean bAddListener;

    /**
     * Aktivierungsereignisse ignorieren?
     */
    private transient boolean bIgnoreActivation;

    /**
     * Desktop
     */
    private transient KDesktop panDesktop;
    
    /**
     * Startpunkt von KernDesign
     * 
     * @param arr_saArgs Parameter beim Aufruf von KernDesign
     */
    public static void main(final String[] arr_saArgs) {
        // Arguments of the form -key=value are stored as KIniFile properties before the
        // constructor runs, so the constructor sees them; for example "-font=Dialog,12,1" sets key
        // "font" to "Dialog,12,1".
        int i;
        String sArg;
        int iPos;
        
        if (arr_saArgs != null) {
            for (i = 0; i < arr_saArgs.length; i++) {
                sArg = arr_saArgs[i];
                
                // Only non-empty arguments starting with '-' count; one without '=' or with '='
                // right after the dash (iPos 0, as in "-=x") is ignored.
                if (sArg != null && sArg.length() != 0 && sArg.charAt(0) == '-') {
                    iPos = sArg.indexOf('=');
                    
                    if (iPos > 0) {
                        KIniFile.setProperty(sArg.substring(1, iPos), sArg.substring(iPos + 1));
                    }
                }
            }
        }
        
        // The version line goes to standard error only when the error log is a file stream.
        if (KProps.getErrorLog() instanceof FileOutputStream) {
            System.err.println(VERSION);
        }
        // The constructor builds and shows the whole window; the frame holds this panel as content
        // pane and listener, so the dropped reference is not needed.
        new KernDesign();
    }
    
    /**
     * Konstruktor
     */
    private KernDesign() {
        JFrame frmKernDesign;
        Image img;
        Graphics grpPicture;
        BufferedImage bi;
        Polygon polyContour, polyContour2;
        JMenu mnuFile, mnuWindow, mnuHelp;
        JMenu mnuError;
        int i, iHeight, iWidth, iDimHeight;
        String sLastPosition, sLastDimension;
        StringTokenizer tokFont;
        String sFont;
        String sCloseOnEscape;
        int iXPos, iYPos, iCommaPos;
        Dimension dimScreen;
        
        new KXMLCreator(); // XMLCreator definieren
        // From here on, exceptions not caught on threads without their own handler reach
        // uncaughtException, which logs them and may show a dialog.
        Thread.setDefaultUncaughtExceptionHandler(this);
        
        // CloseOnEscape defaults to on: it is off only when the property is set and parses as
        // false.
        sCloseOnEscape = KIniFile.getProperty("CloseOnEscape");
        KXMLComponent.setCloseOnEscape(sCloseOnEscape == null || KConversion.parseBoolean(sCloseOnEscape));
        
        // The font property is "name,size,style" and needs at least three comma-separated tokens.
        // For "Dialog,12,1" the second token 12 becomes the size and the third, 1, the style
        // passed to the Font constructor. A non-numeric size or style is logged and the global
        // font left unchanged.
        sFont = KIniFile.getProperty("font");
        tokFont = sFont == null ? null : new StringTokenizer(sFont.trim(), ",");
        
        if (tokFont != null && tokFont.countTokens() > 2) {
            sFont = tokFont.nextToken();
            try {
                i = Integer.parseInt(tokFont.nextToken());
                KXMLComponent.setGlobalFont(new Font(sFont, Integer.parseInt(tokFont.nextToken()), i));
            } catch (NumberFormatException e) {
                SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
            }
        }

        // The desktop holds all internal frames and also serves as the lock every method here
        // takes before changing arr_panSequence.
        panDesktop = new KDesktop();
        panDesktop.setBorder(BorderFactory.createEmptyBorder(3, 2, 3, 3));
        panDesktop.setBackground(Color.white);
        // Keys released on the desktop reach keyReleased and from there useKeyEvent.
        panDesktop.addKeyListener(this);
        

        // A missing background image is only logged; startup continues.
        try {
            panDesktop.setImage("KernDesign.png");
        } catch (IOException e) {
            SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
        }
        
        bIgnoreActivation = false;
        // With fulldesktop set, addNewKernPanel registers this as component listener on each new
        // frame, so componentMoved keeps it inside the desktop.
        bAddListener = KConversion.parseBoolean(KIniFile.getProperty("fulldesktop"));
        KXMLComponent.setXMLConstructor(new KXMLConstructor(this));
        // Starts without a component; getDialogParent points it at the selected frame or at this
        // panel before each use.
        xmlDialogParent = new KXMLComponentDecorator(null);
        // Cleared only while addNewKernPanel runs, so focus cycling at any other time deiconifies
        // the frame it reaches.
        bDeiconifyNextFocusableComponent = true;
        
        // MaximizedFrames forces every frame except the start frame to open maximized;
        // MaximizeFrames is only the starting value of a flag that closing frames later overwrite
        // with their own maximized state.
        bMaximizedFrames = KConversion.parseBoolean(KIniFile.getProperty("MaximizedFrames"));                    
        bMaximizeFrames = KConversion.parseBoolean(KIniFile.getProperty("MaximizeFrames"));
        
        // The current look and feel's name is remembered so changeLookAndFeel can tell an
        // unchanged setting; if the configured one is unset or fails, the system look and feel is
        // tried.
        sLookAndFeel = UIManager.getLookAndFeel().getName();
        if (!changeLookAndFeel(KIniFile.getProperty("LookAndFeel"))) {
            changeLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        
        mnuBar = new JMenuBar();
        // Both frame lists start empty; adding or removing a frame replaces them with new arrays,
        // while reordering happens in place.
        arr_conPanels = new KMenuPanelConnector[0];
        arr_panSequence = new KInternalFrame[0];
        super.setLayout(new BorderLayout());
        
        frmKernDesign = new JFrame();
        // Binds the Alt key press, anywhere in the window, to the action key "repaint" in the root
        // pane's input map.
        frmKernDesign.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ALT, KeyEvent.ALT_MASK, false), "repaint");
        // This panel is the frame's content pane, so getFrame finds the frame by walking up its
        // parents.
        frmKernDesign.setContentPane(this);
        // Focus arriving at the frame or at this panel is handed on to the selected internal frame
        // by focusGained.
        frmKernDesign.addFocusListener(this);
        super.addFocusListener(this);
        
        panActivated = null;
        
        // The icon is read as resource bytes; a read failure is logged and the frame keeps its
        // default icon.
        try {
            img = Toolkit.getDefaultToolkit().createImage(KConversion.readFully(
            KConversion.toResourceStream("kerndesignicon.gif"), "kerndesignicon.gif", true));
            if (img != null) {
                frmKernDesign.setIconImage(img);
            }
        } catch (IOException e) {
            SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
        }

        // Closing the window reaches windowClosing and closeKern, because the default close
        // operation is set to do nothing further below.
        frmKernDesign.addWindowListener(this);

        // Maps each menu contributed by a frame to that frame's menu key, so reloadMenus can tell
        // whose menus are in the bar.
        mapClassMenus = new HashMap();
        bi = new BufferedImage(32, 32, BufferedImage.TYPE_4BYTE_ABGR);
        grpPicture = bi.getGraphics();
        polyContour = new Polygon(new int[]{1, 1, 5, 9, 12, 8, 12}, new int[]{1, 18, 15, 22, 20, 14, 12}, 7);
        polyContour2 = new Polygon(new int[]{15, 22, 22, 15, 15, 22, 22, 15}, new int[]{2, 2, 6, 12, 16, 16, 12, 6}, 8);

        grpPicture.setColor(Color.white);
        grpPicture.fillPolygon(polyContour);
        grpPicture.fillPolygon(polyContour2);
        grpPicture.setColor(Color.black);
        grpPicture.drawPolygon(polyContour);
        grpPicture.drawPolygon(polyContour2);
        grpPicture.drawLine(15, 4, 22, 4);
        grpPicture.drawLine(15, 14, 22, 14);
        grpPicture.dispose();
        
        // Texts and mnemonics come from KProps under the given keys, and the same keys are the
        // commands compared in actionOnMenuPerformed.
        mnuFile = new JMenu(KProps.getProperty("M1File00"));
        mnuFile.setMnemonic(KProps.getCharProperty("M1File00"));
        
        KInternalFrameDesign.addMenuItem(mnuFile, "M2New00", this).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        KInternalFrameDesign.addMenuItem(mnuFile, "M2Open00", this).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        KInternalFrameDesign.addMenuItem(mnuFile, "M2Save00", this).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        KInternalFrameDesign.addMenuItem(mnuFile, "M2SaveA00", this);
        KInternalFrameDesign.addMenuItem(mnuFile, "M2Close00", this).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.CTRL_MASK));
        mnuFile.add(new JSeparator());
        
        KInternalFrameDesign.addMenuItem(mnuFile, "M2Exit00", this);
        mnuBar.add(mnuFile);
        
        // Only the File menu goes into mapMenu, which updateMenu uses to show or hide its entries
        // by key.
        mapMenu = new KMenuMap();
        mapMenu.addMenu(mnuFile);
        // The Window menu's first three items are the arrangement commands; updateWindowMenu keeps
        // exactly these three, rebuilds everything after them and finds this menu as the second
        // last in the bar.
        mnuWindow = new JMenu(KProps.getProperty("M1Windo00"));
        mnuWindow.setMnemonic(KProps.getCharProperty("M1Windo00"));
        KInternalFrameDesign.addMenuItem(mnuWindow, "M2Over00", this);
        KInternalFrameDesign.addMenuItem(mnuWindow, "M2Under00", this);
        KInternalFrameDesign.addMenuItem(mnuWindow, "M2Icons00", this);
        mnuBar.add(mnuWindow);
        // Help stays the last menu, so frame menus inserted at index 1 always land between File
        // and Window.
        mnuHelp = new JMenu(KProps.getProperty("M1Help00"));
        mnuHelp.setMnemonic(KProps.getCharProperty("M1Help00"));
        
        mnuError = new JMenu(KProps.getProperty("M2Error00"));
        mnuError.setMnemonic(KProps.getCharProperty("M2Error00"));
        
        KInternalFrameDesign.addMenuItem(mnuError, "M3Error00", this);
        KInternalFrameDesign.addMenuItem(mnuError, "M3Error01", this);
        KInternalFrameDesign.addMenuItem(mnuError, "M3Error02", this);
        mnuHelp.add(mnuError);
        mnuHelp.add(new JSeparator());
        
        KInternalFrameDesign.addMenuItem(mnuHelp, "M2About02", this);
        KInternalFrameDesign.addMenuItem(mnuHelp, "M2HomeP00", this);
        mnuBar.add(mnuHelp);
        
        // LastPosition is "x,y" and LastSize "w,h". With neither set, the frame covers the whole
        // screen and is maximized.
        sLastPosition = KIniFile.getProperty("LastPosition");
        sLastDimension = KIniFile.getProperty("LastSize");

        if (KConversion.isEmptyString(sLastPosition) && KConversion.isEmptyString(sLastDimension)) {
            dimScreen = getToolkit().getScreenSize();
            frmKernDesign.setBounds(0, 0, dimScreen.width, dimScreen.height);
            frmKernDesign.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
        else {
            iXPos =0;
            iYPos =0;

            if (!KConversion.isEmptyString(sLastPosition)) {
                iCommaPos = sLastPosition.indexOf(',');
                // Without a comma in the position the x part is 0 and the whole string is parsed
                // as y; negative values are raised to 0.
                iXPos = iCommaPos > 0 ? Math.max(0, KConversion.parseInt(sLastPosition.substring(0, iCommaPos))) : 0;
                iYPos = Math.max(0, KConversion.parseInt(sLastPosition.substring(iCommaPos + 1)));
            }
            
            // The size is capped at what is left of the screen from the position. On a 1920x1080
            // screen with position "100,50" and size "2000,600", the room is 1820x1030, so width
            // 2000 falls back to 1820 and height stays 600; a missing or non-positive part also
            // falls back to the room.
            iWidth = getToolkit().getScreenSize().width - iXPos;
            iHeight = getToolkit().getScreenSize().height - iYPos;
            iCommaPos = KConversion.isEmptyString(sLastDimension) ? -1 : sLastDimension.indexOf(',');
            i = iCommaPos > 0 ? KConversion.parseInt(sLastDimension.substring(0, iCommaPos)) : -1;
            iDimHeight = KConversion.isEmptyString(sLastDimension) ? -1 : KConversion.parseInt(sLastDimension.substring(iCommaPos + 1));

            frmKernDesign.setBounds(iXPos, iYPos, i > 0 && i < iWidth ? i : iWidth, iDimHeight > 0 && iDimHeight < iHeight ? iDimHeight : iHeight);
        }
        
        super.add(panDesktop, BorderLayout.CENTER);
        lLastErrorTime = 0;
        // Closing is left to windowClosing, which keeps the window open when a frame refuses to
        // close.
        frmKernDesign.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frmKernDesign.setJMenuBar(mnuBar);
        frmKernDesign.setTitle("Kern Design");
        frmKernDesign.setState(Frame.NORMAL);
        frmKernDesign.setVisible(true);
        // The File menu starts in its no-frame state, then the start frame is added unmaximized
        // with activation events ignored.
        updateMenu(null);
        addNewKernPanel(new KInternalFrameStart(this, this), false, true);
    }
    
    /**
     * Passt das Menü gemäß es intern gewählten Fensters an.
     * 
     * @param panTemp Intern gewähltes Fenster
     */
    private void updateMenu(final KInternalFrame panTemp) {

        // M2New00 and M2Open00 are always shown; M2Save00, M2SaveA00 and M2Close00 only when a
        // frame is given and reports a full file menu. While mapMenu is null the call does
        // nothing.
        final boolean bFullCommands;
        
        if (mapMenu != null) {
            bFullCommands = panTemp != null && panTemp.isFullFileMenu();
            mapMenu.visibleComponent("M2New00", true);
            mapMenu.visibleComponent("M2Open00", true);
            mapMenu.visibleComponent("M2Save00", bFullCommands);
            mapMenu.visibleComponent("M2SaveA00", bFullCommands);
            mapMenu.visibleComponent("M2Close00", bFullCommands);
        }
    }

    /**
     * Behandlung der Aktionen der verschiedenen Menüs.
     *
     * @param command Kommando
     */
    @Override
    public void actionOnMenuPerformed(final String command) {

        final InputStream inStream;
        String sLogFile;
        final String sSuppoLink;
        OutputStream errorLog;
        int iBufferSize;
        
        // Commands that need no frame are handled first; both M2New00 and M2Open00 open the start
        // dialog. Everything else looks up the selected frame, and any command not matched below
        // goes to it if it is a KInternalFrameDesign, or is reported as unhandled.
        if ("M2New00".equals(command)) { //Design
            showDesignStartDialog();
        } else if ("M2Open00".equals(command)) { //Design
            showDesignStartDialog();
        } else if ("M2Exit00".equals(command)) { //Beenden
            closeKern();
        } else {
            
            final KInternalFrame panActive = getSelectedFrame();
            final boolean bNoPanel;
            
            // Window menu entries carry commands "_panel" plus their index; for every other
            // command focus goes back to the selected frame first.
            bNoPanel = !command.startsWith("_panel");
            
            if (bNoPanel && panActive != null) {
                panActive.requestFocus();
            }
            if ("M2Close00".equals(command)) { //Schliessen
                // Closes the selected frame through its close dialog; with no frame selected
                // nothing happens.
                closeKernPanel(panActive, true);
            } else if ("M2Over00".equals(command)) {
                reorderWindows(TYPE_OVERLAP);
            } else if ("M2Under00".equals(command)) {
                reorderWindows(TYPE_UNDER);
            } else if ("M2Icons00".equals(command)) {
                reorderWindows(TYPE_ICONS);
            } else if (!bNoPanel) {
                
                final int iPanel;
                
                // The index follows the six-character prefix: "_panel3" selects the frame of
                // arr_conPanels[3]; an index outside the list is ignored.
                iPanel = KConversion.parseInt(command.substring(6));
                
                if (iPanel >= 0 && iPanel < arr_conPanels.length) {
                    selectVisible(arr_conPanels[iPanel].getPanel());
                }
            } else if ("M2Frame00".equals(command)) {
                
                final KXMLComponent xmlDialog;
                
                // The search dialog lists all tracked frames through putValues and, on OK, apply
                // brings the chosen one forward.
                xmlDialog = KXML.parse("diaTableSearch.xml");
                xmlDialog.setPrimaryKey("DtChoos01");
                putValues(xmlDialog);
                if (xmlDialog.show(getDialogParent(), this) == KXMLComponent.OK) {
                    apply(xmlDialog);
                }
                xmlDialog.dispose();
            } else if ("M3Error00".equals(command)) { //Fehlermeldung
                
                final KXMLComponent xmlDialog;
                
                xmlDialog = KXML.parse("diaSupport.xml");
                xmlDialog.setValueToComponent("_S001", KProps.getProperty("DlSuppo00", "mailTo:support@vendor.example", "support@vendor.example") + KProps.getProperty("DlSuppo01", KProps.getProperty("M2About02")));
                xmlDialog.show(getDialogParent(), null);
                xmlDialog.dispose();
            } else if ("M3Error01".equals(command) || "M3Error02".equals(command) || "SupportMail".equals(command)) {
                // The log is read from the in-memory buffer when the error log is one, or from the
                // user's error.log file when it is a file stream; with any other kind of log
                // nothing happens.
                try {
                    errorLog = KProps.getErrorLog();
                    sLogFile = null;
                    inStream = (errorLog instanceof ByteArrayOutputStream) ? new ByteArrayInputStream(((ByteArrayOutputStream) errorLog).toByteArray()) : (errorLog instanceof FileOutputStream) ? (new FileInputStream(sLogFile = KIniFile.getUserFile("error.log"))) : null;
                    
                    if (inStream != null) {
                        // Asks for a target file, proposing Error.log. The dialog repeats while
                        // the user approves a file that exists and the overwrite question is
                        // answered no; cancelling leaves the loop and closes the input.
                        if ("M3Error01".equals(command)) {
                            
                            final JFileChooser fc;
                            File fileSave;
                            
                            fc = new JFileChooser();
                            fc.setDialogType(JFileChooser.SAVE_DIALOG);
                            fc.setSelectedFile(new File("Error.log"));
                            
                            while (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                                fileSave = fc.getSelectedFile();
                                
                                if (fileSave == null) {
                                    
                                    return;
                                }
                                final String sSaveFileName;
                                final byte[] arrBuffer;
                                
                                sSaveFileName = fileSave.getAbsolutePath();
                                
                                // Bei vorhandener Datei nur nach Bestätigung überschreiben
                                if (!fileSave.exists() || KXML.showYesNoDialog(getDialogParent(), "DtSaveI00", KConversion.cutText(KProps.getProperty("DlSaveI00", sSaveFileName), 60), false) != KXMLComponent.NO) {
                                    
                                    final File dir;
                                    String sParent;
                                    FileOutputStream out;
                                    
                                    out = null;
                                    // Missing parent directories are created; a failure is only
                                    // logged, and an open that then fails ends in the error dialog
                                    // like any other IOException here.
                                    sParent = new File(sSaveFileName).getParent();
                                    dir = sParent == null ? null : new File(sParent);
                                    
                                    if (dir != null && !dir.exists()) {
                                        if (!dir.mkdirs()) {
                                            SingletonLogger.getLogger().print("Failed to create the directory for file " + dir, SingletonLogger.LEVEL_ERROR);
                                        }
                                    }
                                    arrBuffer = new byte[1024];
                                    
                                    try {
                                        out = new FileOutputStream(sSaveFileName);
                                        
                                        // Copies in 1024-byte chunks until read returns -1; the
                                        // finally block closes the input in every case and the
                                        // output only if the normal path had not closed it
                                        // already.
                                        for (iBufferSize = inStream.read(arrBuffer, 0, 1024); iBufferSize != -1; iBufferSize = inStream.read(arrBuffer, 0, 1024)) {
                                            out.write(arrBuffer, 0, iBufferSize);
                                        }
                                        out.flush();
                                        out.close();
                                        out = null;
                                    } finally {
                                        inStream.close();
                                        if (out != null) {
                                            out.close();
                                        }
                                    }
                                    
                                    return;
                                }
                            }
                            inStream.close();
                        } else if ("SupportMail".equals(command)) {
                            final String sLog;
                            final Clipboard sys;
                            // When the log length equals KProps.getOldLogSize no log text is
                            // attached; otherwise the text is read, copied to the system clipboard
                            // if one exists, and the mail body says which of the two cases
                            // happened.
                            sLog = KProps.getOldLogSize() == inStream.available() ? null : new String(KConversion.readFully(inStream, sLogFile, sLogFile != null));
                            inStream.close();
                            final StringBuffer sb;
                            sb = new StringBuffer(256);
                            // Builds a mail link whose subject is the DlSuppo06 text; only with
                            // log text a body follows, made of the DlSuppo07 text and then
                            // DlSuppo08 or DlSuppo09, separated by encoded line breaks (%0A%0A).
                            sb.append("mailTo:support@vendor.example?subject=");
                            sb.append(KConversion.convertLink(KProps.getProperty("DlSuppo06")));
                            
                            if (sLog != null) {
                                
                                boolean bCopied;
                                
                                bCopied = false;
                                sys = getToolkit().getSystemClipboard();
                                
                                if (sys != null) {
                                    sys.setContents(new StringSelection(sLog), null);
                                    bCopied = true;
                                }
                                sb.append("&body=");
                                sb.append(KConversion.convertLink(KProps.getProperty("DlSuppo07")));
                                sb.append("%0A%0A");
                                sb.append(KConversion.convertLink(KProps.getProperty(bCopied ? "DlSuppo08" : "DlSuppo09")));
                                sb.append("%0A%0A");
                            }
                            sSuppoLink = sb.toString();
                            openLink(sSuppoLink);
                        } else {
                            
                            final KXMLComponent xmlErrorLog;
                            // M3Error02 shows the whole log text in a dialog.
                            xmlErrorLog = KXML.parse("diaErrorLog.xml");
                            xmlErrorLog.setValueToComponent("_EL000", new String(KConversion.readFully(inStream, sLogFile, sLogFile != null)));
                            xmlErrorLog.show(getDialogParent(), null);
                            xmlErrorLog.dispose();
                        }
                    }
                } catch (IOException e) {
                    // Read or write errors in any of the three log commands are shown to the user
                    // with the exception message.
                    KXML.showErrorMessage(getDialogParent(), "DtError02", e.getMessage());
                }
            } else if ("M2About02".equals(command)) {
                
                final KXMLComponent xmlDialog;
                xmlDialog = KXML.parse("diaAbout.xml");
                // The label joins VERSION with the DlAbout00 text, which is given the Java runtime
                // version.
                xmlDialog.getXMLComponent("_A001").setAttribute(KXMLAttribute.LABEL, VERSION + KProps.getProperty("DlAbout00", System.getProperty("java.version"), "© 1998-2020 Vendor Corp"));
                xmlDialog.show(getDialogParent(), null);
                xmlDialog.dispose();
            } else if ("M2HomeP00".equals(command)) {
                openLink("http://www.vendor.example/");
            } else if (panActive instanceof KInternalFrameDesign) {
                ((KInternalFrameDesign) panActive).actionOnMenuPerformed(command);
            } else {
                // Reached only when the command matched nothing above and the selected frame is no
                // KInternalFrameDesign, including when no frame is selected.
                SingletonLogger.getLogger().print("Unhandled ActionCommand: " + command, SingletonLogger.LEVEL_ERROR);
                KXML.showErrorMessage(getDialogParent(), "DtError03", KProps.getProperty("DlErrUn01"));
            }
        }
    }
    
    /**
     * Appends a connector for the frame at the end of arr_conPanels; its position becomes the
     * frame's Window menu number and "_panel" index. With two entries present, the new frame lands
     * at index 2 and shows as entry 3.
     */
    private void addFileToWindowMenu(final KInternalFrame panAdded) {

        final int iCurrentSize;
        
        iCurrentSize = arr_conPanels.length;
        
        if (iCurrentSize == 0) {
            arr_conPanels = new KMenuPanelConnector[]{new KMenuPanelConnector(panAdded)};
        } else {
            
            final KMenuPanelConnector[] arr_conTemp;
            
            arr_conTemp = new KMenuPanelConnector[iCurrentSize + 1];
            System.arraycopy(arr_conPanels, 0, arr_conTemp, 0, iCurrentSize);
            arr_conTemp[iCurrentSize] = new KMenuPanelConnector(panAdded);
            arr_conPanels = arr_conTemp;
        }
        // Clicks on the connector's menu item are routed through a KMenuActionListener on this
        // instance; the Window menu is then rebuilt to include it.
        arr_conPanels[iCurrentSize].getMenu().addActionListener(new KMenuActionListener(this));
        updateWindowMenu();
    }
    
    /**
     * Only Alt+Shift+Ctrl+F11 is used: it steps the desktop's display type through 0 to 3 and
     * wraps, so type 3 becomes 0. Returning true makes the key handlers consume the event; every
     * other key returns false.
     */
    @Override
    public boolean useKeyEvent(final int iKeyCode, final char cKeyChar, final boolean altDown, final boolean shiftDown, final boolean ctrlDown, final boolean bFetchableKeyEvent) {

        boolean bReturn;
        
        bReturn = false;
        
        if (altDown && shiftDown && ctrlDown) {
            // Alt+Shift+Strg+F11 schaltet die Darstellung des Desktops weiter
            if (iKeyCode == KeyEvent.VK_F11 && panDesktop != null) {
                panDesktop.setType((byte) ((panDesktop.getType() + 1) % 4));
                panDesktop.repaint();
                bReturn = true;
            }
        }
        return bReturn;
    }
    
    /**
     * Gibt des nächsten fokusierbaren Komponente zurück.
     *
     * @return Nächster fokusierbarere KernPanel
     */
    @Override
    public Component getNextFocusableComponent(final boolean bBackward) {

        // Steps cyclically through arr_conPanels from the selected frame, one back or forward:
        // with three entries and the selected one at index 0, going back gives (0 - 1 + 3) % 3 =
        // 2. Fewer than two entries, or a selected frame without entry, give null. The frame found
        // is deiconified unless a frame is being added.
        final int iLength;
        Component comNext;
        KInternalFrame panSelected;
        KInternalFrame p;
        
        iLength = arr_conPanels.length;
        comNext = null;
        
        if (iLength > 1) {
            panSelected = getSelectedFrame();
            
            for (int i = 0; i < iLength; i++) {
                if (arr_conPanels[i].isPanel(panSelected)) {
                    p = arr_conPanels[(i + (bBackward ? -1 : 1) + iLength) % iLength].getPanel();
                    
                    if (p != null) {
                        comNext = p;
                        
                        if (p.isIcon() && bDeiconifyNextFocusableComponent) {
                            p.iconify(false);
                        }
                        break;
                    }
                }
            }
        }
        return comNext;
    }
    
    /**
     * Ruft Browser auf
     *
     * @param link URL, die geöffnet werden soll
     */
    private void openLink(final String link) {

        // Does nothing for null or when the platform cannot open a browser. A string that is no
        // valid URL or URI is only logged, while a failure to start the browser is shown in a
        // dialog.
        URI uriLink;
        Desktop sys;
        
        if (link != null) {
            sys = Desktop.getDesktop();
            
            if (sys != null && sys.isSupported(Desktop.Action.BROWSE)) {
                try {
                    uriLink = new URL(link).toURI();
                    sys.browse(uriLink);
                } catch (MalformedURLException e) {
                    SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
                } catch (URISyntaxException e) {
                    SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
                } catch (IOException e) {
                    KXML.showErrorMessage(getDialogParent(), "DtError02", e.getMessage());
                }
            }
        }
    }
    
    /**
     * Passing null clears the custom cursor of the desktop and the selected frame, so both inherit
     * their parent's cursor again.
     */
    @Override
    public void resetCursor() {
        setCursor(getSelectedFrame(), null);
    }
    
    @Override
    public void setCursor(final KInternalFrame panCursor, final Cursor curApply) {
        panDesktop.setCursor(curApply);
        if (panCursor != null) {
            panCursor.setCursor(curApply);
        }
    }

    /**
     * Aktualisiert den Text des Menüeintrags eines KernPanels im Fenster-Menü.
     *
     * @param p KernPanel, dessen Menüeintrag aktualisiert werden soll.
     */
    @Override
    public void changeMenuItem(final KInternalFrame p) {

        // Renames only the Window menu entry of the given frame, keeping the first two characters
        // of its old text, where updateWindowMenu put the entry number. Titles longer than 45
        // characters are cut to 45 plus "...". A frame without entry, such as the start frame,
        // changes nothing.
        final int iFuture;
        JMenuItem mnuItem;
        String sNew;
        KMenuPanelConnector con;
        
        if (p != null) {
            iFuture = arr_conPanels.length;
            
            for (int i = 0; i < iFuture; i++) {
                con = arr_conPanels[i];
                
                if (con.isPanel(p)) {
                    mnuItem = con.getMenu();
                    sNew = KConversion.valueOf(con.getPanel().getTitle());
                    
                    if (sNew.length() > 45) {
                        sNew = sNew.substring(0, 45) + "...";
                    }
                    mnuItem.setText(mnuItem.getText().substring(0, 2) + " " + sNew);
                    break;
                }
            }
        }
    }
    
    /**
     * Zeigt den Startdialog an.
     */
    @Override
    public void showDesignStartDialog() {

        // On OK the values of DlRow00 and DlSpalt00 are parsed as numbers and passed to a new
        // KInternalFrameDesign, which is added like any other frame; the dialog is disposed either
        // way.
        final KXMLComponent xmlDialog;
        KInternalFrame internFrame;
        
        xmlDialog = KXML.parse("diaStartDesign.xml");
        
        if (xmlDialog.show(getDialogParent(), null) == KXMLComponent.OK) {
            internFrame = new KInternalFrameDesign(KConversion.parseInt(xmlDialog.getValueFromComponent("DlRow00")), KConversion.parseInt(xmlDialog.getValueFromComponent("DlSpalt00")), this);
            addKernPanel(internFrame);
        }
        xmlDialog.dispose();
    }
    
    /**
     * Fügt ein neues KernPanel zu KernDesign hinzu.
     *
     * @param panKernPanel KernPanel, das hinzugefügt werden soll.
     */
    private void addKernPanel(final KInternalFrame panKernPanel) {

        // The new frame opens maximized when the currently selected frame is maximized. Start
        // frames are placed on the desktop but get no Window menu entry.
        final KInternalFrame activePanel;
        
        activePanel = getSelectedFrame();
        addNewKernPanel(panKernPanel, activePanel != null && activePanel.isMaximum(), false);
        
        if (!(panKernPanel instanceof KInternalFrameStart)) {
            addFileToWindowMenu(panKernPanel);
        }
    }
    
    /**
     * Fügt ein neues KernPanel zu KernDesign hinzu.
     *
     * @param panNew KernPanel, das hinzugefügt werden soll.
     */
    private void addNewKernPanel(final KInternalFrame panNew, final boolean bMaximize, final boolean bIgnoreActivation) {

        // Appends the frame to arr_panSequence, may remove a selected start frame, updates the
        // menus, places the frame and selects it. The parameter bIgnoreActivation shadows the
        // field of the same name and is copied into it while the frame is shown, so
        // internalFrameActivated skips activateKernPanel during that time.
        final KInternalFrame panSelected;
        final String sLeaveStartFrame;
        KInternalFrame[] panTemp;
        Image image;
        int iPanelLength;
        
        synchronized (panDesktop) {
            iPanelLength = arr_panSequence.length;
            panTemp = new KInternalFrame[iPanelLength + 1];
            System.arraycopy(arr_panSequence, 0, panTemp, 0, iPanelLength);
            panTemp[iPanelLength] = panNew;
            arr_panSequence = panTemp;
        }
        
        panSelected = getSelectedFrame();
        
        // The start frame is removed only when LeaveStartFrame is set and parses as false; leaving
        // it unset keeps the start frame.
        if (panSelected instanceof KInternalFrameStart) {
            sLeaveStartFrame = KIniFile.getProperty("LeaveStartFrame");
            
            if (sLeaveStartFrame != null && !KConversion.parseBoolean(sLeaveStartFrame)) {
                panSelected.removeInternalFrameListener(this);
                panDesktop.remove(panSelected);
                removeKernPanel(panSelected);
                panSelected.dispose();
            }
        }
        reloadMenus(panNew);
        // Kept false until the end, so focus cycling during the add does not deiconify frames.
        bDeiconifyNextFocusableComponent = false;
        
        final boolean bReallyMaximize;
        final int iFrameWidth, iFrameHeight;
        
        // Dialog frames are not maximized by the argument or the remembered flag; the
        // MaximizedFrames setting, checked below, excludes only the start frame.
        bReallyMaximize = (bMaximize || bMaximizeFrames) && !panNew.isDialogFrame();
        iFrameWidth = panDesktop.getWidth();
        panDesktop.add(panNew);
        panNew.addInternalFrameListener(this);
        this.bIgnoreActivation = bIgnoreActivation;
        
        try {
            final String sKernIcon;
            
            sKernIcon = "icon_kern_design.gif";
            image = Toolkit.getDefaultToolkit().createImage(KConversion.readFully(KConversion.toResourceStream(sKernIcon), sKernIcon, true));
            panNew.setFrameIcon(new ImageIcon(image));
        } catch (IOException e) {
            SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
        }
        
        final boolean bReallyMaximized;
        
        bReallyMaximized = bMaximizedFrames && !(panNew instanceof KInternalFrameStart);
        iFrameHeight = panDesktop.getHeight();
        
        // Maximized frames first get the full desktop bounds.
        if (bReallyMaximized || bReallyMaximize) {
            panNew.setBounds(0, 0, iFrameWidth, iFrameHeight);
        } else if (panNew.isResizable()) {
            
            int iX, iY;

            iX = 0;
            iY = 0;
            
            // Resizable frames cascade from the selected frame: each coordinate moves 22 pixels on
            // from the selected frame's if that one is below 67, else it stays 0, and the size
            // fills the rest of the desktop. Selected at (44,44) on a 1000x700 desktop gives
            // (66,66) at 934x634; selected at (88,10) gives (0,32). With no selection or the start
            // frame selected, the frame fills the desktop.
            if 
                (
                    (panSelected != null) &&
                    !(panSelected instanceof KInternalFrameStart)
                )
            {
                // After a dialog frame the new frame always starts at (22,22).
                if (panSelected.isDialogFrame()) { // Dialog
                    panNew.setBounds(22, 22, iFrameWidth - 22, iFrameHeight - 22);
                } else {
                    if (panSelected.getX() < 67) {
                        
                        final int iNewX;
                        
                        iNewX = panSelected.getX() + 22;
                        
                        if (iNewX < 0) iX = 0;
                        else iX = iNewX;
                    }
                    if (panSelected.getY() < 67) {
                        
                        final int iNewY;
                        
                        iNewY = panSelected.getY() + 22;
                        
                        if (iNewY < 0) iY = 0;
                        else iY = iNewY;
                    }
                    panNew.setBounds(iX, iY, iFrameWidth - iX, iFrameHeight - iY);
                }
            } else panNew.setBounds(iX, iY, iFrameWidth - iX, iFrameHeight - iY);
        } else {
            // A fixed-size frame keeps its width, is cut to the desktop height if taller, and is
            // centred: a 400x300 frame on a 1000x700 desktop lands at (300,200).
            if (panNew.getHeight() > iFrameHeight) {
                panNew.setSize(panNew.getWidth(), iFrameHeight);
            }
            panNew.setLocation((iFrameWidth - panNew.getWidth()) / 2, (iFrameHeight - panNew.getHeight()) / 2);
        }
        // The close button then reaches internalFrameClosing, which closes through closeKernPanel.
        panNew.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        panNew.show();
        
        // Only a start frame added with activation ignored, not maximized, while another frame is
        // selected is pushed behind and the previous selection kept; every other frame is
        // maximized if required and selected.
        if (!(bReallyMaximize || bReallyMaximized || !bIgnoreActivation || !(panNew instanceof KInternalFrameStart) || panSelected == null)) {
            panNew.toBack();
            panSelected.select(true);
        } else {
            if (bReallyMaximize || bReallyMaximized) {
                panNew.maximize(true);
            }
            panNew.select(true);
        }

        // Activation events are handled again from here on.
        this.bIgnoreActivation = false;
        
        if (bAddListener) {
            panNew.addComponentListener(this);
        }
        
        bDeiconifyNextFocusableComponent = true;
    }
    
    /**
     * Rebuilds the Window menu from arr_conPanels: the three arrangement items stay, then a
     * separator and one radio entry per frame, checked when its frame is selected. Up to nine
     * frames get entries 1 to 9; with ten or more, entries 1 to 8 are the first eight frames,
     * entry 9 is chosen below and the M2Frame00 search item follows.
     */
    private void updateWindowMenu() {

        final int iCount;
        JMenuItem mnuPanel;
        JMenu mnuWindow;
        KMenuPanelConnector con;
        boolean bActive, bHit;
        
        iCount = arr_conPanels.length;
        //Fenster-Menue
        mnuWindow = mnuBar.getMenu(mnuBar.getMenuCount() - 2);

        // Items beyond the three arrangement commands are dropped before rebuilding, so repeated
        // calls do not pile up entries.
        if (mnuWindow.getItemCount() > 3) {
            mnuPanel = mnuWindow.getItem(0);

            JMenuItem mnuPanel2;
            mnuPanel2 = mnuWindow.getItem(1);

            JMenuItem mnuPanel3;
            mnuPanel3 = mnuWindow.getItem(2);
            
            mnuWindow.removeAll();
            mnuWindow.add(mnuPanel);
            mnuWindow.add(mnuPanel2);
            mnuWindow.add(mnuPanel3);
        }
        
        if (iCount > 0) {
            mnuWindow.addSeparator();

            final ButtonGroup group;
            
            group = new ButtonGroup();
            int iLength;
            
            iLength = iCount > 9 ? 8 : iCount;
            bHit = false;
            
            for (int i = 0; i < iLength; i++) {
                con = arr_conPanels[i];
                mnuPanel = con.getMenu();
                
                if (mnuPanel != null) {
                    
                    String sTitle;
                    
                    sTitle = con.getPanel().getTitle();
                    sTitle = KConversion.valueOf(sTitle);
                    
                    if (sTitle.length() > 45) {
                        sTitle = sTitle.substring(0, 45) + "...";
                    }
                    mnuPanel.setText(1 + i + " " + sTitle);
                    // The mnemonic is the entry's digit, and the action command carries the array
                    // index that actionOnMenuPerformed parses back.
                    mnuPanel.setMnemonic((char) ('1' + i));
                    mnuPanel.setActionCommand("_panel" + i);
                    bActive = con.getPanel().isSelected();
                    bHit |= bActive;
                    group.add(mnuPanel);
                    mnuWindow.add(mnuPanel);
                    mnuPanel.setSelected(bActive);
                }
            }
            if (iCount > 9) {
                // Neunter Eintrag: das aktive Fenster, sonst das neunte
                con = arr_conPanels[8];
                
                // Entry 9 shows arr_conPanels[8] unless none of the first eight is selected; then
                // the first selected frame from index 8 on takes it, with its real index in the
                // command, such as "_panel11" for the twelfth frame.
                if (!bHit) {
                    for (int i = 8; i < iCount; i++) {
                        if (arr_conPanels[i].getPanel().isSelected()) {
                            con = arr_conPanels[i];
                            break;
                        }
                    }
                }
                
                mnuPanel = con.getMenu();
                mnuPanel.setActionCommand("_panel" + Arrays.asList(arr_conPanels).indexOf(con));
                String sTitle;
                
                sTitle = con.getPanel().getTitle();
                sTitle = KConversion.valueOf(sTitle);
                
                if (sTitle.length() > 45) {
                    sTitle = sTitle.substring(0, 45) + "...";
                }
                mnuPanel.setText("9 " + sTitle);
                mnuPanel.setMnemonic('9');
                group.add(mnuPanel);
                mnuWindow.add(mnuPanel);
                mnuPanel.setSelected(con.getPanel().isSelected());
                // The search item reaches frames that have no numbered entry.
                KInternalFrameDesign.addMenuItem(mnuWindow, "M2Frame00", this);
            }
        }
    }
    
    /**
     * Reports the MaximizedFrames setting read at startup; nothing here changes it later.
     */
    @Override
    public final boolean hasMaximizedFrames() {
        return bMaximizedFrames;
    }
    
    /**
     * Übergeordneten Frame suchen.
     *
     * @return Frame oder null
     */
    private Frame getFrame() {

        // Walks up the parent chain to the first AWT Frame; null while this panel is not inside a
        // frame.
        Component com;
        
        com = getParent();
        
        while (com != null && !(com instanceof Frame)) {
            com = com.getParent();
        }
        return com instanceof Frame ? (Frame) com : null;
    }
    
    /**
     * Gibt den Parent für GUIs zurück.
     *
     * @return Parent-Panel
     */
    @Override
    public final IXMLDialogParent getDialogParent() {

        // Dialogs open over the last window getAllOwnedWindows returns for the main frame, so a
        // dialog opened from another dialog sits above it. Without such windows the shared
        // decorator is pointed at the selected frame, or at this panel when none is selected or it
        // has no parent, and returned; callers in that case all get the same object.
        final KXMLComponentDecorator parDiaParent;
        final Window[] arrWind;
        final int iLength;
        
        arrWind = getAllOwnedWindows(getFrame());
        iLength = arrWind == null ? 0 : arrWind.length;
        
        if (iLength > 0) {
            parDiaParent = new KXMLComponentDecorator(arrWind[iLength - 1]);
        } else {
            
            final Component comFrame;
            
            comFrame = panDesktop.getSelectedFrame();
            xmlDialogParent.setMyComponent(comFrame == null || comFrame.getParent() == null ? this : comFrame);
            parDiaParent = xmlDialogParent;
        }
        return parDiaParent;
    }
    
    /**
     * Like getDialogParent, but always builds a new decorator, over the last owned window or this
     * panel, and never touches the shared xmlDialogParent or the desktop selection.
     */
    private IXMLDialogParent getDialogParentForThread() {

        final Window[] arrWind;
        final int iLength;
        
        arrWind = getAllOwnedWindows(getFrame());
        iLength = arrWind == null ? 0 : arrWind.length;
        return new KXMLComponentDecorator(iLength > 0 ? arrWind[iLength - 1] : this);
    }

    /**
     * Schliesst ein KernPanel und dem üblichen Schliesshandlung.
     * 
     * @param p KernPanel, das geschlossen werden soll.
     * @param bCloseWithDialog Gibt an, ob der Benutzer einer Schliessen-Dialog bekommen soll. 
     */
    private void closeKernPanel(final KInternalFrame p, final boolean bCloseWithDialog) {

        // Closes a frame, through its close method when bCloseWithDialog is set, then selects a
        // successor: the frame before it in arr_panSequence, wrapping to the end. In [A, B, C],
        // closing C picks B and closing A picks C. The closed frame's maximized state goes to
        // bMaximizeFrames (dialog frames excepted), so the successor and later new frames follow
        // it.
        int iLength, iBeforeIndex;
        KInternalFrame panNext, panCandidate;
        
        if (p != null) {
            
            int iIndex;
            
            iIndex = -1;
            panNext = null;
            
            if (!p.isDialogFrame()) {
                bMaximizeFrames = p.isMaximum();
            }
            // The search, the close and the choice of successor all run under the desktop lock
            // that guards arr_panSequence.
            synchronized (panDesktop) {
                iLength = arr_panSequence.length;
                
                for (int i = 0; i < iLength; i++) {
                    
                    final KInternalFrame pTest;
                    
                    pTest = arr_panSequence[i];
                    
                    if (p.equals(pTest)) {
                        iIndex = i;
                        panNext = arr_panSequence[i == 0 ? iLength - 1 : i - 1];
                        break;
                    }
                }
                // A close returning false resets iIndex, so no successor is chosen and the
                // selection stays.
                if (bCloseWithDialog) {
                    if (!p.close()) {
                        iIndex = -1;
                    }
                } else {
                    p.dispose();
                }
                if (iIndex > -1) {
                    // The length is read again because the close may have changed the sequence.
                    iLength = arr_panSequence.length;

                    if (iLength > 0) {
                        iBeforeIndex = iIndex - 1;
                        // If the direct predecessor is missing, iconified or the start frame, the
                        // sequence is searched backwards from the closed frame's old position,
                        // wrapping, for the first frame that is neither.
                        if (panNext == null || panNext.isIcon() || panNext instanceof KInternalFrameStart) {
                            for (int i = 0; i < iLength; i++) {
                                panCandidate = arr_panSequence[(iBeforeIndex - i + iLength) % iLength];

                                if (!panCandidate.isIcon() && !(panCandidate instanceof KInternalFrameStart)) {
                                    panNext = panCandidate;
                                    break;
                                }
                            }
                        }
                        // When no ordinary frame qualifies, only a start frame is selected; an
                        // iconified candidate is left alone.
                        if (panNext == null || panNext.isIcon() || panNext instanceof KInternalFrameStart) {
                            if (panNext instanceof KInternalFrameStart) {
                                panNext.select(true);
                            }
                        } else if (!panNext.isIcon()) {
                            panNext.select(true);
                            if (!panNext.isDialogFrame() && bMaximizeFrames) {
                                panNext.maximize(true);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Wird oft abgerufen, wenn ein KernPanel das Fokus erhält.
     *
     * @param p              KernPanel, das das Fokus bekommt.
     */
    private void activateKernPanel(final KInternalFrame p, final boolean bActive) {

        // Runs only for an active event whose frame differs from panActivated, or for null, which
        // deactivation sends. The frame becomes panActivated, the menus are updated and it moves
        // to the end of arr_panSequence: activating A in [A, B, C] gives [B, C, A].
        int iLength;
        KInternalFrame panTemp;
        
        if (bActive && (p == null || panActivated != p)) {
            panActivated = p;
            updateWindowMenu();
            
            if (p != null) {
                updateMenu(p);
                reloadMenus(p);
                p.requestFocus();
                synchronized (panDesktop) {
                    iLength = arr_panSequence.length;
                    for (int i = 0; i < iLength; i++) {
                        panTemp = arr_panSequence[i];
                        if (p.equals(panTemp)) {
                            System.arraycopy(arr_panSequence, i + 1, arr_panSequence, i, iLength - i - 1);
                            arr_panSequence[iLength - 1] = p;
                            break;
                        }
                    }
                }
            } else {
                // With no active frame the File menu drops its frame commands and the frame menus
                // are hidden.
                updateMenu(null);
                reloadMenus(null);
            }
        }
    }
    
    /**
     * Setzt ein KernPanel an die erste Position der Abarbeitungsliste.
     *
     * @param p Iconifiziertes KernPanel
     */
    private void iconifyKernPanel(final KInternalFrame p) {

        // Moves an iconified frame to the front of arr_panSequence. In [A, B, C], iconifying C
        // shifts A and B one place right and gives [C, A, B]. Only runs with at least two entries
        // and a frame that really is iconified.
        int iLength;
        KInternalFrame p2;
        
        if (p != null) {
            synchronized (panDesktop) {
                iLength = arr_panSequence.length;
                if (iLength > 1 && p.isIcon()) {
                    
                    int iIndex;
                    
                    iIndex = -1;
                    
                    for (int i = 0; i < iLength; i++) {
                        p2 = arr_panSequence[i];
                        
                        if (p2.equals(p)) {
                            iIndex = i;
                            
                            if (iIndex > 0) {
                                System.arraycopy(arr_panSequence, 0, arr_panSequence, 1, iIndex);
                            }
                            arr_panSequence[0] = p;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Löscht KernPanels von den Ereignisbehandlungslisten.
     *
     * @param p KernPanel, das gelöscht werden soll.
     */
    private void removeKernPanel(final KInternalFrame p) {

        // Drops the frame from arr_conPanels, disposing its connector and rebuilding the Window
        // menu, and from arr_panSequence; each array is replaced by a copy one shorter. Later
        // entries move down, so their Window menu numbers and "_panel" indices drop by one. A
        // frame in neither array changes nothing.
        int iLength;
        KInternalFrame[] arr_pTemp;
        KMenuPanelConnector[] arr_conTemp;
        
        if (p != null) {
            iLength = arr_conPanels.length;
            
            for (int i = 0; i < iLength; i++) {
                
                final KMenuPanelConnector con;
                KInternalFrame pConnector;
                
                con = arr_conPanels[i];
                pConnector = con.getPanel();
                
                if (p.equals(pConnector)) {
                    arr_conPanels[i].dispose();
                    arr_conTemp = new KMenuPanelConnector[iLength - 1];
                    System.arraycopy(arr_conPanels, 0, arr_conTemp, 0, i);
                    System.arraycopy(arr_conPanels, i + 1, arr_conTemp, i, iLength - i - 1);
                    arr_conPanels = arr_conTemp;
                    updateWindowMenu();
                    break;
                }
            }
            synchronized (panDesktop) {
                iLength = arr_panSequence.length;
                
                for (int i = 0; i < iLength; i++) {
                    if (p.equals(arr_panSequence[i])) {
                        arr_pTemp = new KInternalFrame[iLength - 1];
                        System.arraycopy(arr_panSequence, 0, arr_pTemp, 0, i);
                        System.arraycopy(arr_panSequence, i + 1, arr_pTemp, i, iLength - i - 1);
                        arr_panSequence = arr_pTemp;
                        break;
                    }
                }
            }
        }
    }
    
    @Override
    public void windowActivated(final WindowEvent e) {

        final Window win;

        win = e == null ? null : e.getWindow();

        if (win != null) {
            win.requestFocus();
        }
    }
    
    @Override
    public void windowClosed(final WindowEvent e) { //Leer
    }
    
    /**
     * Because the frame does nothing on close itself, the window's close button ends here, and
     * closeKern may keep the application running.
     */
    @Override
    public void windowClosing(final WindowEvent e) {
        closeKern();
    }
    
    @Override
    public void windowDeactivated(final WindowEvent e) { //Leer
    }
    
    @Override
    public void windowDeiconified(final WindowEvent e) { //Leer
    }
    
    @Override
    public void windowIconified(final WindowEvent e) { //Leer
    }
    
    @Override
    public void windowOpened(final WindowEvent e) { //Leer
    }

    /**
     * Erledigt Prozeduren, wann eine Taste losgelassen wird.
     *
     * @param e Ein erzeugtes KeyEvent, dass behandelt werden soll.
     */
    public void processKeyReleased(final KeyEvent e) {
        // Same handling as keyReleased, but a null event is ignored.
        if (e != null && useKeyEvent(e.getKeyCode(), e.getKeyChar(), e.isAltDown(), e.isShiftDown(), e.isControlDown(), e.isConsumed())) {
            e.consume();
        }
    }
    
    /**
     *Gibt alle Fenster zurück, die das empfangene Fenster besitzt.
     *
     * @param win Fenster, das alle geöffneten Fenster besitzt oder null
     * @return Alle Fenster von win
     */
    private Window[] getAllOwnedWindows(final Window win) {

        // Returns the windows owned by win, followed by the windows owned by the visible ones,
        // found recursively and appended; the loop bound grows with each append, so appended
        // windows are visited as well. Hidden windows are not searched but stay in the array. When
        // the last entry is reached hidden and all before it were hidden too, the result is null:
        // two owned windows, both hidden, give null.
        Window[] arrChildWindows;
        Window[] arrOwnedWindows;
        int iHiddenWindows, iLength;
        
        arrOwnedWindows = win == null ? null : win.getOwnedWindows();
        iLength = arrOwnedWindows == null ? 0 : arrOwnedWindows.length;
        iHiddenWindows = 0;
        
        for (int i = 0; i < iLength; i++) {
            if (!arrOwnedWindows[i].isVisible() && iLength == iHiddenWindows + 1) {
                return null;
            }
            if (!arrOwnedWindows[i].isVisible()) {
                iHiddenWindows++;
                continue;
            }
            arrChildWindows = getAllOwnedWindows(arrOwnedWindows[i]);

            if (arrChildWindows == null) {
                continue;
            }
            
            final Window[] arrTemp;
            final int iLengthTemp;
            
            iLengthTemp = arrChildWindows.length;
            
            if (iLength > 0) {
                arrTemp = new Window[iLength + iLengthTemp];
                System.arraycopy(arrOwnedWindows, 0, arrTemp, 0, iLength);
                
                if (iLengthTemp > 0) {
                    System.arraycopy(arrChildWindows, 0, arrTemp, iLength, iLengthTemp);
                }
                arrOwnedWindows = arrTemp;
                iLength += iLengthTemp;
            }
        }
        return arrOwnedWindows;
    }
    
    /**
     * Shows only those menus between File and Window whose mapClassMenus key equals the given
     * frame's menu key and that have at least one visible item. A hidden or disabled menu is
     * enabled or disabled with all its items to match its visibility. If the frame has menus but
     * none end up visible, its menus are fetched and inserted hidden at index 1; a later call
     * finds them by key.
     */
    private void reloadMenus(final KInternalFrame panActiv) { //Menüs wechseln
        final int iFirstMenuIndex;
        final boolean bHasMenus;
        boolean bFocusable;
        int iLength, iNewIndex;
        JMenu mnuExternal;
        boolean bKernDesign;

        
        bHasMenus = panActiv != null && panActiv.getMenuCount() > 0;
        iNewIndex = 0;

        // In a bar with the three fixed menus this is index 1, just after File; the min keeps the
        // index valid in a shorter bar.
        iFirstMenuIndex = Math.min(mnuBar.getMenuCount() - 2, 1);
        iLength = mnuBar.getMenuCount() - 2;
        
        final int iHashCode;
        
        // With no frame or no menus the key is 0, and the check below then hides every menu in
        // this range.
        iHashCode = bHasMenus ? panActiv.getMenuKey() : 0;
        
        for (int i = 1; i < iLength; i++) {
            mnuExternal = mnuBar.getMenu(i);
            bKernDesign = iHashCode == KConversion.parseInt(mapClassMenus.get(mnuExternal));
            bFocusable = false;
            
            if (bKernDesign && iHashCode != 0) {
                for (int j = 0; j < mnuExternal.getMenuComponentCount(); j++) {
                    bFocusable = mnuExternal.getMenuComponent(j).isVisible();
                    
                    if (bFocusable) {
                        break;
                    }
                }
            }
            mnuExternal.setVisible(bFocusable);
            
            if (!mnuExternal.isEnabled() || !mnuExternal.isVisible()) { // Menüeinträge gemäß Sichtbarkeit (de)aktivieren
                enableMenu(mnuExternal, mnuExternal.isVisible());
            }
            
            if (mnuExternal.isVisible()) {
                iNewIndex++;
            }
        }
        
        if (bHasMenus && iNewIndex == 0) {
            
            Integer iNewHashCode;
        
            iNewHashCode = iHashCode;
            
            // Inserting in reverse at one index keeps the frame's order: menus 0, 1, 2 inserted as
            // 2, then 1, then 0 end up as 0, 1, 2.
            for (int i = panActiv.getMenuCount() - 1; i >= 0; i--) {
                try {
                    mnuExternal = panActiv.getMenu(i, this);
                    mnuExternal.setVisible(false);
                    mnuBar.add(mnuExternal, iFirstMenuIndex);
                    mapClassMenus.put(mnuExternal, iNewHashCode);
                } catch (RuntimeException e) {
                    SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
                    uncaughtException(null, e);
                }
            }
            mnuBar.validate();
            mnuBar.doLayout();
            mnuBar.repaint();
        }
    }
    
    private void changeDefaults() {
        
        final Object oProps;
        final Map defaults;
        Object[] arrOldBindings;

        // Adjusts the current look and feel's defaults: Alt+Minus opens an internal frame's system
        // menu, and ENTER becomes released ENTER in three input maps, matching
        // KXMLComponent.setEnterOnRelease(true).
        defaults = UIManager.getLookAndFeelDefaults();
        
        if (defaults != null) {
        
            final int iLength;
            Object[] arrNewBindings;
            
            oProps = defaults.get("InternalFrame.windowBindings");
        
            if (oProps instanceof Object[]) {

                arrOldBindings = (Object[]) oProps;
                iLength = arrOldBindings.length;
                // Binding arrays alternate keystroke and action, so the two appended elements form
                // one pair; without existing bindings a default list of two pairs is set.
                arrNewBindings = new Object[iLength + 2];
                System.arraycopy(arrOldBindings, 0, arrNewBindings, 0, iLength);
                arrNewBindings[iLength] =  "alt MINUS";
                arrNewBindings[iLength + 1] = "showSystemMenu";
            } else { // Standardbelegung
                arrNewBindings = new Object[]{ "alt MINUS", "showSystemMenu", "ESCAPE", "hideSystemMenu" };
            }
            defaults.put("InternalFrame.windowBindings", arrNewBindings);
        
            switchEnter(defaults.get("PopupMenu.selectedWindowInputMapBindings"));
            switchEnter(defaults.get("ComboBox.ancestorInputMap")); 
            switchEnter(defaults.get("RootPane.defaultButtonWindowKeyBindings")); 
            KXMLComponent.setEnterOnRelease(true);
        }
    }
    
    /**
     * Edits the binding array in place and replaces only the first plain "ENTER" keystroke; other
     * values, or arrays without ENTER, stay as they are.
     */
    private void switchEnter(final Object oProps) {
        if (!(oProps instanceof Object[])) return;
        
        final int iLength;
        final Object[] arrBindings;
        
        arrBindings = (Object[]) oProps;
        iLength = arrBindings.length;
        
        for (int i = 0; i < iLength; i++) {
            if ("ENTER".equals(arrBindings[i])) {
                arrBindings[i] = "released ENTER";
                break;
            }
        }
    }
    
    /**
     * Returns true when the argument equals the remembered name, after reapplying the defaults, or
     * when switching to that class succeeds. A null argument returns false after adjusting the
     * current defaults. Any failure, errors included, is logged and returns false.
     */
    private boolean changeLookAndFeel(final String sLookAndFeel) {

        boolean bOK;
        
        bOK = sLookAndFeel != null && sLookAndFeel.equals(this.sLookAndFeel);
        
        if (sLookAndFeel != null && !bOK) {
            try {
                UIManager.setLookAndFeel(sLookAndFeel);
                // For a Metal look and feel the Ocean theme is set and the look and feel installed
                // again so the theme applies; on success the defaults are adjusted, the name
                // remembered and this panel's tree restyled.
                if (UIManager.getLookAndFeel() instanceof MetalLookAndFeel) {
                    MetalLookAndFeel.setCurrentTheme(new OceanTheme());
                    try {
                        UIManager.setLookAndFeel(UIManager.getLookAndFeel());
                    } catch (UnsupportedLookAndFeelException err) {
                        SingletonLogger.getLogger().printStackTrace(err, SingletonLogger.LEVEL_ERROR);
                    }
                }
                changeDefaults();
                this.sLookAndFeel = sLookAndFeel;
                SwingUtilities.updateComponentTreeUI(this);
                bOK = true;
            } catch (ClassNotFoundException e) {
                SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
            } catch (InstantiationException e) {
                SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
            } catch (IllegalAccessException e) {
                SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
            } catch (UnsupportedLookAndFeelException e) {
                SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
            } catch (RuntimeException e) {
                SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
            } catch (Error e) {
                SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
            }
        } else {
            changeDefaults();
        }
        return bOK;
    }

    /**
     * Schließt KernDesign.
     */
    private void closeKern() {

        // Closes every frame not yet closed, the start frame last, and ends the program only if
        // each close succeeds; the first refusal stops the loop and the application keeps running.
        // bMaximizeFrames ends with the maximized state of the last non-dialog frame visited.
        final int iLength;
        boolean bClose;
        KInternalFrame p;
        KInternalFrameStart panStartPane;
        KInternalFrame[] arr_p;
        
        arr_p = getAllPanel();
        iLength = arr_p == null ? 0 : arr_p.length;
        
        bClose = true;
        panStartPane = null;
        
        for (int i = 0; i < iLength; i++) {
            
            p = arr_p[i];
            
            if (!p.isDialogFrame()) {
                bMaximizeFrames = p.isMaximum();
            }
            if (p instanceof KInternalFrameStart) {
                panStartPane = (KInternalFrameStart) p;
            } else {
                if (!p.isClosed() && !p.close()) {
                    bClose = false;
                    break;
                }
            }
        }

        if (bClose && panStartPane != null) {
            bClose = panStartPane.isClosed() || panStartPane.close();
        }

        if (bClose) {
            
            final Frame frame;
            
            frame = getFrame();
            
            if (frame != null) {
                // The main frame is hidden and disposed, and standard error flushed, before the
                // process exits.
                frame.setVisible(false);
                try {
                    frame.dispose();
                } catch (IllegalStateException e) {
                    SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
                }
            }
            System.err.flush(); //das gepufferte Fehlerprotokoll vor dem Ende schreiben
            System.exit(0);
        }
    }
    
    /**
     * Aktiviert / Deaktiviert das übergebene Menü und alle zugehörige Menü-Einträge.
     *
     * @param panTemp Menü
     * @param doOn Flag, ob das Menü aktiviert oder deaktiviert werden soll
     */
    private void enableMenu(final JMenu mnuMenu, final boolean doOn) {
        // Applies the state to the menu and recursively to every item and submenu; null items,
        // which JMenu returns for separators, are skipped.
        int iSize;
        JMenuItem mnuTemp;
        
        if (mnuMenu != null) {
            mnuMenu.setEnabled(doOn);
            iSize = mnuMenu.getItemCount();
            
            for (int i = 0; i < iSize; i++) {
                mnuTemp = mnuMenu.getItem(i);
                
                if (mnuTemp != null) {
                    mnuTemp.setEnabled(doOn);
                    if (mnuTemp instanceof JMenu) {
                        enableMenu((JMenu) mnuTemp, doOn);
                    }
                }
            }
        }
    }
    
    public void focusGained(final Component comEvent) { //Leer
    }

    /**
     * Logs every throwable, but shows an error dialog only when its stack trace holds a class from
     * the ag.kern. packages and the last dialog is more than 5000 ms old. After a dialog at time
     * T, an error at T+3 s is only logged and one at T+6 s shows a dialog again. The dialog parent
     * comes from getDialogParentForThread.
     */
    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        
        boolean bShowMessage;
        StackTraceElement[] stackTrace;
        StackTraceElement steElement;
        String sClass;
        
        bShowMessage = false;
        
        if (e != null) {
            stackTrace = e.getStackTrace();
            final int iLength;

            iLength = stackTrace == null ? 0 : stackTrace.length;
            
            for (int i = 0; i < iLength; i++) {
                steElement = stackTrace[i];
                sClass = steElement == null ? "" : KConversion.valueOf(steElement.getClassName());
                
                if (sClass.startsWith("ag.kern.")) {
                    bShowMessage = true;
                    break;
                }
            }
            SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ALWAYS);
        }
        if (bShowMessage && lLastErrorTime < System.currentTimeMillis() - 5000) {
            KXML.showErrorMessage(getDialogParentForThread(), "DtError00", KProps.getProperty("DlDefEr00"));
            lLastErrorTime = System.currentTimeMillis();
        }
    }
    
    @Override
    public void apply(final KXMLComponent xmlDialog) { //Auswahl anwenden

        // Takes the first entry of the search list; its ID is the arr_conPanels index that
        // putValues stored as a string, so ID "2" selects the frame of the third entry. An empty
        // or missing list does nothing.
        Object value;
        List listFiles;
        
        value = xmlDialog == null ? null : xmlDialog.getValueFromComponent("search");
        listFiles = value instanceof List ? (List) value : null;
        
        if (!(listFiles == null || listFiles.isEmpty() || arr_conPanels == null)) {
            selectVisible(arr_conPanels[KConversion.parseInt(((KDataObject) listFiles.get(0)).getID())].getPanel());
        }
    }
    
    /**
     * Resets the cursors, restores an iconified frame and selects it.
     */
    public final void selectVisible(final KInternalFrame panTemp) { // Fenster bringen

        resetCursor();
        
        if (panTemp.isIcon()) {
            panTemp.iconify(false);
        }
        panTemp.select(true);
    }
    
    @Override
    public void putValues(final KXMLComponent xmlDialog) { //Auswahl eintragen
        
        // Fills the search list with one entry per Window menu frame, its title paired with its
        // index as a string, the value apply reads back.
        final KXMLComponent xmlSearch;
        List vecData;
        int iLength;
        
        xmlSearch = xmlDialog == null ? null : xmlDialog.getXMLComponent("search");
        
        if (xmlSearch != null) {
            
            String sName;
            
            sName = "DlChoos03";
            xmlSearch.setAttribute(KXMLAttribute.LABEL, sName);
            vecData = new Vector();
            iLength =  arr_conPanels == null ? 0 : arr_conPanels.length;
            
            for (int i = 0; i < iLength; i++) {
                vecData.add(new KDataObject(arr_conPanels[i].getPanel().getTitle(), String.valueOf(i)));
            }
            xmlSearch.setDataVector(vecData);
        }
    }

    /**
     * Findet alle angedockte oder Dialogfenster
     *
     * @return        Alle Fenster
     */
    public KInternalFrame[] getAllPanel() {

        // Returns the desktop's frames that are KInternalFrames, in the reverse of getAllFrames
        // order; when all are, the working array itself is returned, otherwise a trimmed copy. An
        // empty desktop gives an empty array, not null.
        final KInternalFrame[] arr_panFrames, arr_panResult;
        final JInternalFrame[] arr_fraAll;
        int i, iLength, iNewIndex;
        
        arr_fraAll = panDesktop.getAllFrames();
        iLength = arr_fraAll == null ? 0 : arr_fraAll.length;
        
        if (iLength == 0) {
            arr_panResult = new KInternalFrame[0];
        } else {
            iNewIndex = 0;
            arr_panFrames = new KInternalFrame[iLength];
            
            for (i = iLength - 1; i >= 0; i--) {
                if (arr_fraAll[i] instanceof KInternalFrame) {
                    arr_panFrames[iNewIndex++] = (KInternalFrame) arr_fraAll[i];
                }
            }
            arr_panResult = iNewIndex == 0 ? new KInternalFrame[0] : iNewIndex == iLength ? arr_panFrames : new KInternalFrame[iNewIndex];
            
            if (iNewIndex != 0 && iNewIndex != iLength) {
                System.arraycopy(arr_panFrames, 0, arr_panResult, 0, iNewIndex);
            }
        }
        return arr_panResult;
    }
    
    @Override
    public KInternalFrame getSelectedFrame() {

        // Scans the desktop's children in order and returns the first selected KInternalFrame, or
        // null.
        final int iComponents;
        Component panTemp;
        KInternalFrame panResult;
        
        panResult = null;
        iComponents = panDesktop.getComponentCount();
        
        for (int i = 0; i < iComponents; i++) {
            panTemp = panDesktop.getComponent(i);
            
            if (panTemp instanceof KInternalFrame && ((KInternalFrame) panTemp).isSelected()) {
                panResult = (KInternalFrame) panTemp;
                break;
            }
        }
        return panResult;
    }
    
    @Override
    public void internalFrameActivated(final InternalFrameEvent e) {
        
        // While addNewKernPanel shows a frame with activation ignored, the flag passes false and
        // activateKernPanel changes nothing.
        final KInternalFrame p;

        p = e == null || !(e.getSource() instanceof KInternalFrame) ? null : (KInternalFrame) e.getSource();
        activateKernPanel(p, !bIgnoreActivation);
    }
    
    @Override
    public void internalFrameClosed(final InternalFrameEvent e) {
        
        // Detaches this listener, then removes the frame from the desktop and from both lists and
        // disposes it.
        final Object source;
        
        source = e == null ? null : e.getSource();
        
        if (source instanceof KInternalFrame) {
            
            final KInternalFrame p;
            
            p = (KInternalFrame) source;
            p.removeInternalFrameListener(this);
            panDesktop.remove(p);
            removeKernPanel(p);
            p.dispose();
        }
    }
    
    @Override
    public void internalFrameClosing(final InternalFrameEvent e) {
        
        // Frames are set to do nothing on close, so their close button leads here and
        // closeKernPanel closes through the frame's close method and picks a successor.
        final Object source;
        
        source = e == null ? null : e.getSource();
        
        if (source instanceof KInternalFrame) {
            closeKernPanel((KInternalFrame) source, true);
        }
    }
    
    @Override
    public void internalFrameDeactivated(final InternalFrameEvent e) {
        // Clears panActivated, so activating the same frame again updates the menus anew.
        activateKernPanel(null, true); // Reset Aktivierungsstatus
    }
    
    @Override
    public void internalFrameDeiconified(final InternalFrameEvent e) {
        
        // Detaches the frame's UI while the desktop icon's UI is updated, then reattaches the same
        // UI object.
        final JInternalFrame internFrame;
        final InternalFrameUI ui;
        
        internFrame = e.getInternalFrame();
        
        if (internFrame != null && internFrame.getDesktopIcon() != null) {
           ui = internFrame.getUI();
           internFrame.setUI(null);
           internFrame.getDesktopIcon().updateUI();
           internFrame.setUI(ui);
        }
    }
    
    @Override
    public void internalFrameIconified(final InternalFrameEvent e) {
        
        // Refreshes the desktop icon's UI in the same way as on deiconifying, then moves the frame
        // to the front of arr_panSequence.
        final JInternalFrame internFrame;
        final InternalFrameUI ui;
        
        internFrame = e.getInternalFrame();
        
        if (internFrame != null && internFrame.getDesktopIcon() != null) {
           ui = internFrame.getUI();
           internFrame.setUI(null);
           internFrame.getDesktopIcon().updateUI();
           internFrame.setUI(ui);
        }
        
        if (internFrame instanceof KInternalFrame) {
            iconifyKernPanel((KInternalFrame) internFrame);
        }
    }
    
    @Override
    public void internalFrameOpened(final InternalFrameEvent e) { // Leer
    }
    
    @Override
    public void focusGained(final FocusEvent e) {
        
        // Passes focus arriving at the main frame or this panel on to the selected frame.
        final KInternalFrame panSelected;
        
        panSelected = getSelectedFrame();
        
        if (panSelected != null) {
            panSelected.requestFocus();
        }
    }
    
    @Override
    public void focusLost(final FocusEvent e) { // Leer
    }
    
    @Override
    public void keyPressed(final KeyEvent e) { // Leer
    }
    
    @Override
    public void keyReleased(final KeyEvent e) {
        // Consumes the event when useKeyEvent handled it; pressed and typed events are ignored.
        if (useKeyEvent(e.getKeyCode(), e.getKeyChar(), e.isAltDown(), e.isShiftDown(), e.isControlDown(), e.isConsumed())) {
            e.consume();
        }
    }
    
    @Override
    public void keyTyped(final KeyEvent e) { // Leer
    }

    /**
     * Ordnet alle Fenster.
     *
     * @param iType  Ordnungsart
     */
    private void reorderWindows(final int iType) {

        // Arranges the frames for the three TYPE_ constants; any other value behaves like
        // TYPE_OVERLAP. The two tiling modes move only frames that are not iconified, are
        // resizable and are no dialog frames, and move nothing unless the desktop gives each at
        // least 22 pixels.
        KInternalFrame panTemp;
        KInternalFrame[] arr_panFrames;
        final int iFixedHeight;
        final int iFixedWidth;
        final int iSpace;
        int iPlaced;
        int iCount;
        int iSize;
        
        if (iType == TYPE_UNDER) {
            // Stacks the eligible frames top to bottom at equal heights, un-maximizing each first:
            // three frames on a desktop 660 pixels high get 220 each at y 0, 220 and 440.
            arr_panFrames = getAllPanel();
            iCount = arr_panFrames == null ? 0 : arr_panFrames.length;
            iSize = 0;
            
            for (int i = 0; i < iCount; i++) {
                
                panTemp = arr_panFrames[i];
                
                if (!panTemp.isIcon() && panTemp.isResizable() && !panTemp.isDialogFrame()) {
                    iSize++;
                }
            }
            
            if (iSize > 0 && panDesktop.getHeight() >= iSize * 22) {

                final int iPanelHeight;
                
                iPanelHeight = panDesktop.getHeight() / iSize;
                iPlaced = 0;
                
                for (int i = 0; i < iCount; i++) {
                    
                    panTemp = arr_panFrames[i];
                    
                    if (!panTemp.isIcon() && panTemp.isResizable() && !panTemp.isDialogFrame()) {
                        panTemp.maximize(false);
                        panTemp.setBounds(0, iPlaced * iPanelHeight, panDesktop.getWidth(), iPanelHeight);
                        iPlaced++;
                    }
                }
            }
        } else if (iType == TYPE_ICONS) {
            // Places the eligible frames side by side at equal widths: four frames on a desktop
            // 800 pixels wide get 200 each at x 0, 200, 400 and 600.
            arr_panFrames = getAllPanel();
            iCount = arr_panFrames == null ? 0 : arr_panFrames.length;
            iSize = 0;
            
            for (int i = 0; i < iCount; i++) {
                
                panTemp = arr_panFrames[i];
                
                if (!panTemp.isIcon() && panTemp.isResizable() && !panTemp.isDialogFrame()) {
                    iSize++;
                }
            }
            
            if (iSize > 0 && panDesktop.getWidth() >= iSize * 22) {

                final int iPanelWidth;
                
                iPanelWidth = panDesktop.getWidth() / iSize;
                iPlaced = 0;
                
                for (int i = 0; i < iCount; i++) {
                    
                    panTemp = arr_panFrames[i];
                    
                    if (!panTemp.isIcon() && panTemp.isResizable() && !panTemp.isDialogFrame()) {
                        panTemp.maximize(false);
                        panTemp.setBounds(iPlaced * iPanelWidth, 0, iPanelWidth, panDesktop.getHeight());
                        iPlaced++;
                    }
                }
            }
        } else { // Überlappen
            // Cascades frames in groups of ten, each 22 pixels right and down from the one before
            // in its group, and needs at least 220 pixels and 22 per frame in both directions.
            // Dialog and fixed-size frames are counted but not moved; unlike tiling, iconified
            // frames are moved too.
            arr_panFrames = getAllPanel();
            iCount = arr_panFrames == null ? 0 : arr_panFrames.length;
            
            if (iCount > 0 && panDesktop.getWidth() >= Math.max(220, iCount * 22) && panDesktop.getHeight() >= Math.max(220, iCount * 22)) {
                iPlaced = 0;
                
                for (int i = 0; i < iCount; i++) {
                    
                    panTemp = arr_panFrames[i];
                    
                    if (panTemp.isDialogFrame() || !panTemp.isResizable()) {
                        iPlaced++;
                    }
                }
                iSpace = iCount - iPlaced;
                iSize = iSpace / 10;
                // Every moved frame gets the same size: with fewer than ten movable frames the
                // desktop minus 22 pixels per frame, otherwise minus 220. Four frames on 1000x800
                // give 912x712 at (0,0), (22,22), (44,44) and (66,66).
                iFixedWidth = panDesktop.getWidth() - (iSize == 0 ? 22 * iSpace : 220);
                iFixedHeight = panDesktop.getHeight() - (iSize == 0 ? 22 * iSpace : 220);
                
                for (int i = iSize; i >= 0; i--) {
                    // The last group holds the remainder: 13 frames give one group of three
                    // (indices 10 to 12) and one of ten, each starting again at (0,0).
                    iPlaced = i == iSize ? iCount - 10 * iSize : 10;
                    //Objekte skalieren
                    for (int j = 0; j < iPlaced; j++) {
                        
                        panTemp = arr_panFrames[j + i * 10];
                        
                        if (!panTemp.isDialogFrame() && panTemp.isResizable()) {
                            panTemp.setBounds(j * 22, j * 22, iFixedWidth, iFixedHeight);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void componentHidden(final ComponentEvent ce) { // Leer
    }

    /**
     * Registered only with fulldesktop set. Pulls a moved frame back inside the desktop, first
     * shrinking it to at most the desktop size: a frame 300 pixels wide at x 600 on an 800 pixel
     * desktop goes to x 500. Bounds are set and the desktop repainted only when something changed,
     * so the follow-up event finds nothing to change.
     */
    @Override
    public void componentMoved(final ComponentEvent ce) {
        
        final Component com;
        final int iPanelHeight, iPanelWidth;
        final int iNewX, iNewY;
        
        com = ce == null ? null : ce.getComponent();
        
        if (com != null) {
            iPanelWidth = Math.min(panDesktop.getWidth(), com.getWidth());
            iPanelHeight = Math.min(panDesktop.getHeight(), com.getHeight());
            iNewX = Math.max(0, Math.min(com.getX(), panDesktop.getWidth() - iPanelWidth));
            iNewY = Math.max(0, Math.min(com.getY(), panDesktop.getHeight() - iPanelHeight));
            
            if (com.getX() != iNewX || com.getWidth() != iPanelWidth || com.getY() != iNewY || com.getHeight() != iPanelHeight) {
                com.setBounds(iNewX, iNewY, iPanelWidth, iPanelHeight);
                panDesktop.repaint();
            }
        }
    }

    @Override
    public void componentResized(final ComponentEvent ce) { // Leer
    }

    @Override
    public void componentShown(final ComponentEvent ce) { // Leer
    }
    
    /**
     * Shifts the frame left until its right edge is inside the desktop, never past x 0, keeping y:
     * a frame 300 pixels wide at x 700 on an 800 pixel desktop moves to x 500. Height and the left
     * edge are not checked.
     */
    @Override
    public void ensureVisibleDesktop(final KInternalFrame panTemp) {
        
        int iFutureWidth;
        
        if (panTemp != null) {
            iFutureWidth = panTemp.getX() + panTemp.getWidth();
                
            if (iFutureWidth > panDesktop.getWidth()) {
                panTemp.setLocation(Math.max(0, panDesktop.getWidth() - panTemp.getWidth()), panTemp.getY());
            }
        }
    }
}
