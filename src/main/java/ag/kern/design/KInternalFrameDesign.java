package ag.kern.design;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;
import ag.kern.table.IFocusManager;
import ag.kern.table.K1FixColumn;
import ag.kern.table.KCell;
import ag.kern.table.KComArrow;
import ag.kern.table.KComponentTemplate;
import ag.kern.table.KModelTemplate;
import ag.kern.table.KPropsTable;
import ag.kern.table.KTable;
import ag.kern.table.KTableEvent;
import ag.kern.table.KTableListener;
import ag.kern.table.KTemplate;
import ag.kern.table.KTemplateButtonModel;
import ag.kern.table.KTemplateListener;
import ag.kern.xml.IXMLParent;
import ag.kern.xml.KXML;
import ag.kern.xml.KXMLAttribute;
import ag.kern.xml.KXMLComponent;
import ag.kern.xml.KXMLObject;
import ag.kern.xml.SwingFocusRequester;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Diese Klasse repraesentiert die Flaeche zum Komponieren einer Kerntabelle und
 * bietet die zugehoerigen Funktionen an.
 */
public final class KInternalFrameDesign extends KInternalFrame
                                     implements MouseListener, MouseMotionListener,
                                                IXMLParent, IFocusManager,
                                                KTableListener, KTemplateListener {

  /**
   * Die optimale Groesse eines Cursors.
   */
  private static final Dimension CURSORSIZE =
                                    Toolkit.getDefaultToolkit().getBestCursorSize(32, 32);

  private boolean bFirstMove; //ob die Maus schon einmal bewegt wurde und JTree ein Transfer bewirkt hat
  private boolean bSave = false; //ob ein Speichern notwendig ist
  /**
   * iFirstColumn and iFirstRow are nonzero only between dropping arrow icon 11 on a cell and the
   * next press or template click.
   */
  private int iFirstColumn; //die Spalte, von welchem ein Arrow gesetzt werden soll
  private int iFirstRow; //die Zeile, von welchem ein Arrow gesetzt werden soll
  /**
   * At most one of iColumnNumber and iRowNumber is nonzero; both 0 means no move is running.
   */
  private int iColumnNumber; //eine Nummer der Spalte, welche momentan verschoben wird
  private int iRowNumber; //eine Nummer der Zeile, welche momentan verschoben wird
  private IKernDesign krnDesign; //eine Referenz auf die oberste Klasse
  private JTree treModule; //ein alle Module anzeigender Baum
  private KTable tabTable = null; //die Tabelle selbst
  private KTemplate temTemplate; //eine Vorlage auf der Flaeche

  
  /**
   * Erzeugt einen Eintrag in das uebergebene Menue und gibt den JMenuItem zurueck.
   * Der String zur Internationalisierung darf nicht NULL sein.
   * 
   * @param jmenuMenue Das Menue, in dem der Eintrag angelegt werden soll.
   * @param sKey Das vordere String zur Internationalisierung.
   * @param listener Welcher ActionListener bei einem Klick aufgerufen werden soll.
   * @return Den erzeugten JMenuItem.
   */
  public static JMenuItem addMenuItem(JMenu jmenuMenue, String sKey, IMenuAction listener) {
    // The key is also the action command that actionOnMenuPerformed compares against; text and
    // mnemonic come from the same property key.
    JMenuItem jmenIt = new JMenuItem(KProps.getProperty(sKey));
    jmenIt.setMnemonic(KProps.getCharProperty(sKey));
    jmenIt.setActionCommand(sKey);
    jmenIt.addActionListener(new KMenuActionListener(listener));
    jmenuMenue.add(jmenIt);
    return jmenIt;
  }
  
  /**
   * Erzeuge eine Flaeche zum Komponieren einer Kerntabelle.
   * 
   * @param iRows  Die Anzahl an Zeilen der Tabelle.
   * @param iColumns  Die Anzahl an Spalten der Tabelle.
   * @param krnParent  Die obere Klasse.
   */
  public KInternalFrameDesign(int iRows, int iColumns, IKernDesign krnParent) {
    super("", true, krnParent);
    iFirstColumn = 0;
    iFirstRow = 0;
    iColumnNumber = 0;
    iRowNumber = 0;
    krnDesign = krnParent;
    List<KDataObject> vecModule = KSQL.DATA.getModules();
    // Tree levels: the root, one node per module holding its text, one per object type holding the
    // KDataObject itself, one per object holding its string. mouseReleased relies on this depth
    // and on the object type level keeping the KDataObject.
    DefaultMutableTreeNode mutTree = new DefaultMutableTreeNode(KProps.getProperty("KeTree00"));
    for (int i = 0; i < vecModule.size(); i++) {
      String strModulID = vecModule.get(i).getID(); //die Modul ID erfragen
      DefaultMutableTreeNode mutModule = new DefaultMutableTreeNode(vecModule.get(i).toString());
      List<KDataObject> vecObjectTypes = KSQL.DATA.getObjectTypes(strModulID);
      for (int o = 0; o < vecObjectTypes.size(); o++) {
        String strObjTypID = vecObjectTypes.get(o).getID();
        DefaultMutableTreeNode mutObjectType = new DefaultMutableTreeNode(vecObjectTypes.get(o));
        List<String> vecObjects = KSQL.DATA.getObjects(strObjTypID);
        for (int t = 0; t < vecObjects.size(); t++)
          mutObjectType.add(new DefaultMutableTreeNode(vecObjects.get(t)));
        mutModule.add(mutObjectType);
      }
      mutTree.add(mutModule);
    }
    treModule = new JTree(mutTree);
    //fuege die selben Listener, wie in der Schablone ebenfalls ein
    treModule.addMouseListener(this);
    treModule.addMouseMotionListener(this);
    temTemplate = new KTemplate();
    temTemplate.setButtonFont(KXMLComponent.getGlobalFont());
    //erst die zeilenorientierte Schablone
    KTemplateButtonModel ktbmModel = new KTemplateButtonModel(7);
    ktbmModel.createTemplateButtonAt(0, (byte) 1);
    ktbmModel.createTemplateButtonAt(1, (byte) 2);
    ktbmModel.createTemplateButtonAt(2, (byte) 3);
    ktbmModel.createTemplateButtonAt(3, (byte) 11);
    ktbmModel.createTemplateButtonAt(4, (byte) 4);
    ktbmModel.createTemplateButtonAt(5, (byte) 5);
    ktbmModel.createTemplateButtonAt(6, (byte) 6);
    KModelTemplate kmtTemplate = new KModelTemplate(KProps.getProperty("KeTempl01"),
                                                                       ktbmModel);
    kmtTemplate.setPictureText(0, KProps.getProperty("KpTempl01"));
    kmtTemplate.setPictureText(1, KProps.getProperty("KpTempl02"));
    kmtTemplate.setPictureText(2, KProps.getProperty("KpTempl03"));
    kmtTemplate.setPictureText(3, KProps.getProperty("KpTempl11"));
    kmtTemplate.setPictureText(4, KProps.getProperty("KpTempl04"));
    kmtTemplate.setPictureText(5, KProps.getProperty("KpTempl05"));
    kmtTemplate.setPictureText(6, KProps.getProperty("KpTempl06"));
    
    // Template order is row template, module tree, full template; the tree sits in a scroll pane
    // so long module lists can scroll.
    temTemplate.addTemplate(kmtTemplate);
    temTemplate.addTemplate(new KComponentTemplate(KProps.getProperty("KeTempl06"),
                                                                  new JScrollPane(treModule)));
    // The second button template holds codes 1 to 11 plus 21 and 22; its picture texts must stay
    // at the same indexes as its buttons.
    ktbmModel = new KTemplateButtonModel(13);
    ktbmModel.createTemplateButtonAt(0, (byte) 1);
    ktbmModel.createTemplateButtonAt(1, (byte) 2);
    ktbmModel.createTemplateButtonAt(2, (byte) 3);
    ktbmModel.createTemplateButtonAt(3, (byte) 11);
    ktbmModel.createTemplateButtonAt(4, (byte) 4);
    ktbmModel.createTemplateButtonAt(5, (byte) 5);
    ktbmModel.createTemplateButtonAt(6, (byte) 6);
    ktbmModel.createTemplateButtonAt(7, (byte) 7);
    ktbmModel.createTemplateButtonAt(8, (byte) 8);
    ktbmModel.createTemplateButtonAt(9, (byte) 9);
    ktbmModel.createTemplateButtonAt(10, (byte) 10);
    ktbmModel.createTemplateButtonAt(11, (byte) 21);
    ktbmModel.createTemplateButtonAt(12, (byte) 22);
    kmtTemplate = new KModelTemplate(KProps.getProperty("KeTempl05"),
                                                            ktbmModel);
    temTemplate.addTemplate(kmtTemplate);
    kmtTemplate.setPictureText(0, KProps.getProperty("KpTempl01"));
    kmtTemplate.setPictureText(1, KProps.getProperty("KpTempl02"));
    kmtTemplate.setPictureText(2, KProps.getProperty("KpTempl03"));
    kmtTemplate.setPictureText(3, KProps.getProperty("KpTempl11"));
    kmtTemplate.setPictureText(4, KProps.getProperty("KpTempl04"));
    kmtTemplate.setPictureText(5, KProps.getProperty("KpTempl05"));
    kmtTemplate.setPictureText(6, KProps.getProperty("KpTempl06"));
    kmtTemplate.setPictureText(7, KProps.getProperty("KpTempl07"));
    kmtTemplate.setPictureText(8, KProps.getProperty("KpTempl08"));
    kmtTemplate.setPictureText(9, KProps.getProperty("KpTempl09"));
    kmtTemplate.setPictureText(10, KProps.getProperty("KpTempl10"));
    kmtTemplate.setPictureText(11, KProps.getProperty("KpTempl21"));
    kmtTemplate.setPictureText(12, KProps.getProperty("KpTempl22"));
    temTemplate.setActiveButton((byte) 0, false, false); //markiere die zeilenorientierte Vorlage als aktiv
    temTemplate.setPreferredSize(temTemplate.getPreferredDimension());
    temTemplate.setTemplateListener(this);    
    addComponent(temTemplate, BorderLayout.WEST);
    bFirstMove = false;
    String strColor = KProps.getProperty("KtChang00");
    String strDebit = KProps.getProperty("KtDebit00");
    tabTable = new KTable(iRows, iColumns, 
                new String[]{KProps.getProperty("KeTitle00"),
                             KProps.getProperty("KeTitle01"), ""},
                new String[]{KProps.getProperty("KeTitle03")});
    tabTable.setTableColors(new Color(35, 84, 145), new Color(137, 181, 221),
                            new Color(188, 211, 231), new Color(240, 240, 240));
    //die bei der komponierten Tabelle vorhandenen Tabulator-Tasten sperren
    tabTable.setFocusTraversalKeys(DefaultKeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                                   Collections.EMPTY_SET);
    tabTable.setFocusTraversalKeys(DefaultKeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                                   Collections.EMPTY_SET);
    addComponent(tabTable, BorderLayout.CENTER);
    tabTable.setTableListener(this);
    tabTable.setFocusManager(this);
    int iRowActive = 0; //die anfangs aktive Zeile feststellen
    int iColumnActive = 0; //die anfangs aktive Spalte feststellen
    // The first visible data row and column become active; if none is visible, no cell is
    // activated.
    for (int i = tabTable.getHeadRows() + 1; i <= tabTable.getRowCount(); i++)
      if (tabTable.getRow(i).isVisible()) {
        iRowActive = i;
        break;
      }
    for (int i = tabTable.getHeadColumns() + 1; i <= tabTable.getColumnCount(); i++)
      if (tabTable.getColumn(i).isVisible()) {
        iColumnActive = i;
        break;
      }
    if (iRowActive > 0 && iColumnActive > 0)
      tabTable.setActiveCell(iRowActive, iColumnActive);
    // Columns 2 to iColumns + 1 are the data columns after the one head column. Rows 1 to 3 hold
    // the module name, the object name and the plus/minus symbols.
    for (int i = 2; i <= 1 + iColumns; i++) {
      tabTable.changeCell(1, i, "", strColor);
      tabTable.changeCell(2, i, "", strColor);
      tabTable.changeCell(3, i, "+", "-", strDebit);
    }
    tabTable.getRow(1).setConnectable(true); //der ersten Zeile die Connectable-Eigenschaft setzen
    tabTable.getRow(3).setScaleFactor(50); //die Zeile mit den Symbolen auf 50% ihrer Groesse setzen
    tabTable.setDevidedHead(true); //die Kopfspalte/n von den Objekten trennen
    super.setTitle(KProps.getProperty("KmTree01"));
  }
  
  public void actionOnMenuPerformed(String strArgument) {
    if ("M2Save00".equals(strArgument))
      saveFace();
    else if ("M2SaveA00".equals(strArgument))
      saveFaceAs(getTitle());
    else if ("M2Activ00".equals(strArgument)) {
      int iColumn = tabTable.getActiveColumn(); //die aktuelle aktive Spalte feststellen
      int iRow = tabTable.getActiveRow(); //die aktuelle aktive Zeile feststellen
      // iColumn + 1 must still exist; addArrow then clamps row and columns into the data area.
      if (iRow > 0 && iColumn < tabTable.getColumnCount()) //pruefe, ob von der gewaehlten Spalte ab ein Arrow angelegt werden kann
        addArrow(iRow, iColumn, iColumn + 1);
    } else if ("M2Activ01".equals(strArgument))
      deleteActiveRow();
    else if ("M2Activ02".equals(strArgument))
      tabTable.getModel().setCreateArrow(true);
    else if ("M2Objec00".equals(strArgument))
      addColumn(tabTable.getActiveColumn());
    else if ("M2Objec01".equals(strArgument))
      deleteActiveColumn();
    else if ("M2Color00".equals(strArgument))
      showDialog(KXML.parse("diaTableColors.xml"));
    else if ("M23D00".equals(strArgument))
      showDialog(KXML.parse("dia3DEffect.xml"));
    else if ("M2Prope00".equals(strArgument))
      showDialog(KXML.parse("diaTable.xml"));
    else if ("M2SortO00".equals(strArgument)) { //die Objekte sortieren
      // Room for every data column, since each can carry a different name; only distinct non-empty
      // row 1 texts are kept.
      String[] strNames = new String[tabTable.getColumnCount() - tabTable.getHeadColumns()];
      int iCounter = 0;
      for (int i = tabTable.getHeadColumns() + 1; i <= tabTable.getColumnCount(); i++) {
        KCell celCell = tabTable.getCell(1, i);
        String strCell = celCell == null ? null : celCell.getTextLeft();
        if (strCell != null && strCell.length() != 0) {
          boolean bEqual = false;
          for (int j = 0; j < iCounter; j++) {
            bEqual = strNames[j].equals(strCell);
            if (bEqual)
              break;
          }
          if (!bEqual) { //nur unterschiedliche Modulnamen der Reihe hinzufuegen
            strNames[iCounter] = strCell;
            iCounter++;
          }
        }
      }
      // Only the first iCounter slots are filled and the rest stay null, so only that range is
      // sorted.
      Arrays.sort(strNames, 0, iCounter); //die Spaltennamen sortieren
      // Entry k holds the old number of the column that ends up at position k + 1. Example with
      // one head column and row 1 texts "B", "A", "", "B" in columns 2 to 5: the names sort to A,
      // B and the array becomes {1, 3, 2, 5, 4}. Columns with equal names keep their old order and
      // unnamed ones go last.
      int[] iardColumns = new int[tabTable.getColumnCount()]; //die Spaltennummern an die neue Position setzen
      for (int i = 0; i < tabTable.getHeadColumns(); i++)
        iardColumns[i] = i + 1; //zuerst kommen alle im Kopf stehenden Spalten
      int iNew = tabTable.getHeadColumns();
      for (int i = 0; i < iCounter; i++) {
        String strMod = strNames[i];
        for (int j = tabTable.getHeadColumns() + 1; j <= tabTable.getColumnCount(); j++) { //durchlaufe alle Spalten
          KCell celCell = tabTable.getCell(1, j); //bestimme diejenigen mit gleichem Modulnamen
          String strCell = celCell == null ? null : celCell.getTextLeft();
          if (strCell != null && strCell.equals(strMod)) {
            iardColumns[iNew] = j; //diese folgen an neuer Stelle
            iNew++;
          }
        }
      }
      // When every data column has a name the array is already full and this pass is skipped.
      if (iNew != iardColumns.length) //fuege zuletzt noch alle unbenannten Spalten am Ende hinzu
        for (int i = tabTable.getHeadColumns() + 1; i <= tabTable.getColumnCount(); i++) {
          KCell celCell = tabTable.getCell(1, i); //bestimme diejenigen ohne Modulnamen
          String strCell = celCell == null ? null : celCell.getTextLeft();
          if (strCell == null || strCell.length() == 0) {
            iardColumns[iNew] = i;
            iNew++;
          }
        }
      tabTable.readjustColumns(iardColumns); //passe die Spalten an
      bSave = true;
    } else if ("M2Clip00".equals(strArgument)) { //in die Zwischenablage kopieren
      Dimension dimTable = tabTable.getTableSize();
      // The image covers the whole table, not only the visible part; BufferedImage throws
      // IllegalArgumentException when either size is 0.
      BufferedImage bufImage = new BufferedImage(dimTable.width, dimTable.height,
                                                 BufferedImage.TYPE_3BYTE_BGR);
      Graphics grpGraphic = bufImage.getGraphics();
      tabTable.drawToGraphicalContext(grpGraphic);
      new KComponentImageSave(bufImage).copyToClipboard();
      grpGraphic.dispose();
    } else { //unbekanntes Ereignis
      // Commands arrive as the menu keys from getMenu; any other key is logged with a stack trace
      // and shown as an error.
      SingletonLogger.getLogger().printStackTrace("Unhandled ActionCommand: " +
                                                         strArgument, SingletonLogger.LEVEL_ERROR);
      KXML.showErrorMessage(krnDesign.getDialogParent(), "DtError03",
                            KProps.getProperty("DlErrUn00"));
    }
  }
  
  /**
   * Fuege zwischen den Koordinaten einen Arrow hinzu.
   * 
   * @param iRow    Die Zeile, wo die Linie starten soll.
   * @param iColumn1 Die erste Spalte.
   * @param iColumn2 Die zweite Spalte.
   */
  private void addArrow(int iRow, int iColumn1, int iColumn2) {
    // Clamped so the arrow starts in a data row and runs between data columns.
    iRow = Math.max(iRow, tabTable.getHeadRows() + 1); //die Zeilennummer anpassen
    iColumn1 = Math.max(iColumn1, tabTable.getHeadColumns() + 1); //die erste Spaltennummer anpassen
    iColumn2 = Math.max(iColumn2, tabTable.getHeadColumns() + 1); //die zweite Spaltennummer anpassen
    if (iColumn2 > tabTable.getColumnCount())
      addColumn(iColumn2); //erzeuge eine sichtbare Spalte
    // Every arrow gets a new row of its own at iRow. The row and the arrow stay even when the
    // following dialogs are cancelled.
    tabTable.addRow(iRow);
    bSave = true;
    arrowChange(tabTable.addArrow(iRow, iRow, iColumn1, iColumn2), iRow, iColumn1,
                                         iRow, iColumn2);
  }

  /**
   * Eine Spalte hinzufuegen.
   * 
   * @param iBefore Nach dieser Spalte die neue Spalte einfuegen.
   */
  private void addColumn(int iBefore) {
    // The new column goes right after iBefore but never into the head columns; for iBefore 0 it
    // becomes the first data column.
    iBefore = Math.max(tabTable.getHeadColumns() + 1, iBefore + 1);
    tabTable.addColumn(iBefore);
    String strColor = KProps.getProperty("KtChang00");
    tabTable.changeCell(1, iBefore, "", strColor); //die Spalte vorbereiten
    tabTable.changeCell(2, iBefore, "", strColor);
    tabTable.changeCell(3, iBefore, "+", "-", KProps.getProperty("KtDebit00"));
    // Row 2 lies in the head rows, so this opens the object choice dialog for the new column right
    // away.
    processTableDoubleClick(2, iBefore); //zeige den Dialog fuer die Objekte-Wahl
    bSave = true;
    tabTable.redraw();
  }
  
  /**
   * Gibt an, ob das volle Dateimenue angezeigt werden soll.
   * 
   * @return Immer true.
   */
  public boolean isFullFileMenu() {
    return true;
  }
  
  /**
   * Meldet die Listener ab und gibt die Referenzen wieder frei.
   */
  public void dispose() {
    // Listeners come off before the references are dropped, so the tree no longer calls into a
    // disposed frame.
    if (treModule != null) {
      treModule.removeMouseListener(this);
      treModule.removeMouseMotionListener(this);
    }
    treModule = null;
    // Methods that read krnDesign must not run after this; only getNextFocusableComponent checks
    // for null.
    krnDesign = null;
    super.dispose();
    if (temTemplate != null) {
      // Cleared so template events no longer reach this frame.
      temTemplate.setTemplateListener(null);
      if (this instanceof MouseListener && this instanceof MouseMotionListener)
        //die Listener von den Komponenten der Vorlagen abmelden
        for (int i = 0; i < temTemplate.getTemplateCount(); i++) {
          Component cmpComp = temTemplate.getTemplateAt(i).getComponent();
          if (cmpComp != null) {
            cmpComp.removeMouseListener(this);
            cmpComp.removeMouseMotionListener(this);
          }
        }
      super.removeComponent(temTemplate);
      temTemplate = null;
    }
    if (tabTable != null) {
      super.removeComponent(tabTable);
      tabTable.dispose();
      tabTable = null;
    }
  }

  public JMenu getMenu(int iIndex, IMenuAction listener) {
    JMenu jmenMenue = null;
    // Indexes 0 to 2 match getMenuCount; any other index returns null.
    switch (iIndex) {
      case 0:
        jmenMenue = new JMenu(KProps.getProperty("M1Table00"));
        jmenMenue.setMnemonic(KProps.getCharProperty("M1Table00"));
        addMenuItem(jmenMenue, "M2Activ00", listener).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.CTRL_MASK));
        addMenuItem(jmenMenue, "M2Activ01", listener).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.CTRL_MASK));
        addMenuItem(jmenMenue, "M2Activ02", listener).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.CTRL_MASK));
        addMenuItem(jmenMenue, "M2Objec00", listener).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.CTRL_MASK));
        addMenuItem(jmenMenue, "M2Objec01", listener).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.CTRL_MASK));
        break;
      case 1:
        jmenMenue = new JMenu(KProps.getProperty("M1Chang00"));
        jmenMenue.setMnemonic(KProps.getCharProperty("M1Chang00"));
        addMenuItem(jmenMenue, "M2Color00", listener);
        addMenuItem(jmenMenue, "M23D00", listener);
        addMenuItem(jmenMenue, "M2SortO00", listener);
        addMenuItem(jmenMenue, "M2Prope00", listener);
        break;
      case 2:
        jmenMenue = new JMenu(KProps.getProperty("M1Expor00"));
        jmenMenue.setMnemonic(KProps.getCharProperty("M1Expor00"));
        addMenuItem(jmenMenue, "M2Clip00", listener);
        break;
    }
    return jmenMenue;    
  }
  
  /**
   * Bei der Implementation muss hier die Anzahl an Menues zurueckgegeben werden.
   * 
   * @return Die Anzahl an zu implementierenden Menues.
   */
  public int getMenuCount() {
    return 3;
  }
  
  private void processTableDoubleClick(int iRow, int iColumn) {
    // A head row with a data column opens the object choice, a data row with a head column opens
    // the text edit. Clicks where both are head or both are data do nothing.
    if (iRow <= tabTable.getHeadRows() && iColumn > tabTable.getHeadColumns()) {
      //falls die Kopfzeilen neu besetzt werden sollen
      KXMLComponent xmlDialog = KXML.parse("diaObjectChoose.xml");
      KXMLComponent xmlModule = xmlDialog.getXMLComponent("DlModul00");
      KXMLComponent xmlObjType = xmlDialog.getXMLComponent("DlObTyp00");
      KXMLComponent xmlObject = xmlDialog.getXMLComponent("DlObArt00");
      String strObjectType = tabTable.getColumn(iColumn).getObjectType();
      KDataObject[] datObject = null;
      if (!KConversion.isEmptyString(strObjectType))
        datObject = KSQL.DATA.getDataOfObjectType(strObjectType);
      List<KDataObject> vecModules = KSQL.DATA.getModules();
      // getDataOfObjectType yields the module at index 0 and the object type at index 1. A column
      // without an object type starts with the first module and its first object type.
      KDataObject kdatModule = datObject == null ?
                                 vecModules.get(0) : datObject[0];
      xmlModule.setDataVector(vecModules);
      xmlModule.setValue(kdatModule);
      List<KDataObject> vecObjectTypes = KSQL.DATA.getObjectTypes(kdatModule.getID());          
      KDataObject kdatObjekt = datObject == null ?
                                 vecObjectTypes.get(0) : datObject[1];
      xmlObjType.setDataVector(vecObjectTypes);
      xmlObjType.setValue(kdatObjekt);
      List<KDataObject> vecObjects = KSQL.DATA.getObjects(kdatObjekt.getID());
      xmlObject.setDataVector(vecObjects);
      xmlObject.setValue(tabTable.getCellTextLeft(2, iColumn));
      if (xmlDialog.show(krnDesign.getDialogParent(), null) == KXMLComponent.OK) {
        tabTable.changeCell(1, iColumn, KConversion.parseString(xmlModule.getValue()), null);
        String strObject = KConversion.parseString(xmlObject.getValue());
        // With no object chosen, row 2 shows the object type name instead.
        tabTable.changeCell(2, iColumn, strObject == null ?
                KConversion.parseString(xmlObjType.getValue()) : strObject, null);
        tabTable.getColumn(iColumn).setObjectType(((KDataObject) xmlObjType.getValue()).getID());
        bSave = true;
      }
      xmlDialog.dispose();
    } else if (iRow > tabTable.getHeadRows() && iColumn <= tabTable.getHeadColumns()) {
      //falls du die Texte der Kopfspalte editieren willst
      KXMLComponent xmlDialog = KXML.parse("diaRowText.xml");
      KXMLComponent xmlText = xmlDialog.getXMLComponent("DlZKTxt00");
      xmlText.setValue(tabTable.getCellTextLeft(iRow, iColumn));
      if (xmlDialog.show(krnDesign.getDialogParent(), null) == KXMLComponent.OK) {
        tabTable.changeCell(iRow, iColumn, KConversion.parseString(xmlText.getValue()), null);
        bSave = true;
      }
      xmlDialog.dispose();
    }
  }

  /**
   * Verarbeitet einen Doppelklick auf einem Icon.
   * 
   * @param iButtonCode Welches Icon angesprochen wird.
   */
  public void processTemplateDoubleClick(int iButtonCode) {
    switch (iButtonCode) {
      case 0:
        krnDesign.showDesignStartDialog();
      case 1:
        addColumn(tabTable.getActiveColumn());
        break;
      case 2: //entferne die aktuelle Spalte
        deleteActiveColumn();
        break;
      case 3: //lege einen Pfeil an
      // Codes 3 and 11 both draw an arrow from the active data column to its right neighbour, and
      // only when that neighbour exists.
      case 11:
        int iRow = tabTable.getActiveRow();
        int iColumn = tabTable.getActiveColumn();
        //falls gegenueber eine Spalte vorhanden ist, so lege einen Pfeil dahin
        if (iColumn > tabTable.getHeadColumns() && iColumn < tabTable.getColumnCount())
          addArrow(iRow, iColumn, iColumn + 1);
        break;
      case 4:
        deleteActiveRow();
        break;
      case 5:
        // setColumnVisible returns false when the column may not be hidden; only a successful
        // change marks the table as changed.
        if (!tabTable.setColumnVisible(tabTable.getActiveColumn(), false)) //blende die Spalte aus
          KXML.showErrorMessage(krnDesign.getDialogParent(), "DtError05",
                                KProps.getProperty("DlVisib01"));
        else
          bSave = true;
        break;
      case 6:
        setVisiblityOfColumns(true); //falls die ausgeblendeten Spalten eingeblendet werden sollen
        break;
      case 7:
        //blende die Zeile aus
        if (!tabTable.setRowVisible(tabTable.getActiveRow(), false))
          KXML.showErrorMessage(krnDesign.getDialogParent(), "DtError05",
                                KProps.getProperty("DlVisib00"));
        else
          bSave = true;
        break;
      case 8:
        setVisiblityOfRows(true); //falls die ausgeblendeten Zeilen eingeblendet werden sollen
        break;
      case 9:
        showDialog(KXML.parse("diaRow.xml"));
        break;
      case 10:
        showDialog(KXML.parse("diaColumn.xml"));
        break;
      case 21:
        setVisiblityOfColumns(false); //falls sichtbare Spalten ausgeblendet werden sollen
        break;
      case 22:
        setVisiblityOfRows(false); //falls sichtbare Zeilen ausgeblendet werden sollen
        break;
      default:
        // Unknown codes are reported with their number.
        KXML.showErrorMessage(krnDesign.getDialogParent(), "DtError03",
                              KProps.getProperty("DlErrUn02",
                              String.valueOf(iButtonCode)));
    }
  }

  /**
   * Speichere einen neuen Arrow.
   * 
   * @param event  Das Ereignisobjekt mit Zeile und den beiden Spalten.
   */
  public void arrowCreate(KTableEvent event) {
    if (event != null)
      addArrow(event.getRow(), event.getColumn(), event.getSecondColumn());
    // Runs also for a null event, so the table always leaves the arrow creation mode that menu
    // item M2Activ02 switched on.
    tabTable.getModel().setCreateArrow(false);
  }
  
  /**
   * Veraendert einen Arrow auf der Tabelle.
   * 
   * @param event  Ein Ereignisobjekt mit den noetigen Daten.
   */
  public void arrowChange(KTableEvent event) {
    int[] iardNumbers = new int[] {event.getRow(), event.getColumn(),
                                   event.getSecondRow(), event.getSecondColumn()};
    int[] iardNewNumbers = new int[] {event.getNewRow(), event.getNewColumn(),
                                      event.getNewSecondRow(), event.getNewSecondColumn()};
    // getArrow and changeArrow take both rows before both columns, while the arrays hold row,
    // column, second row, second column. Indexes 0, 2, 1, 3 reorder them, so {4, 2, 4, 3} becomes
    // getArrow(4, 4, 2, 3).
    arrowChange(tabTable.getArrow(iardNumbers[0], iardNumbers[2],
                                  iardNumbers[1], iardNumbers[3]),
                                  iardNewNumbers[0], iardNewNumbers[1],
                                  iardNewNumbers[2], iardNewNumbers[3]);
  }

  /**
   * Empfaengt das Doppelklick-Ereignis auf einem Arrow.
   * 
   * @param event Das Ereignis.
   */
  public void arrowDoubleClick(KTableEvent event) {
    //diese Trigger-Methode wird nicht benutzt
  }
  
  public void mouseDragged(MouseEvent mev) {
    // The cursor changes once per drag and only when a tree node is selected; mouseReleased clears
    // the flag.
    if (mev.getSource() instanceof JTree && !bFirstMove)
      //falls die Maus bei dem Modulbaum gedrueckt/geschleppt wird, so aendere den Cursor (nur einmal)
      if (((JTree) mev.getSource()).getSelectionPath() != null) {
        setCursor(this.getCursor(1, 1));
        bFirstMove = true;
      }
  }
  public void mouseMoved(MouseEvent mev) {
  }
  public void mouseClicked(MouseEvent mev) {
  }
  public void mouseEntered(MouseEvent mev) {
  }
  public void mouseExited(MouseEvent mev) {
  }
  public void mousePressed(MouseEvent mev) {
  }
  public void mouseReleased(MouseEvent mev) {
    // Reset on every release, also outside the tree, so the next drag can change the cursor again.
    bFirstMove = false;
    // Only the frame currently selected in the desktop takes the drop.
    if (mev.getSource() instanceof JTree &&
        krnDesign.getSelectedFrame() == this) {
      //falls es sich um ein Model-Ereignis handelt, so verarbeite es
      setCursor(null);
      TreePath tpPath = ((JTree) mev.getSource()).getSelectionPath(); //erfrage den aktuell gewaehlten Pfad
      translateEvent(mev, (JTree) mev.getSource());
      // Path count 2 is a module node, 3 an object type, 4 an object; only object types and
      // objects make a column. Row 2 gets the object type name for 3 and the object name for 4.
      // Component 2 is always the object type node, whose user object is a KDataObject.
      if (tpPath != null && tpPath.getPathCount() > 2 &&
          mev.getX() >= 0) {
        //falls eine Spalte ausgewaehlt wurde, so speichere die Werte
        tabTable.activateCellAtPosition(mev.getX() + CURSORSIZE.width / 2,
                                        mev.getY());
        int iIndex = Math.max(tabTable.getHeadColumns() + 1,
                              tabTable.getActiveColumn() + 1);
        K1FixColumn colNew =  tabTable.addColumn(iIndex);
        String strColor = KProps.getProperty("KtChang00");
                //erstelle eine passende Spalte
        tabTable.changeCell(1, iIndex, tpPath.getPathComponent(1).toString(),
                                                           strColor);
        tabTable.changeCell(2, iIndex, tpPath.getPathComponent(
                        tpPath.getPathCount() == 3 ? 2 : 3).toString(), strColor);
        tabTable.changeCell(3, iIndex, "+", "-", KProps.getProperty("KtDebit00"));
        colNew.setObjectType(((KDataObject) ((DefaultMutableTreeNode)
                tpPath.getPathComponent(2)).getUserObject()).getID());
        bSave = true;
        tabTable.redraw();
      }
    }
  }

  /**
   * Ueberprueft, ob die Komponente vorhanden sein sollte und fuellt danach die
   * Komponenten aus.
   * 
   * @param kxmDialog Der Dialog, dessen Komponenten gegebenfalls gesetzt werden
   *                  sollen.
   */
  public void putValues(KXMLComponent kxmDialog) {
    if (kxmDialog != null) {
      if (kxmDialog.getXMLComponent("M2Prope00") != null) { //fuelle den Eigenschaften-Dialog aus
        kxmDialog.setValueToComponent("M2Head00", tabTable.isDevidedHead());
        kxmDialog.setValueToComponent("M2Ruler00", tabTable.isVerticalRulerShowing());
        kxmDialog.setValueToComponent("M2Ruler01", tabTable.isHorizontalRulerShowing());
        kxmDialog.setValueToComponent("M2Tool00", tabTable.getModel().isShowToolTipText());
      }
      if (kxmDialog.getXMLComponent("M2Color00") != null) { //falls noetig, fuelle die Farben-Eintraege aus
        kxmDialog.setValueToComponent("M4Color04", tabTable.getModel().getHeadColor());
        kxmDialog.setValueToComponent("M4Color05", tabTable.getModel().getColumnColor());
        kxmDialog.setValueToComponent("M4Color06", tabTable.getModel().getRowColor());
        kxmDialog.setValueToComponent("M4Color07", tabTable.getModel().getCellColor());
      }
      if (kxmDialog.getXMLComponent("M23D00") != null) //fuelle den 3D-Dialog aus
        kxmDialog.setValueToComponent("Dl3DLev00", String.valueOf(tabTable.getModel().get3DLevel()));
      // Height and width fields show the values of the active row and column.
      KXMLComponent kxmComp = kxmDialog.getXMLComponent("M3Heigh00");
      if (kxmComp != null)
        kxmComp.setValue(String.valueOf(tabTable.getRowHeight(tabTable.getActiveRow())));
      kxmComp = kxmDialog.getXMLComponent("M3Width00");
      if (kxmComp != null)
        kxmComp.setValue(String.valueOf(tabTable.getColumnWidth(
                                        tabTable.getActiveColumn())));
      //fuelle einen Suchdialog fuer versteckte/gerade angezeigte Zeilen bzw. Spalten aus
      kxmComp = kxmDialog.getXMLComponent("DtSich01");
      if (kxmComp != null || kxmDialog.getXMLComponent("DtSich03") != null) {
        KXMLComponent kxmSearch = kxmDialog.getXMLComponent("search");
        kxmSearch.setAttribute(KXMLAttribute.LABEL, "DlRow00");
        List<KDataObject> vecRows = new Vector<KDataObject>();
        // For DtSich01 the hidden rows are listed, for DtSich03 the visible ones. The loop starts
        // at 1, so head rows are offered too; each entry's ID is the row number.
        boolean bShown = kxmComp == null; //falls die Suchkomponente nicht vorhanden ist, so sollen die sichtbaren Werte gesucht werden
        for (int i = 1; i <= tabTable.getRowCount(); i++)
          if (tabTable.getRow(i).isVisible() == bShown) {
            String strID = String.valueOf(i);
            vecRows.add(new KDataObject(KProps.getProperty("DlRow04", strID), strID));
          }
        kxmSearch.setDataVector(vecRows);
      }
      kxmComp = kxmDialog.getXMLComponent("DtSich00");
      if (kxmComp != null || kxmDialog.getXMLComponent("DtSich02") != null) {
        KXMLComponent kxmSearch = kxmDialog.getXMLComponent("search");
        kxmSearch.setAttribute(KXMLAttribute.LABEL, "DlSpalt00");
        List<KDataObject> vecColumns = new Vector<KDataObject>();
        boolean bShown = kxmComp == null; //falls die Suchkomponente nicht vorhanden ist, so sollen die sichtbaren Werte gesucht werden
        for (int i = 1; i <= tabTable.getColumnCount(); i++)
          if (tabTable.getColumn(i).isVisible() == bShown) {
            String strID = String.valueOf(i);
            vecColumns.add(new KDataObject(KProps.getProperty("DlColum02", strID), strID));
          }
        kxmSearch.setDataVector(vecColumns);
      }
    }
  }

  /**
   * Uebernimmt die Elemente aus dem Dialog in das Programm.
   * 
   * @param kxmDialog Die Eintraege des GUI-Dialoges.
   */
  public void apply(KXMLComponent kxmDialog) {
    if (kxmDialog != null) {
      // Any confirmed dialog marks the table as changed, even if no value differs.
      bSave = true;
      if (kxmDialog.getXMLComponent("M2Prope00") != null) { //behandle den Tabellen-Eigenschaften-Dialog
        tabTable.setDevidedHead(KConversion.parseBoolean(kxmDialog.getValueFromComponent("M2Head00")));
        // The vertical ruler takes 0 to show and -1 to hide.
        tabTable.showVerticalRuler(KConversion.parseBoolean(kxmDialog.getValueFromComponent("M2Ruler00")) ?
                                                         0 : -1);
        tabTable.showHorizontalRuler(KConversion.parseBoolean(kxmDialog.getValueFromComponent("M2Ruler01")));
        tabTable.getModel().setShowToolTipText(KConversion.parseBoolean(kxmDialog.getValueFromComponent("M2Tool00")));
      }
      if (kxmDialog.getXMLComponent("M2Color00") != null) //behandle den Farben-Dialog
        tabTable.setTableColors((Color) kxmDialog.getValueFromComponent("M4Color04"),
                                (Color) kxmDialog.getValueFromComponent("M4Color05"),
                                (Color) kxmDialog.getValueFromComponent("M4Color06"),
                                (Color) kxmDialog.getValueFromComponent("M4Color07"));
      if (kxmDialog.getXMLComponent("M23D00") != null) { //behandle den 3D-Dialog
        String strLevel = KConversion.parseString(kxmDialog.getValueFromComponent("Dl3DLev00"));
        // An empty level means no 3D effect. A value that is not a number, or lies outside the
        // byte range -128 to 127, is only logged and leaves the level unchanged.
        if (KConversion.isEmptyString(strLevel))
          tabTable.getModel().set3DLevel((byte) 0);
        else
          try {
            tabTable.getModel().set3DLevel(Byte.parseByte(strLevel));
            tabTable.redraw();
          } catch (NumberFormatException nfex) {
            SingletonLogger.getLogger().printStackTrace(nfex, SingletonLogger.LEVEL_ALWAYS);
          }
      }
      // Height and width apply to the active row and column; an empty field leaves them unchanged.
      KXMLComponent kxmDialogComponent = kxmDialog.getXMLComponent("M3Heigh00");
      if (kxmDialogComponent != null) {
        String strHeight = KConversion.parseString(kxmDialogComponent.getValue());
        if (strHeight != null && strHeight.length() > 0)
          tabTable.setRowHeight(tabTable.getActiveRow(),
                                KConversion.parseInt(strHeight));
      }
      kxmDialogComponent = kxmDialog.getXMLComponent("M3Width00");
      if (kxmDialogComponent != null) {
        String strWidth = KConversion.parseString(kxmDialogComponent.getValue());
        if (strWidth != null && strWidth.length() > 0)
          tabTable.setColumnWidth(tabTable.getActiveColumn(),
                                  KConversion.parseInt(strWidth));
      }
      //behandle den Dialog, falls die Objekte konfiguriert werden sollen
      kxmDialogComponent = kxmDialog.getXMLComponent("DtSich01");
      if (kxmDialogComponent != null || kxmDialog.getXMLComponent("DtSich03") != null) {
        // The search component returns the chosen KDataObject entries; null or empty changes
        // nothing.
        List<KDataObject> vecIt = (List) kxmDialog.getValueFromComponent("search");
        int iSize = vecIt == null ? 0 : vecIt.size();
        if (iSize > 0) {
          int[] iardValues = new int[iSize];
          for (int i = 0; i < iSize; i++)
            iardValues[i] = KConversion.parseInt(vecIt.get(i).getID());
          //mache die ausgewaehlten Zeilen sicht- bzw. unsichtbar
          if (!tabTable.setRowsVisiblity(iardValues, kxmDialogComponent != null))
            KXML.showErrorMessage(krnDesign.getDialogParent(), "DtError00",
                                  KProps.getProperty("DlVisib03"));
        }
      }
      kxmDialogComponent = kxmDialog.getXMLComponent("DtSich00");
      if (kxmDialogComponent != null || kxmDialog.getXMLComponent("DtSich02") != null) {
        List<KDataObject> vecIt = (List) kxmDialog.getValueFromComponent("search");
        int iSize = vecIt == null ? 0 : vecIt.size();
        if (iSize > 0) {
          int[] iardValues = new int[iSize];
          for (int i = 0; i < iSize; i++)
            iardValues[i] = KConversion.parseInt(vecIt.get(i).getID());
          //mache die ausgewaehlten Spalten sicht- bzw. unsichtbar
          if (!tabTable.setColumnsVisiblity(iardValues, kxmDialogComponent != null))
            KXML.showErrorMessage(krnDesign.getDialogParent(), "DtError00",
                                  KProps.getProperty("DlVisib04"));
        }
      }
    }
  }

  private void arrowChange(KComArrow karArrow, int iRow1, int iColumn1,
                           int iRow2, int iColumn2) {
    //falls die Spalten noch leer sind, so fuelle diese auf
    if (tabTable.getColumn(iColumn1).getObjectType() == null)
      processTableDoubleClick(1, iColumn1); //zeige den Dialog fuer die Modul-Wahl
    if (tabTable.getColumn(iColumn2).getObjectType() == null)
      processTableDoubleClick(1, iColumn2); //zeige den Dialog fuer die Modul-Wahl
    //und extrahiere die Transaktions-Art, falls gefordert
    KXMLComponent xmlDialog = KXML.parse("diaTransactionChoose.xml");
    xmlDialog.setObject(KXMLObject.SENDER, tabTable.getColumn(iColumn1).getObjectType());
    xmlDialog.setObject(KXMLObject.RECEIVER, tabTable.getColumn(iColumn2).getObjectType());
    xmlDialog.setAttribute(KXMLAttribute.CLICK, "DlVerre00");
    if (xmlDialog.show(krnDesign.getDialogParent(), null) == KXMLComponent.OK &&
        xmlDialog.getValueFromComponent("_TC001") != null) {
      KDataObject kdatTransTyp = (KDataObject) xmlDialog.getValueFromComponent("_TC001");
      // The transaction name goes into the head column of the arrow's row. Only on OK with a
      // chosen transaction is the arrow moved to its new cells and given a path; otherwise it
      // stays where it was.
      tabTable.changeCell(iRow1, 1, kdatTransTyp.getText(), null);
      tabTable.changeArrow(karArrow, iRow1, iRow2, iColumn1, iColumn2);
      karArrow.setTransactionPath(kdatTransTyp.getID());
      bSave = true;
    }
  }

  /**
   * Image names are "<action>_<resource>" for resource 1 or 2 and "<action>" otherwise;
   * getCursor(11, 2) looks for "11_2" and falls back to "11". Without an image null is returned,
   * and setCursor(null) makes the component use its parent's cursor. The hotspot is always the
   * image's top-left corner.
   */
  private Cursor getCursor(int iAction, int iResource) {
    String strCursor;
    switch (iResource) {
      case 1:
        strCursor = iAction + "_1";
        break;
      case 2:
        strCursor = iAction + "_2";
        break;
      default:
        strCursor = String.valueOf(iAction);
    }
    Image imgCursor = KPropsTable.getImage(strCursor);
    //falls der gewaehlte CursorType nicht existiert, so waehle als neuen Cursor einen aufgewaehlten
    if (imgCursor == null) {
      strCursor = String.valueOf(iAction); //versuche einen einfach gesetzten Cursor zu bekommen
      imgCursor = KPropsTable.getImage(strCursor);
    }
    //beim Fehlen des Cursors returniere NULL
    return imgCursor == null ? null : Toolkit.getDefaultToolkit().createCustomCursor(imgCursor, new Point(), strCursor);
  }

  /**
   * Diese Methode ermoeglicht das Verbergen von Spalten.
   * 
   * @param bShow Ob die Elemente anzuzeigen sind (DataArray ist das Reverse).
   */
  private void setVisiblityOfColumns(boolean bShow) {
    // Collects the columns whose visibility differs from the wanted one: the hidden ones when
    // showing, the visible ones when hiding.
    int[] iardValues = new int[tabTable.getColumnCount()];
    int iSize = 0;
    for (int i = 1; i <= iardValues.length; i++)
      if (tabTable.getColumn(i).isVisible() == !bShow) {
        iardValues[iSize] = i;
        iSize++;
      }
    // With one candidate, showing asks a yes/no question for it. Hiding refuses, since it is the
    // only visible column, with the same message as button 5.
    if (iSize == 0) //falls keine Spalten vorhanden sind, so zeige eine kurze dementsprechende Meldung
      KXML.showInfoMessage(krnDesign.getDialogParent(), "DtSich00",
                           KProps.getProperty("DlSich02"));
    else if (iSize == 1)
      if (bShow) {
        if (KXML.showYesNoDialog(krnDesign.getDialogParent(), "DtSich00",
                                 KProps.getProperty("DlSich00", String.valueOf(iardValues[0])),
                                 false) == KXMLComponent.YES) //zeige, dass es nur eine Spalte gibt und extrahiere, ob diese Spalte angezeigt werden soll
          bSave |= tabTable.setColumnVisible(iardValues[0], true); //zeige bei Bejahung diese Spalte an
      } else
        KXML.showErrorMessage(krnDesign.getDialogParent(), "DtError05",
                              KProps.getProperty("DlVisib01"));
    else {
      KXMLComponent xmlDialog = KXML.parse("diaTableSearch.xml");
      // DtSich00 lists columns to show and DtSich02 columns to hide. putValues and apply pick the
      // list and the direction from which of the two keys the dialog has.
      xmlDialog.setPrimaryKey(bShow ? "DtSich00" : "DtSich02");
      showDialog(xmlDialog);
    }
  }

  /**
   * Diese Methode ermoeglicht das Verbergen von Zeilen.
   * 
   * @param bShow Ob die Elemente anzuzeigen sind (DataArray ist das Reverse).
   */
  private void setVisiblityOfRows(boolean bShow) {
    int[] iardValues = new int[tabTable.getRowCount()];
    int iSize = 0;
    for (int i = 1; i <= iardValues.length; i++)
      if (tabTable.getRow(i).isVisible() == !bShow) {
        iardValues[iSize] = i;
        iSize++;
      }
    if (iSize == 0) //falls keine Zeilen vorhanden sind, so zeige eine kurze dementsprechende Meldung
      KXML.showInfoMessage(krnDesign.getDialogParent(), "DtSich01",
                           KProps.getProperty("DlSich03"));
    else if (iSize == 1)
      if (bShow) {
        if (KXML.showYesNoDialog(krnDesign.getDialogParent(), "DtSich01",
                                 KProps.getProperty("DlSich01", String.valueOf(iardValues[0])),
                                 false) == KXMLComponent.YES) //zeige, dass es nur eine Zeile gibt und extrahiere, ob diese Zeile angezeigt werden soll
          bSave |= tabTable.setRowVisible(iardValues[0], true); //zeige bei Bejahung diese Zeile an
      } else
        KXML.showErrorMessage(krnDesign.getDialogParent(), "DtError05",
                              KProps.getProperty("DlVisib00"));
    else {
      KXMLComponent xmlDialog = KXML.parse("diaTableSearch.xml");
      // DtSich01 lists rows to show and DtSich03 rows to hide.
      xmlDialog.setPrimaryKey(bShow ? "DtSich01" : "DtSich03");
      showDialog(xmlDialog);
    }
  }

  /**
   * Moves the event into table coordinates in place and returns the same instance. It adds the
   * offsets of cmp (or of the template when cmp is null) and of each parent up to and including
   * the IKernDesign, then subtracts the offsets of the table and its parents up to the same kind
   * of ancestor. Example: x = 30 in a template at x = 0 inside a panel at 100 gives 130; a table
   * at x = 200 in that panel gives 130 - 200 = -70, and a negative x means the point lies left of
   * the table.
   */
  private MouseEvent translateEvent(MouseEvent event, Component cmp) {
    if (event != null) {
      Component cmpChange = cmp == null ? temTemplate : cmp;
      event.translatePoint(cmpChange.getX(), cmpChange.getY());
      while ((cmpChange = cmpChange.getParent()) != null) {
        event.translatePoint(cmpChange.getX(), cmpChange.getY());
        if (cmpChange instanceof IKernDesign)
          break; //ab der Moduloberflaeche ist nichts mehr zu tun
      }
      cmpChange = tabTable; //uebersetze den Punkt, sodass die relativen Koordinaten uebereinstimmen
      event.translatePoint(-cmpChange.getX(), -cmpChange.getY());
      while ((cmpChange = cmpChange.getParent()) != null) {
        event.translatePoint(-cmpChange.getX(), -cmpChange.getY());
        if (cmpChange instanceof IKernDesign)
          break; //ab der Moduloberflaeche ist nichts mehr zu tun
      }
    }
    return event;
  }
  
  /**
   * Empfaengt jede Taste, welche auf der Tabelle gedrueckt wird.
   * 
   * @param mev  Das Ereignis selbst, Zugriff sinnvoll mit getKeyEvent().
   */
  public void keyEvent(KTableEvent mev) {
    // An event without a key event is ignored. F12 moves focus to the template only without Ctrl
    // and Shift; Alt is not checked.
    KeyEvent kevEvent = mev == null ? null : mev.getKeyEvent();
    if (kevEvent != null && kevEvent.getKeyCode() == KeyEvent.VK_F12 &&
        !kevEvent.isControlDown() && !kevEvent.isShiftDown() && temTemplate != null)
      //falls die F12-Taste gedrueckt wurde
      temTemplate.requestFocus(); //hole den Focus auf die Vorlage
  }
  
  /**
   * Empfaengt jedes Mausereignis, welches auf der Tabelle ausgefuehrt wurde.
   * 
   * @param mev  Das Ereignis mit Zeile und Spalte der Mausposition.
   */
  public void mouseEvent(KTableEvent mev) {
    // A nonzero iRowNumber or iColumnNumber means a Shift-drag move is running; a nonzero
    // iFirstRow means an arrow start cell was set by exitIcon. A press while no move runs either
    // starts a move (with Shift) or finishes the pending arrow.
    if (iRowNumber == 0 && iColumnNumber == 0 && mev.getIndex() == KTableEvent.MOUSEPRESSED) {
      //falls noch keine Zeile oder Spalte gewaehlt wurde
      if (mev.getMouseEvent().isShiftDown()) { //falls die Shift-Taste gedrueckt wurde
        if (mev.getRow() <= tabTable.getHeadRows() && mev.getColumn() > tabTable.getHeadColumns()) {
          //falls die Spalte markiert wurde, welche verschoben werden soll
          iColumnNumber = mev.getColumn();
          iRowNumber = 0;
          tabTable.setElementTemporaryVisible(iColumnNumber, true, false);
          setCursor(getCursor(1, 1));
        } else if (mev.getColumn() <= tabTable.getHeadColumns() && mev.getRow() > tabTable.getHeadRows()) {
          //falls die Zeile markiert wurde, welche verschoben werden soll
          iColumnNumber = 0;
          iRowNumber = mev.getRow();
          tabTable.setElementTemporaryVisible(iRowNumber, false, false);
          setCursor(getCursor(18, 0));
        }
      } else if (iFirstRow != 0) {
        //setze einen Arrow auf der Kerntabelle 
        if (mev.getSource() == tabTable) {
          MouseEvent mevMove = mev.getMouseEvent();
          // The cursor hotspot is the image's top-left corner, so the point is shifted by a full
          // cursor width and half its height to hit the cell under the drawn icon.
          tabTable.activateCellAtPosition(mevMove.getX() + CURSORSIZE.width,
                                          mevMove.getY() + CURSORSIZE.height / 2);    
        } else
          tabTable.activateCellAtPosition(mev.getMouseEvent().getX() +
                          ((Component) mev.getSource()).getX() + CURSORSIZE.width,
              mev.getMouseEvent().getY() + CURSORSIZE.height / 2 +
                          ((Component) mev.getSource()).getY());
        addArrow(iFirstRow, iFirstColumn, tabTable.getActiveColumn());
        iFirstColumn = 0;
        iFirstRow = 0;
        setCursor(null);
        // Consumed so the table does not also act on the press that finished the arrow.
        mev.getMouseEvent().consume();
      }
    } else if ((iRowNumber != 0 || iColumnNumber != 0) && mev.getIndex() == KTableEvent.MOUSERELEASED) {
      setCursor(null);
      if (iRowNumber == 0) { //verschiebe die Spalte an die neue Position
        // The element hidden temporarily at the Shift-press is restored before any move, also when
        // the release lands in the head area and nothing moves.
        tabTable.setElementTemporaryVisible(iColumnNumber, true, true);
        if (iColumnNumber != mev.getColumn() && mev.getColumn() > tabTable.getHeadColumns()) {
          tabTable.moveColumn(iColumnNumber, mev.getColumn());
          bSave = true;
        }
      } else {
        tabTable.setElementTemporaryVisible(iRowNumber, false, true);
        if (iRowNumber != mev.getRow() && mev.getRow() > tabTable.getHeadRows()) {
          tabTable.moveRow(iRowNumber, mev.getRow()); //verschiebe die Zeile an die neue Position
          bSave = true;
        }
      }
      //setze alles zurueck
      iColumnNumber = 0;
      iRowNumber = 0;
    }
  }
  
  /**
   * Empfaengt ein Bewegungsereignis, wobei die Koordinaten relativ zur Tabelle
   * sind.
   * 
   * @param mev  Das Ereignis, in welchem die Koordinaten interessant sind.
   */
  public void exitIcon(KTableEvent mev) {
    if (this == krnDesign.getSelectedFrame()) {
      //falls es das ausgewaehlte Fenster ist, so verarbeite die Maustaste
      setCursor(null);
      MouseEvent mevExit = translateEvent(mev.getMouseEvent(), null);
      //nur innerhalb der Tabelle verarbeiten
      if (mevExit.getX() >= 0) {
        int iTemplate = mev.getIndex();
        // Codes 1, 2, 5, 10 and those above 11 get half a cursor width added; codes 3, 4, 7, 9 and
        // those above 10 get half a height. Code 11 thus gets only the vertical shift, and codes
        // 21 and 22 get both. This moves the top-left hotspot toward the middle of the icon.
        if (iTemplate == 1 || iTemplate == 2 || iTemplate == 5 ||
            iTemplate == 10 || iTemplate > 11)
          mevExit.translatePoint(CURSORSIZE.width / 2, 0); //korrigiere die Mausposition um eine halbe Cursorbreite
        if (iTemplate == 3 || iTemplate == 4 || iTemplate == 7 ||
            iTemplate == 9 || iTemplate > 10)
          mevExit.translatePoint(0, CURSORSIZE.height / 2); //korrigiere die Mausposition um eine halbe Cursorhoehe
        tabTable.activateCellAtPosition(mevExit.getX(), mevExit.getY()); //aktiviere die aktuelle Zelle
        //verarbeite meine Oberflaeche, falls in einer Zelle gewesen
        if (tabTable.getActiveRow() > 0 && tabTable.getActiveColumn() > 0)
          if (iTemplate == 11) { //falls ein Pfeil gesetzt werden soll, so merke die Startzelle
            if (tabTable.getActiveColumn() > tabTable.getHeadColumns()) {
              setCursor(getCursor(11, 2));
              iFirstColumn = tabTable.getActiveColumn(); //die Spalte, von welchem ein Arrow gesetzt werden soll
              iFirstRow = tabTable.getActiveRow(); //die Zeile, von welchem ein Arrow gesetzt werden soll
            }
          } else
            processTemplateDoubleClick(iTemplate);
      }
    }
  }

  /**
   * Empfaengt ein Bewegungsereignis eines Icons.
   * 
   * @param mev   Das Ereignis, in welchem die Koordinaten interessant sind.
   */
  public void moveIcon(KTableEvent mev) {
    //bei KInternalFrameDesign's nie interessant
  }
  
  /**
   * Empfaengt ein Klick-Ereignis auf dem Icon-Template.
   * 
   * @param mev  Das Ereignis, in welchem die Koordinaten interessant sind.
   */
  public void templateClick(KTableEvent mev) {
    if (this == krnDesign.getSelectedFrame()) {
      tabTable.requestFocus(); //meine Tabelle wird die aktive werden
      // A click on the template abandons a pending arrow start.
      if (iFirstRow != 0) { //resete den Arrow
        iFirstRow = 0;
        iFirstColumn = 0;
      }
      // Uses the cursor of the clicked icon's code in its resource 1 variant.
      setCursor(getCursor(mev.getIndex(), 1));
    }
  }

  /**
   * Das Doppelklick-Ereignis auf dem Icon.
   * 
   * @param mev  Das Ereignis, woraus die Koordinaten und das Objekt extrahiert
   *             werden.
   */
  public void templateDoubleClick(KTableEvent mev) {
    if (this == this.krnDesign.getSelectedFrame())
      processTemplateDoubleClick(mev.getIndex());
  }
  
  /**
   * Gibt den Fokus an die Tabelle zurueck.
   * 
   * @param mev  Das Ereignis, welches ja begrenzte Moeglichkeiten hat.
   */
  public void templateExit(KTableEvent mev) {
    if (this == this.krnDesign.getSelectedFrame())
      tabTable.requestFocus();
  }
  
  public void focusGained(FocusEvent fev) {
    if (tabTable != null) {
      // SwingFocusRequester passes the frame's focus on to the table.
      new SwingFocusRequester(tabTable, true);
      tabTable.repaint();
    }
  }
  
  /**
   * Diese Methode loescht die aktuell ausgewaehlte Spalte und vergisst natuerlich
   * nicht das saveDeclared zu setzen.
   */
  private void deleteActiveColumn() {
    int iPos = tabTable.getActiveColumn();
    // Only data columns are deleted, and only while more than one exists, so at least one data
    // column always remains.
    if (iPos > tabTable.getHeadColumns() && tabTable.getColumnCount() >
        tabTable.getHeadColumns() + 1) {
      tabTable.deleteColumn(iPos);
      bSave = true;
    }
  }
  
  /**
   * Diese Methode loescht die aktuell ausgewaehlte Zeile und vergisst natuerlich
   * nicht das saveDeclared zu setzen.
   */
  private void deleteActiveRow() {
    int iPos = tabTable.getActiveRow();
    //gleiches Prinzip wie beim Spaltenloeschen
    if (iPos >= tabTable.getHeadRows() + 1 && tabTable.getRowCount() >
        tabTable.getHeadRows() + 1) {
      tabTable.deleteRow(iPos);
      bSave = true;
    }
  }

  /**
   * Diese Methode speichert eine Datei auf die Festplatte.
   *
   * @param strName Der Name der Datei.
   * @return Ob es geklappt hat.
   */
  private boolean save(String strName) {
    boolean bReturn;
    FileOutputStream fisOut = null;
    try {
      new File(strName).getCanonicalFile();
      // The PrintWriter encodes with the platform default charset.
      fisOut = new FileOutputStream(strName); //speichere das File als ASCII-File auf die Festplatte
      PrintWriter pwrOut = new PrintWriter(fisOut);
      tabTable.saveAsXML(pwrOut);
      // Only the underlying stream is closed below, so the flush must push the buffered text into
      // it first.
      pwrOut.flush();
      if (pwrOut.checkError()) //der PrintWriter meldet Schreibfehler nur hier
        throw new IOException(strName);
      // From now on the title is the file path; saveFace and save() read it back as the file name.
      setTitle(strName); //dieses Internal-Frame bekommt den Namen der Datei zugewiesen
      // Cleared only after a successful write, so a failed save keeps close() asking.
      bSave = false; //alles Geaenderte ist nun gespeichert
      bReturn = true;
    } catch (final IOException ioex) { //bei einem Error breche den Vorgang ab
      KXML.showErrorMessage(krnDesign.getDialogParent(), "DtError02",
                            ioex.getMessage());
      bReturn = false;
    } finally {
      if (fisOut != null)
        try {
          fisOut.close();
        } catch (IOException ioex) {
          SingletonLogger.getLogger().printStackTrace(ioex, SingletonLogger.LEVEL_ERROR);
        }
    }
    return bReturn;
  }

  /**
   * Diese Methode hilft mit, einen Dialog zu verwalten, ihn auszufuellen und
   * nachher die richtigen Daten rauszuziehen.
   * 
   * @param kxmDialog Der Dialog, der angezeigt werden soll.
   */
  private void showDialog(KXMLComponent kxmDialog) {
    // putValues fills the dialog first so it shows the current table values. apply runs only on
    // OK, and the dialog is always disposed.
    putValues(kxmDialog);
    //zeige hier den Dialog an und extrahiere bei einem "OK-Ereignis" alle Daten
    if (kxmDialog.show(krnDesign.getDialogParent(), this) == KXMLComponent.OK)
      this.apply(kxmDialog);
    kxmDialog.dispose();
  }

  /**
   * Diese Methode existiert fuer den Button-Schalter auf dem Formular.
   * 
   * @return 1 bei Erfolg, 0 fuer einen erneuten Versuch, 3 bei Abbruch oder Fehler.
   */
  private int saveFace() {
    // Return codes are 1 saved, 0 retry, 3 aborted or failed; close() repeats while it gets 0.
    String strTitle = getTitle();
    int iCode;
    // Before the first save the title is the label text KmTree01, so unless a file of that name
    // exists the first save goes through the save-as dialog.
    if (KConversion.fileExists(strTitle))
      if (new File(strTitle).canWrite()) //falls bestimmungsgemaess gespeichert werden kann, so tue es
        iCode = save(strTitle) ? 1 : 3;
      else { //falls File existiert, kann es aber nicht gespeichert werden, dann vorher den Benutzer warnen
        KXML.showInfoMessage(krnDesign.getDialogParent(), "DtInfo00",
                             KProps.getProperty("DlErrFi00", strTitle));
        iCode = saveFaceAs(strTitle); //ruf die Speichern-Unter Methode auf
      }
    else //die Datei existiert noch nicht, dann speichere unter einem Namen
      iCode = saveFaceAs(strTitle);
    return iCode;
  }

  /**
   * Diese Methode dient als Unter-Methode fuer den save()-Algorithmus, da sie
   * sich nur mit der "Unter"-Datei beschaeftigt.
   * 
   * @param strDefault Ein Default-Wert fuer den Dialog.
   * @return 1 bei Erfolg, 0 falls nicht gespeichert wurde, 3 bei Abbruch des Dialoges.
   */
  private int saveFaceAs(String strDefault) {
    JFileChooser jfcSave = new JFileChooser(); //im Speichernunter-Fenster Filter die Dateien nach dem Tabellen-Objekt
    jfcSave.setDialogType(JFileChooser.SAVE_DIALOG);
    // With the accept-all filter removed, the only filter is the KFileFilter, which the cast at
    // the extension lookup depends on.
    jfcSave.removeChoosableFileFilter(jfcSave.getAcceptAllFileFilter());
    jfcSave.addChoosableFileFilter(new KFileFilter("kxml",
                                                   KProps.getProperty("KmTree01")));
    // Only the file name part goes through replaceCharsInFileName; the directory stays as is. With
    // no separator lastIndexOf gives -1 and the whole string counts as the name.
    int iPosition = strDefault.lastIndexOf(File.separatorChar); //setze nur den Dateinamen als Vorgaengerwert
    jfcSave.setSelectedFile(new File(strDefault.substring(0, iPosition + 1) +
          KConversion.replaceCharsInFileName(strDefault.substring(iPosition + 1))));
    // Widened to the widest child's minimum width so no control of the chooser is cut off.
    Dimension dimJfc = jfcSave.getPreferredSize(); //den JFileChooser breit genug fuer alle seine Komponenten machen
    for (int i = 0; i < jfcSave.getComponentCount(); i++)
      dimJfc.width = Math.max(jfcSave.getComponent(i).getMinimumSize().width,
                              dimJfc.width);
    jfcSave.setPreferredSize(dimJfc);
    int iCode;
    if (jfcSave.showSaveDialog(getContentPane()) == JFileChooser.APPROVE_OPTION) {
      String strNewName = jfcSave.getSelectedFile().getAbsolutePath();
      //die Dateiendung anhaengen, falls sie noch fehlt
      String strExtension = (((KFileFilter) jfcSave.getFileFilter()).getExtension()).toLowerCase(KConversion.getLocale());
      // Compared case-insensitively: "a.KXML" is kept, "a" becomes "a.kxml".
      strNewName += strNewName.toLowerCase(KConversion.getLocale()).endsWith('.' + strExtension) ? "" :
                    '.' + strExtension;
      iPosition = strNewName.lastIndexOf(File.separatorChar);
      // This local flag, not the field, decides whether the file is written.
      boolean bSave = true;
      strDefault = strNewName.substring(0, iPosition + 1) +
                   KConversion.replaceCharsInFileName(strNewName.substring(iPosition + 1));
      //falls das File vorhanden ist, so frage nach "Ueberschreiben" oder nicht
      if (KConversion.fileExists(strDefault)) {
        switch (KXML.showYesNoDialog(krnDesign.getDialogParent(), "DtSaveI00",
            KConversion.cutText(KProps.getProperty("DlSaveI00", strDefault), 60),
            true)) {
          case KXMLComponent.YES: //ueberschreiben
            break;
          // NO opens another save-as dialog starting from this name, then falls through, so this
          // call writes nothing and returns 0.
          case KXMLComponent.NO: //Speichernunter
            saveFaceAs(strDefault);
          default:
            bSave = false;
        }
      }
      if (bSave) { //rette das File
        bSave = save(strDefault);
        // Called after the save attempt whether or not it succeeded.
        krnDesign.changeMenuItem(this);
      }
      iCode = bSave ? 1 : 0;
    } else
      iCode = 3;
    return iCode;
  }

  /**
   * Diese Methode dient als Own-Close-Operation Methode, weil hier noch das
   * Speichern hinzugefuegt wurde.
   * 
   * @return Ob das Fenster geschlossen werden soll.
   */
  public boolean close() {
    boolean bReturn = true;
    if (bSave && tabTable != null) {
      krnDesign.resetCursor();
      // Deiconified and selected so the question refers to a visible frame.
      if (super.isIcon())
        //falls es sich um ein icon-Fenster handelt, so deiconify wieder das Icon
        super.iconify(false);
      super.select(true); //waehle dieses Fenster spezifisch aus
      switch (KXML.showYesNoDialog(krnDesign.getDialogParent(), "DtInfo00",
                         KConversion.fileExists(getTitle()) ?
                           KConversion.cutText(KProps.getProperty("DlInfSa00", getTitle()), 60) :
                           KProps.getProperty("DlInfSa01"), true)) {
      case KXMLComponent.YES: //vor dem Schliessen das File noch speichern
        int iCode;
        // saveFace returns 0 when the chosen file was not written, so the user is asked again
        // until it is saved (1) or aborted (3).
        do {
         iCode = saveFace();
        } while (iCode == 0);
        // An aborted save keeps the frame open.
        if (iCode == 3) //falls Filesave-Vorbereitungen abgebrochen, so aendere den Zurueckgabewert
          bReturn = false;
        break;
      case KXMLComponent.NO:
        break;
      // Cancelling the question keeps the frame open.
      default:
        bReturn = false;
      }
    }
    // dispose runs only when the frame really closes.
    if (bReturn)
      dispose();
    return bReturn;
  }

  /**
   * Speichere die Tabelle unter dem aktuellen Titel oder frage nach einem neuen
   * Dateinamen.
   * 
   * @throws IOException Wenn die Datei nicht geschrieben werden konnte.
   */
  public void save() throws IOException {
    String strFile = getTitle();
    File filOut = new File(strFile);
    // canWrite is false both for a missing and for a read-only file; the info message appears only
    // in the second case.
    if (filOut.canWrite())
      saveFace();
    else {
      if (filOut.exists())
        KXML.showInfoMessage(krnDesign.getDialogParent(), "DtInfo00",
                             KProps.getProperty("DlErrFi00", filOut.getName()));
      saveFaceAs(strFile);
    }
  }

  /**
   * Verarbeitet den Doppelklick auf der zu animierenden Tabelle. Es wird dort
   * nur dann reagiert, falls man sich in der Kopfspalte/zeile befindet.
   * 
   * @param mev Das zugehoerige Ereignisobjekt mit der Zeile und Spalte.
   */
  public void tableDoubleClick(KTableEvent mev) {
    if (mev != null)
      processTableDoubleClick(mev.getRow(), mev.getColumn());
  }

  /**
   * Methode, die <tt>setCursor</tt> nochmals ueberschreibt, sodass das
   * <tt>KInternalFrameDesign</tt> den Cursor auch an die Tabelle weitergibt.
   * 
   * @param cur  Der gesetzte Cursor.
   */
  public void setCursor(Cursor cur) {
    // tabTable is null while the superclass constructor runs and after dispose; then the cursor is
    // set on the frame only.
    if (tabTable != null) {
      tabTable.setCursor(cur);
      tabTable.redraw();
    }
    super.setCursor(cur);
  }

  /**
   * Uebergibt die naechste fokussierbare Komponente dieser Komponente dem
   * Focus-Manager zur Auswertung je nach Tab-Richtung.
   * 
   * @param bNext Ob die naechste oder vorherige Komponente gesucht wird.
   * @return Leer oder die entsprechende naechste fokussierbare Komponente.
   */
  public Component getNextFocusableComponent(boolean bNext) {
    // krnDesign is null after dispose, so focus queries then return null.
    return krnDesign == null ? null : krnDesign.getNextFocusableComponent(bNext);
  }
  
}
