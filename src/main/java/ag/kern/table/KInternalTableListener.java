package ag.kern.table;

import ag.kern.data.KConversion;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.UIManager;

/**
 * Diese Klasse faengt alle <CODE>Java</CODE>-Ereignisse ab und ruft
 * eine passende Methode der Klasse <CODE>KTableListener</CODE>
 * auf.
 */
public final class KInternalTableListener
      implements AdjustmentListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {

   /**
    * Diese <CODE>Component</CODE> stellt einen horizontalen
    * <CODE>JScrollBar</CODE> dar.
    */
   private Component
      comHorizontalBar;
   /**
    * Diese <CODE>Component</CODE> stellt einen vertikalen
    * <CODE>JScrollBar</CODE> dar.
    */
   private Component
      comVerticalBar;
   
   /**
    * Diese <CODE>KComArrow</CODE> ist ein aktiver Pfeil.
    */
   private KComArrow
      comActual;

   /**
    * Diese <CODE>KComArrow</CODE> ist ein geaenderter Pfeil.
    */
   private KComArrow arrActualOld;

   /**
    * Diese <CODE>KToolTipComponent</CODE> ist die Komponente, welche alle
    * Tool-Tip-Texte darstellt.
    */
   private KToolTipComponent
      comToolTip;
   
   /**
    * Dieses Feld enth&auml;lt das Modell der Tabellendaten.
    */
   private KDefaultTableModel
      ktmModel;
   
   /**
    * Dieses Feld enth&auml;lt die Tabelle.
    */
   private ITable
      tabTable;
   
   /**
    * Dieses Feld enth&auml;lt die Sicht der Tabelle.
    */
   private KViewOfTable
      ktvTable;
   /**
    * Dieses Feld enth&auml;lt die Position, an der eine Komponente
    * gedr&uuml;ckt wurde.
    */
   private Point 
      poiPressed;
   
   /**
    * Die <CODE>KTableListener</CODE>-Implementierung
    */
   private KTableListener
      lisTable;

   /**
    * Dieses Feld enth&auml;lt die gerade aktivierte
    * <CODE>Component</CODE>.
    */
   private Component comFocus;

   /**
    * Dieses Feld enth&auml;lt den Hashcode der Tabelle, auf die
    * zuletzt geklickt wurde.
    */
   private long lLastMouseClick;
   
   /**
    * Dieses Feld enth&auml;lt, ob ein Buchstabe in Kombination mit
    * ALT oder STRG gedr&uuml;ckt wurde.
    */
   private boolean bCharWithModify;
   
   /**
    * Diese Feld enth&auml;lt die Startspalte bei der Pfeilerzeugung.
    */
   private int iStartColumn;
   /**
    * Diese Feld enth&auml;lt die Startzeile bei der Pfeilerzeugung.
    */
   private int iStartRow;
   /**
    * Diese Feld enth&auml;lt, ob der erste Klick abgesetzt wurde.
    */
   private boolean bFirstClick;

   /**
    * Dieser Konstruktor erzeugt ein neues Objekt der Klasse
    * <CODE>KInternalTableListener</CODE> und belegt die Attribute mit
    * den passenden Startwerten.
    * @param tabTable Die mit dem Listener verbundene <CODE>ITable</CODE>.
    * @param ktvTable Die <CODE>KViewOfTable</CODE> f&uuml;r alle
    * anderen Methoden.
    * @param ktmModel Das Modell der Tabellendaten.
    */
   public KInternalTableListener (ITable tabTable, KViewOfTable ktvTable,
         KDefaultTableModel ktmModel) {
      super ();
      this.tabTable = tabTable;
      this.ktvTable = ktvTable;
      this.ktmModel = ktmModel;
      // ToolTip immer einfuegen, aber unsichbar und deaktiviert
      // halten
      comToolTip = new KToolTipComponent ((new Color (0xff, 0xff, 0xdc)));
      comToolTip.setVisible (false);
      comToolTip.setEnabled (false);
      // Index 0 keeps the tooltip on top of all other children in the z-order.
      this.tabTable.getComponent ().add (comToolTip, 0);
      // restliche Felder wie immer initialisieren
      comHorizontalBar = null;
      comVerticalBar = null;
      poiPressed = null;
      bFirstClick = false;
      comActual = null;
      arrActualOld = null;
      iStartColumn = 0;
      iStartRow = 0;
      lisTable = null;
      // Focus starts on the table itself, so the Container branches apply from the start.
      comFocus = this.tabTable.getComponent ();
      bCharWithModify = false;
   }

   /**
    * Diese Methode f&uuml;gt den Tabellenlistener hinzu.
    * @param lisTable Der Tabellenlistener.
    */
   public void setTableListener (KTableListener lisTable) {
      this.lisTable = lisTable;
   }

   /**
    * Diese Methode f&uuml;gt alle internen Komponenten dem
    * zugeh&ouml;rigen Tabellenobjekt hinzu.
    */
   public void addInternalComponentsToTable () {
      int iPos;

      // The tooltip comes first, then the horizontal and vertical bars, matching the count in
      // getComponentCount.
      tabTable.getComponent ().add (comToolTip, 0);
      iPos = 1;
      if (comHorizontalBar != null) {
         tabTable.getComponent ().add (comHorizontalBar, iPos);
         iPos++;
      }
      if (comVerticalBar != null) {
         tabTable.getComponent ().add (comVerticalBar, iPos);
         iPos++;
      }
   }
   
   /**
    * Diese Methode stellt den Scrollbar dar, wenn n&ouml;tig, und
    * verschiebt den Inhalt der Tabelle entsprechend ihrer
    * Gesamtausdehnung.
    */
   public void checkScrollbars () {
      int
         iBarHeight=0,
         iX=0,
         iY=0;
      Dimension
         dimSize;

      // horizontal und vertikal Bar setzen, dabei die Breite
      // beachten
      if (ktvTable.getAbsoluteWidth () > tabTable.getWidth ()) {
         // The horizontal bar is handled first because its height must be known before the
         // vertical bar's length can be computed. iBarHeight stays 0 when no horizontal bar is
         // needed.
         setScrollbarVisible (true, true);
         // Hoehe des horizontalen Scrollbars
         iBarHeight = comHorizontalBar.getPreferredSize ().height;
         // Breite der linken fixen Spalten beachten
         if (ktmModel.hasFixHeads ()) {
            // The horizontal bar starts to the right of the fixed head columns, since those
            // columns never scroll.
            iX = ktvTable.getPosX (ktmModel.getHeadColumns ()); 
         }
         // ScrollBar aktualisieren
         comHorizontalBar.setBounds (iX, tabTable.getHeight () - iBarHeight,
               tabTable.getWidth () - iX, iBarHeight);
         // A synthetic event re-applies the current bar value so the content offset matches the
         // new table size.
         adjustmentValueChanged (new AdjustmentEvent(
               (Adjustable)comHorizontalBar, 0,
               AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
               ((Adjustable)comHorizontalBar).getValue ()));
      }
      else {
         if (isScrollbarVisible (true)) {
            setScrollbarVisible (true, false);
         }
         else {
            iBarHeight = 0;
         }
      }
      // bei einem vertikalen Scrollbar die horizontale Groesse
      // beachten
      if (ktvTable.getAbsoluteHeight () > tabTable.getHeight ()) {
         setScrollbarVisible (false, true);
         // Hoehe der Kopfzeilen beachten
         if (ktmModel.hasFixHeads ()) {
            // The vertical bar starts below the fixed head rows. Clicks in the head rows therefore
            // never hit it (see mousePressed).
            iY = ktvTable.getPosY (ktmModel.getHeadRows ());
         }
         else {
            iY = 0;
         }
         dimSize = comVerticalBar.getPreferredSize ();
         // anhand der bevorzugten Groesse die Bar setzen
         comVerticalBar.setBounds (tabTable.getWidth () - dimSize.width, iY,
               dimSize.width, tabTable.getHeight () - iBarHeight - iY);
         adjustmentValueChanged (new AdjustmentEvent(
               (Adjustable)comVerticalBar, 0,
               AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
               ((Adjustable)comVerticalBar).getValue ()));
         // ggf. horizontale Bar um die Breite der vertikalen verkleinern
         if (isScrollbarVisible (true)) {
            // Both bars were laid out independently, so the horizontal one is shortened by the
            // vertical bar's width to keep the lower right corner free. Example: table width 500
            // with no fixed columns and a 16 pixel vertical bar gives a 484 pixel horizontal bar.
            Dimension dimHorizontal = comHorizontalBar.getSize ();
            comHorizontalBar.setSize (dimHorizontal.width - dimSize.width,
                  dimHorizontal.height);
         }
      }
      else if (isScrollbarVisible (false)) {
         setScrollbarVisible (false, false);
      }
   }

   /**
    * Diese Methode liefert das aktivierte Objekt bzw. die letzte
    * Komponente, die extern aktiv geschaltet wurde.
    * @return Das aktivierte Objekt bzw. die letzte
    * angeklickte bzw. aktivierte Komponente.
    */
   public KComArrow getActiveObject () {
      return comActual;
   }
   
   /**
    * Diese Methode liefert die Anzahl an eingef&uuml;gten bzw.
    * hinzuf&uuml;gbaren Komponenten.
    * @return Die Anzahl an eingef&uuml;gten bzw.
    * hinzuf&uuml;gbaren Komponenten.
    */
   public int getComponentCount () {
      // One for the tooltip, one per created bar and three more with fixed heads. Example: both
      // bars and fixed heads give 6.
      return 1 + (comHorizontalBar == null ? 0 : 1) +
         (comVerticalBar == null ? 0 : 1) +
         (ktmModel.hasFixHeads () ? 3 : 0);
   }
   
   /**
    * Diese Methode liefert den horizontalen Scrollbalken.
    * @return Der horizontale Scrollbalken.
    */
   public Component getHorizontalScrollBar () {
      return comHorizontalBar;
   }
   
   /**
    * Diese Methode liefert die aktuelle Breite bzw. H&ouml;he der
    * Scrollbar in Pixeln.
    * @param blnHoriz Gibt an, ob die H&ouml;he einer horizontalen
    * Scrollbar angefragt ist. Ansonsten wird nach der Breite einer
    * vertikalen Scrollbar gefragt.
    * @param blnIsActive Liefert die Breite bzw. H&ouml;he des
    * Scrollbars nur, wenn diese auch sichbar ist. Andernfalls wird 0
    * zur&uuml;ckgeliefert.
    * @return Die Breite bzw. H&ouml;he der Scrollbar in Pixeln.
    */
   public int getScrollWidth (boolean blnHoriz, boolean blnIsActive) {
      Component
         comBar;
      int
         iWidth;
      
      iWidth = 0;
      // Active mode returns the current size of a visible bar, or 0 if it is hidden. Otherwise the
      // look-and-feel width is used, with 16 when it is unset.
      if (blnIsActive) {
         // ggf. anhand der Aktivierung bereits eine 0 zurueckliefern
         if (isScrollbarVisible (blnHoriz)) {
            comBar = blnHoriz ? comHorizontalBar : comVerticalBar;
            iWidth = blnHoriz ? comBar.getSize ().height :
               comBar.getSize ().width;
         }
      }
      else {
         // systemseitige Breite zurueckliefern
         iWidth = UIManager.getInt ("ScrollBar.width");
         // ggf. noch eine Default-Breite von 16 Pixeln nutzen
         iWidth = iWidth > 0 ? iWidth : 16;
      }
      return iWidth;
   }

   /**
    * Diese Methode liefert den vertikalen Scrollbalken.
    * @return Der vertikale Scrollbalken.
    */
   public Component getVerticalScrollBar () {
      return comVerticalBar;
   }

   /**
    * Diese Methode setzt bei aktivem Zellenzugriff wieder auf die
    * Zelle, falls diese nicht mehr im sichtbaren Bereich der Tabelle
    * liegt (Scrolling).
    */
   public void moveToMakeActiveCellVisible () {
      int
         iRow, iCol;
      Rectangle
         recCell;

      // ggf. auf Zelle verschieben
      iRow = ktvTable.getActualRow ();
      iCol = ktvTable.getActualColumn ();
      // Rows and columns count from 1, and 0 means no active cell. Fixed head columns or rows are
      // never scrolled.
      if (iRow > 0 && iCol > 0) {
         recCell = drawCells (iRow, iCol, false);
         moveToMakeAreaVisible (recCell, iCol > ktmModel.getHeadColumns () ||
               !ktmModel.hasFixHeads (), iRow > ktmModel.getHeadRows () ||
               !ktmModel.hasFixHeads (), true);
      }
   }

   /**
    * Diese Methode stellt sicher, da&szlig; die gew&uuml;nschte
    * rechteckige Region in der Tabelle sichtbar ist.
    * @param recVisible Das zu verschiebende Rechteck bzw.
    * <CODE>null</CODE> zum Verschieben der gerade aktivierten Komponente.
    * @param blnWithColumns Gibt an, ob spaltenweise verschoben wird.
    * @param blnWithRows Gibt an, ob zeilenweise verschoben wird.
    * @param blnMustTotallyVisible Wenn
    * <CODE>true</CODE> ist, mu&szlig; die Fl&auml;che vollst&auml;ndig
    * sichtbar sein, ansonsten genuegt ein Schnittbereich der Fl&auml;che
    * mit der Tabelle.
    */
   private void moveToMakeAreaVisible (Rectangle recVisible,
         boolean blnWithColumns, boolean blnWithRows,
         boolean blnMustTotallyVisible) {
      double
         dblScrollUnitX,
         dblScrollUnitY;
      int
         iColumn,
         iRow,
         iShiftX,
         iShiftY;
      Component
         comActive;
      Rectangle
         recCell;

      // A null rectangle means the bounds of the active arrow's component are used. If no arrow is
      // active either, nothing is scrolled.
      if (recVisible == null && comActual != null) {
         comActive = comActual.getComponent ();
         recCell = comActive.getBounds ();
      }
      else {
         recCell = recVisible;
      }
      // Rectangles with no area are ignored. So are rectangles larger than the table whose origin
      // lies inside the fixed head area, because they cannot be scrolled into view.
      if (recCell != null &&
            recCell.width > 0 && recCell.height > 0 &&
            (recCell.height <= tabTable.getHeight () ||
            recCell.y > tabTable.getY () + ktvTable.getFixedHeight ()) &&
            (recCell.width <= tabTable.getWidth () ||
            recCell.x > tabTable.getX () + ktvTable.getFixedWidth ())) {
         if (isScrollbarVisible (true) && blnWithColumns) {	      
            iShiftX = getScrollWidth (false, true);
            // Converts pixels into scrollbar units: usable bar range divided by the scrollable
            // pixel width, where the height of the visible horizontal bar is added to the absolute
            // width. Example: range 90, absolute width 1000, bar height 16 and table width 616
            // give 90/400 = 0.225 units per pixel.
            dblScrollUnitX = (((Adjustable)comHorizontalBar).getMaximum () -
                  ((Adjustable)comHorizontalBar).getBlockIncrement ()) /
                  ((double)(ktvTable.getAbsoluteWidth () + getScrollWidth (true, true)) -
                     tabTable.getWidth ());
            // The cell is at least partly inside the scrollable strip between the fixed columns
            // and the vertical bar, so it is shifted by a small step instead of jumping.
            if (recCell.x + recCell.width > ktvTable.getFixedWidth () &&
                  recCell.x <= tabTable.getWidth () - iShiftX) {
               // The left edge is hidden under the fixed columns. The value drops by the cell
               // width in units, at least 1, so every call moves.
               if (recCell.x < ktvTable.getFixedWidth ()) {
                  // nach rechts schieben
                  iShiftX = Math.max (1, (int)(recCell.width * dblScrollUnitX));
                  setScrollbarValue (true,
                        ((Adjustable)comHorizontalBar).getValue () - iShiftX);
               }
              	else if (recCell.x + recCell.width > tabTable.getWidth () - iShiftX) {
                  // nach links verschieben
                  iColumn = ktvTable.getActualColumn ();
                  // When full visibility is required and a column is active, scrolling only
                  // happens if that column still touches the left edge or reaches the vertical
                  // bar. Without that requirement it always scrolls. With it but no active column
                  // (0), it never scrolls.
                  if (blnMustTotallyVisible && iColumn > 0 ?
                        ktvTable.getPosX (iColumn) <= 0 ||
                        ktvTable.getPosX (iColumn + 1) >= tabTable.getWidth () -
                        iShiftX : !blnMustTotallyVisible) {
                     // The step grows with the cell's x position and is at least one unit.
                     iShiftX = Math.max (1, (int)(recCell.x * dblScrollUnitX));
                     setScrollbarValue (true,
                           ((Adjustable)comHorizontalBar).getValue () + iShiftX);
               	}
               }
            }
            else {
               // Spalte ist hinter der sichtbaren Region
               iShiftX = (int)((recCell.x - ktvTable.getFixedWidth () -
                     ktvTable.getMoveX ()) * dblScrollUnitX);
               setScrollbarValue (true, iShiftX);
   	      }
         }
         if (isScrollbarVisible (false) && blnWithRows) {
            iShiftY = getScrollWidth (true, true);
            dblScrollUnitY = (((Adjustable)comVerticalBar).getMaximum () -
                  ((Adjustable)comVerticalBar).getBlockIncrement ()) /
                  ((double)(ktvTable.getAbsoluteHeight () + getScrollWidth (false, true)) -
                     tabTable.getHeight ());
            // Same rules as the horizontal case, using heights, fixed head rows and the height of
            // the horizontal bar.
            if (recCell.y + recCell.height > ktvTable.getFixedHeight () &&
                  recCell.y <= tabTable.getHeight () - iShiftY) {
               if (recCell.y < ktvTable.getFixedHeight ()) {
                  // nach oben verschieben
                  iShiftY = Math.max (1, (int)(recCell.height * dblScrollUnitY));
                  setScrollbarValue (false,
                         ((Adjustable)comVerticalBar).getValue () - iShiftY);
                }
               else if (recCell.y + recCell.height > tabTable.getHeight () - iShiftY) {
                  // nach unten verschieben
                  iRow = ktvTable.getActualRow ();
                  // Same three-way rule as for columns: scroll only while the active row touches
                  // the top or bottom edge, always when partial visibility suffices, never for row
                  // 0 when full visibility is required.
                  if (blnMustTotallyVisible && iRow > 0 ?
                        ktvTable.getPosY (iRow) <= 0 ||
                        ktvTable.getPosY (iRow + 1) >= tabTable.getHeight () -
                        iShiftY : !blnMustTotallyVisible) {
                     iShiftY = Math.max (1, (int)(recCell.y * dblScrollUnitY));
                     setScrollbarValue (false,
                           ((Adjustable)comVerticalBar).getValue () + iShiftY);
                  }
               }
            }
            else {
               // Zeile ist hinter der sichtbaren Region
               iShiftY = (int)((recCell.y - ktvTable.getFixedHeight () -
                     ktvTable.getMoveY ()) * dblScrollUnitY);
               // Absolute bar value for a row that lies wholly outside the visible strip.
               setScrollbarValue (false, iShiftY);
            }
         }
      }
   }

   /**
    * Diese Methode entfernt im Tabellenobjekt das aktive Objekt sowohl
    * &ouml;rtlich als auch mit allen Konsequenzen.
    */
   public void removeActiveObject () {
      if (comActual != null) {
         if (arrActualOld != null) {
            // die Komponente des geaenderten Pfeils wieder dem
            // aktiven Pfeil zuordnen
            arrActualOld.getComponent ().setOwner (comActual);
            arrActualOld = null;
         }
         // das Modell darf nicht mehr auf die Arrow verweisen
         ktmModel.deleteArrow (comActual);
         // den eigentlichen Pfeil entfernen und den Focus auf
         // die Tabelle setzen
         tabTable.removeComponent (comActual.getComponent ());
         // Focusing the table clears comActual through unfocusOldComponent, because the table is
         // never the arrow's component.
         focusInternalComponent (tabTable.getComponent ());
      }
   }

   /**
    * Diese Methode setzte die Zelle an der aktuellen Mausposition
    * als aktive Zelle.
    * @param iScreenX Die horizontale Mausposition in Pixeln.
    * @param iScreenY Die vertikale Mausposition in Pixeln.
    */
   public void setActualCell (int iScreenX, int iScreenY) {
      int iRow, iCol;

      iRow = ktvTable.getRowAt (iScreenY);
      iCol = ktvTable.getColumnAt (iScreenX);
      // Only positive cell numbers are taken. The cell side follows the pointer's x position.
      if (iRow > 0 && iCol > 0) {
         if (ktvTable.setActualCell (iRow, iCol)) {
            tabTable.redraw ();
         }
         ktvTable.setActualCellRight (ktvTable.isCellSideRightAt (iScreenX));
      }
      // Clicking a cell unfocuses an active arrow and clears comActual.
      if (comActual != null) {
         unfocusOldComponent (tabTable.getComponent ());
      }
   }

   /**
    * Diese Methode entfernt alle Resourcen der Klasse.
    */
   void dispose () {
      // After dispose the event handlers find null fields and ignore late events.
      comHorizontalBar = null;
      comVerticalBar = null;
      if (comToolTip != null) {
         comToolTip.dispose ();
         comToolTip = null;
      }
      ktmModel = null;
      tabTable = null;
      ktvTable = null;
      poiPressed = null;
      lisTable = null;
      comFocus = null;
   }
   
   /**
    * Diese Methode setzt die <CODE>Component</CODE>, welche den
    * Focus enth&auml;lt.
    * @param comFocus Die <CODE>Component</CODE>, welche den
    * Focus enth&auml;lt.
    */
   void focusInternalComponent (Component comFocus) {
      // With no active arrow and a target that is not a Container, only the active cell marking is
      // removed. Otherwise the old arrow is unfocused first.
      if (comActual == null) {
         // Markierung der aktiven Zelle entfernen, wenn nicht die
         // Tabelle den Focus erhaelt
         if (!(comFocus instanceof Container)) {
            ktvTable.setDrawActualCell (false);
            drawCells (ktvTable.getActualRow (),
                  ktvTable.getActualColumn (), false);
         }
      }
      else {
         unfocusOldComponent (comFocus);
      }
      // der Focus-Wechsel variiert je nach Komponentenart
      if (comFocus instanceof KComponent) {
         this.comFocus = comFocus;
         ktvTable.setDrawActualCell (false);
         tabTable.moveComponent (comFocus);
         comFocus.repaint ();
         ((KComponent)comFocus).setBackground (true, Color.red);
         // aktives Objekt nur einmal merken
         if (comActual == null) {
            // The first arrow that gets focus becomes comActual. Its owner must be a KComArrow,
            // otherwise the cast throws. Refocusing keeps the existing comActual.
            comActual = (KComArrow)((KComponent)comFocus).getOwner ();
         }
         // Keyboard focus stays on the table component even while an arrow is focused.
         tabTable.getComponent ().requestFocus ();
      }
      else {
         // Components that are neither KComponent nor Container leave comFocus and the cell
         // marking unchanged.
         if (comFocus instanceof Container) {
            this.comFocus = comFocus;
            ktvTable.setDrawActualCell (true);
            tabTable.getComponent ().requestFocus ();
            drawCells (ktvTable.getActualRow (),
                  ktvTable.getActualColumn (), false);
         }
      }
   }
   
   /**
    * Diese Methode liefert die <CODE>Component</CODE>, welche den
    * Focus enth&auml;lt.
    * @return Die Komponente mit dem Focus bzw. die Tabelle, falls
    * keine gesetzt ist.
    */
   Component getFocusComponent () {
      Component
         comRet;
      
      if (comFocus == null) {
         comRet = tabTable.getComponent ();
      }
      else {
         comRet = comFocus;
      }
      return comRet;
   }

   /**
    * Diese Methode ruft das Event <CODE>KTableEvent</CODE> auf,
    * wenn die <CODE>KTableListener</CODE>-Implementierung zugewiesen
    * wurde.
    * @param ktbEvent Das Event, das auch zur Tabelle geschickt wird.
    */
   void raiseEvent (KTableEvent ktbEvent) {
      if (lisTable != null) {
         // Without a listener, events are dropped. Types with no case here, such as
         // TYPE_ARROWCLICKED raised in mouseReleased, reach no listener method.
         switch (ktbEvent.getType ()) {
            case KTableEvent.TYPE_ARROWCHANGE:
               lisTable.arrowChange (ktbEvent);
               break;
            case KTableEvent.TYPE_ARROWCREATE:
               lisTable.arrowCreate (ktbEvent);
               break;
            case KTableEvent.TYPE_ARROWDOUBLECLICK:
               lisTable.arrowDoubleClick (ktbEvent);
               break;
            case KTableEvent.TYPE_KEYEVENT:
               lisTable.keyEvent (ktbEvent);
               break;
            case KTableEvent.TYPE_MOUSEEVENT:
               lisTable.mouseEvent (ktbEvent);
               break;
            case KTableEvent.TYPE_TABLEDOUBLECLICK:
               lisTable.tableDoubleClick (ktbEvent);
               break;
         }
      }
   }

   /**
    * Diese Methode setzt den Focus auf den &uuml;bergebenen Pfeil bzw.
    * auf die Tabelle.
    * @param arrow Der zu aktivierende Pfeil oder <CODE>null</CODE>
    * f&uuml;r die Tabelle.
    */
   void setActualObject (KComArrow arrow) {
      // Clearing comActual first makes focusInternalComponent adopt the given arrow as the new
      // active object. The previously active arrow is not unfocused on this path.
      comActual = null;
      focusInternalComponent (arrow == null ? tabTable.getComponent () :
            arrow.getComponent ());
   }
   
   /**
    * Diese interne Methode &uuml;bernimmt die per Tastatur
    * ge&auml;nderte Lage des Pfeils und meldet ggf. die &Auml;nderung.
    * @return Gibt an, ob der Pfeil wirklich ge&auml;ndert wurde.
    */
   private boolean changeArrowIfChangedByKeys () {
      boolean
         blnChanged;
      int
         iFromColumn,
         iFromRow,
         iFromColumnO,
         iFromRowO,
         iToColumn,
         iToRow,
         iToColumnO,
         iToRowO;
      KComArrow
         arrInitially;
      KComponent
         comArrow;

      // A change is only possible after an arrow key recorded a baseline in arrActualOld while an
      // arrow is active. Otherwise false is returned and nothing happens.
      blnChanged = arrActualOld != null && comActual != null;
      if (blnChanged) {
         // aktiven Pfeil merken
         arrInitially = comActual;
         // Positionen des geaenderten Pfeils
         iFromRowO = ktmModel.getNumberOfRowWithKey (
               arrActualOld.getFromRowKey ());
         iFromColumnO = ktmModel.getNumberOfColumnWithKey (
               arrActualOld.getFromColumnKey ());
         iToRowO = ktmModel.getNumberOfRowWithKey (
               arrActualOld.getToRowKey ());
         iToColumnO = ktmModel.getNumberOfColumnWithKey (
               arrActualOld.getToColumnKey ());
         // Positionen des aktiven Pfeils
         iFromRow = ktmModel.getNumberOfRowWithKey (
               arrInitially.getFromRowKey ());
         iFromColumn = ktmModel.getNumberOfColumnWithKey (
               arrInitially.getFromColumnKey ());
         iToRow = ktmModel.getNumberOfRowWithKey (
               arrInitially.getToRowKey ());
         iToColumn = ktmModel.getNumberOfColumnWithKey (
               arrInitially.getToColumnKey ());
         // Schluessel des aktiven Pfeils uebernehmen
         arrActualOld.setFromRowKey (arrInitially.getFromRowKey ());
         arrActualOld.setFromColumnKey (arrInitially.getFromColumnKey ());
         arrActualOld.setToRowKey (arrInitially.getToRowKey ());
         arrActualOld.setToColumnKey (arrInitially.getToColumnKey ());
         // nur bei veraenderten Zellen gilt der Pfeil als geaendert
         blnChanged = iFromRow != iFromRowO ||
               iFromColumn != iFromColumnO ||
               iToRow != iToRowO || iToColumn != iToColumnO;
         if (blnChanged) {
            // In this event the active arrow's cells come first and those of arrActualOld second.
            raiseEvent (new KTableEvent (arrInitially,
                  KTableEvent.TYPE_ARROWCHANGE,
                  iFromRow, iFromColumn, iToRow, iToColumn,
                  iFromRowO, iFromColumnO, iToRowO, iToColumnO));
         }
         // aktivierten Pfeil deaktivieren
         if (comActual == null) {
            comArrow = null;
         }
         else {
            comArrow = comActual.getComponent ();
         }
         if (comArrow != null) {
            comArrow.setActivated (false, true, Color.red);
            comArrow.setOwner (comActual);
         }
         // Clearing the baseline makes repeated calls return false, and the next arrow key records
         // a fresh one.
         arrActualOld = null;
      }
      return blnChanged;
   }
   
   /**
    * Diese Methode zeichnet den Rand bzw. den Hintergrund
    * der gew&uuml;nschten Zelle.
    * @param iRow Die zu zeichnende Zeile.
    * @param iCol Die zu zeichnende Spalte.
    * @param blnRepaintNow Gibt an, ob direkt neu gezeichnet werden
    * soll oder nicht.
    * @return Die Ausma&szlig;e der Zelle in Pixeln.
    */
   private Rectangle drawCells (int iRow, int iCol, boolean blnRepaintNow) {
      Rectangle
         recNew,
         recOld;

      // The returned rectangle is the full cell. Only the repaint region is clipped so that
      // repainting a scrolled cell never paints over the fixed heads.
      recOld = ktvTable.getBounds (iRow, iCol, iRow, iCol);
      recNew = new Rectangle (recOld);
      // Example: a data cell at x 50 with fixed width 80 is repainted from x 80 with its width
      // unchanged.
      if (iCol > ktmModel.getHeadColumns ()) {
         recNew.x = Math.max (recNew.x, ktvTable.getFixedWidth ());
      }
      if (iRow > ktmModel.getHeadRows ()) {
         recNew.y = Math.max (recNew.y, ktvTable.getFixedHeight ());
      }
      tabTable.repaintRegion (recNew, blnRepaintNow);

      return recOld;
   }
   
   /**
    * Diese Methode liefert die n&auml;chste bzw. vorherige sichtbare
    * Spalten-Position nach einer int-Additions-Logik.
    * @param iSteps Die Differenz zu dem Wert <CODE>iOldColumn</CODE>;
    * beim &Uuml;berschreiten des Spaltenbereichs wird immer die
    * erste/letzte sichtbare Spalte zur&uuml;ckgeliefert.
    * @param blnCanEqualMinimum Gibt an, ob in jedem Fall eine Position
    * gefunden werden mu&szlig;, also auch beim Abw&auml;rtsz&auml;hlung
    * und wenn die aktuelle Position gleich der ersten sichtbaren Spalte
    * ist.
    * @param iOldColumn Der alte Wert der Spalte.
    * @return Die n&auml;chste bzw. vorherige sichtbare Spalten-Position.
    */
   private int getNextVisibleColumn (int iSteps, boolean blnCanEqualMinimum,
         int iOldColumn) {
      int
         iCol,
         iDirection,
         iCount,
         iLimit;
      boolean
         blnEnd;

      // Step codes: ±1 moves by one cell side, ±2 by one visible column, and ±4 keeps searching
      // until the limit, so CTRL with an arrow key lands on the first or last visible column.
      // Example: columns 3 and 4 hidden, iOldColumn 2 and iSteps 2 give 5.
      iCol = iOldColumn;
      blnEnd = false;
      iCount = 0;
      // je nach Vorzeichenwert wird hoch- oder runtergezaehlt
      iDirection = iSteps > 0 ? 1 : -1;
      // Anzahl an Kopfspalten darf niemals unterschritten werden
      iLimit = blnCanEqualMinimum ? ktmModel.getHeadColumns () + 1 : 1;
      // Upward the limit is countColumns. Downward it is the first data column when
      // blnCanEqualMinimum is set, otherwise column 1.
      if (iSteps > 0) {
         // tabellenspaltenabhaengig als Maximum
         iLimit = ktmModel.countColumns ();
      }
      // bei Einzelschritten zuerst die Zellseite wechseln
      boolean blnContinue = true;
      // Single steps inside the data area first toggle the active cell between its left and right
      // side, and only a wrap moves to another column. This uses the active cell, not iOldColumn.
      // Example: -1 on the right side of column 5 gives its left side, and another -1 gives the
      // right side of column 4.
      if (Math.abs (iSteps) != 1 || ktvTable.getActualColumn () <= ktmModel.getHeadColumns () ||
            ktvTable.getActualColumn () > ktmModel.countColumns () ||
            ktvTable.getActualRow () <= ktmModel.getHeadRows () - 1) {
         // kein Wechsel der Zellseite
      }
      else if (iSteps == -1) {
         // From the right side a left step stops after switching sides. From the left side it
         // continues to the previous column and lands on its right side.
         blnContinue = !ktvTable.isActualCellRight ();
         ktvTable.setActualCellRight (blnContinue);
      }
      else {
      	// Mirror case: from the left side a right step only switches sides. From the right side it
      	// continues to the next column's left side.
      	blnContinue = ktvTable.isActualCellRight ();
         ktvTable.setActualCellRight (!blnContinue);
      }
      if (blnContinue) {
         while (iDirection * iCol < iDirection * iLimit) {
            do {
               // Hitting the limit index means every column up to it is hidden. The column then
               // stays unchanged, and if iOldColumn already equals the limit the loop never runs.
               if (iCol + iDirection * iCount == iLimit) {
                  blnEnd = true;
                  break;
               }
               iCount++;
            } while (!ktmModel.getColumnWithNumber (iCol + iDirection * iCount).isVisible ());
            if (!blnEnd) {
               iCol += iDirection * iCount;
            }
            // nur die erste Position weitergeben
            if (iSteps == iDirection * 2 || iSteps == iDirection || blnEnd) {
               // ±1 and ±2 stop at the first visible column found. Other step values reset iCount
               // and search again from the new position.
               break;
            }
            else {
               // iSteps wurde nicht erreicht, daher neuer bzw.
               // aktualisierter Zaehlversuch
               iCount = 0;
            }
         }
      }
      return iCol;
   }

   /**
    * Diese Methode liefert die n&auml;chste bzw. vorherige sichtbare
    * Zeilen-Position nach einer int-Additions-Logik.
    * @param iSteps Die Differenz zu dem Wert <CODE>iOldRow</CODE>;
    * beim &Uuml;berschreiten des Zeilenbereichs wird immer die
    * erste/letzte sichtbare Zeile zur&uuml;ckgeliefert.
    * @param blnCanEqualMinimum Gibt an, ob in jedem Fall eine Position
    * gefunden werden mu&szlig;, also auch beim Abw&auml;rtsz&auml;hlung
    * und wenn die aktuelle Position gleich der ersten sichtbaren Zeile
    * ist.
    * @param iOldRow Der alte Wert der Zeile.
    * @return Die n&auml;chste bzw. vorherige sichtbare Zeilen-Position.
    */
   private int getNextVisibleRow (int iSteps, boolean blnCanEqualMinimum,
         int iOldRow) {
      int
         iCount,
         iLimit,
         iDirection;
      boolean
         blnEnd;

      // Rows have no sides. ±2 stops at the next visible row, while every other value, including
      // ±1, runs on to the last or first allowed row. Example: row 4 hidden, iOldRow 3 and iSteps
      // 2 give 5.
      blnEnd = false;
      iCount = 0;
      // je nach Vorzeichenwert wird hoch- oder runtergezaehlt
      iDirection = iSteps > 0 ? 1 : -1;
      // Anzahl an Kopfzeilen darf niemals unterschritten werden
      iLimit = blnCanEqualMinimum ? ktmModel.getHeadRows () + 1 : 1;
      if (iSteps > 0) {
         // tabellenzeilenabhaengig als Maximum
         iLimit = ktmModel.countRows ();
      }

      while (iDirection * iOldRow < iDirection * iLimit) {

         if (iOldRow + iDirection * iCount == iLimit) {
            blnEnd = true;
            break;
         }
         iCount++;

         // Hidden rows keep iCount growing, so the next pass looks past them. If all rows up to
         // the limit are hidden, iOldRow is returned unchanged.
         if (!ktmModel.getRowWithNumber (iOldRow + iDirection * iCount).isVisible ()) {
            continue;
         }

         if (!blnEnd) {
            iOldRow += iDirection * iCount;
         }
         // nur die erste Position weitergeben
         if (iSteps == iDirection * 2 || blnEnd) {
            break;
         }
         else {
            // iSteps wurde nicht erreicht, daher neuer bzw.
            // aktualisierter Zaehlversuch
            iCount = 0;
         }
         if (!(iDirection * iOldRow < iDirection * iLimit)) {
            break;
         }
      }
      return iOldRow;
   }

   /**
    * Diese Methode liefert, ob der ausgew&auml;hlte Scrollbar
    * sichtbar ist.
    * @param blnHorizontally Gibt an, ob der horizontale Scrollbar gemeint
    * ist.
    * @return Ob der ausgew&auml;hlte Scrollbar sichtbar ist.
    */
   private boolean isScrollbarVisible (boolean blnHorizontally) {
      return (blnHorizontally ? comHorizontalBar != null && comHorizontalBar.isVisible () : 
         comVerticalBar != null && comVerticalBar.isVisible ());
   }
   
   /**
    * Diese Methode setzte die aktive Zelle auf die genannten Zeile und
    * Spalte.
    * @param iRow Die Nummer der Zeile.
    * @param iColumn Die Nummer der Spalte.
    */
   private void setNewCell (int iRow, int iColumn) {
      // bei Veraenderung neu zeichnen
      if (ktvTable.setActualCell (iRow, iColumn)) {
         tabTable.redraw ();
      }
      // die aktive Zelle in den sichtbaren Bereich scrollen
      moveToMakeActiveCellVisible ();
   }

   /**
    * Diese Methode erzeugt einen horizontalen bzw. vertikalen
    * Scroll-Balken.
    * @param blnHorizontally Gibt an, ob der horizontale Scrollbar gemeint
    * ist.
    * @param aadlListen Der Listener, der beim Scrollen benachrichtigt
    * wird, oder <CODE>null</CODE>, wenn kein Listener benutzt werden soll.
    * @return Der neue Scroll-Balken.
    */
   private Component createScrollBar (boolean blnHorizontally, AdjustmentListener aadlListen) {
      JScrollBar
         comBar;
      
      comBar = new JScrollBar (blnHorizontally ? JScrollBar.HORIZONTAL :
            JScrollBar.VERTICAL);
      if (aadlListen != null) {
         comBar.addAdjustmentListener (aadlListen);
      }
      return comBar;
   }
   
   /**
    * Diese Methode setzt den Wert des gew&uuml;nschten Scroll-Balkens
    * und erzeugt diesen bei Bedarf.
    * @param blnHorizontally Gibt an, ob der horizontale Scrollbar gemeint
    * ist.
    * @param iValue Der neue Wert des Scroll-Balkens.
    */
   private void setScrollbarValue (boolean blnHorizontally, int iValue) {
      Adjustable
         adjBar;
      
      // ggf. neuen ScrollBar hinzufuegen
      if (blnHorizontally && comHorizontalBar == null) {
         // Bars are created on first use. Each one gets this object as its AdjustmentListener, so
         // every value change reaches adjustmentValueChanged.
         comHorizontalBar = createScrollBar (true, this);
         tabTable.getComponent ().add (comHorizontalBar,
               comVerticalBar == null ? 0 : 1);
      }
      else if (!blnHorizontally && comVerticalBar == null) {
         comVerticalBar = createScrollBar (false, this);
         tabTable.getComponent ().add (comVerticalBar, 0);
      }
      adjBar = (Adjustable)(blnHorizontally ? comHorizontalBar : comVerticalBar);
      // Wert auf das Maximum begrenzen
      adjBar.setValue (Math.min (iValue, adjBar.getMaximum ()));
   }
   
   /**
    * Diese Methode schaltet den ausgew&auml;hlten Scrollbar sichtbar
    * bzw. unsichtbar.
    * @param blnHorizontally Gibt an, ob der horizontale Scrollbar gemeint
    * ist.
    * @param blnVisible Gibt an, ob der Scrollbar sichtbar sein soll.
    */
   private void setScrollbarVisible (boolean blnHorizontally, boolean blnVisible) {
      if (blnHorizontally) {
         if (blnVisible) {
            if (comHorizontalBar == null) {
               comHorizontalBar = createScrollBar (true, this);
               tabTable.getComponent ().add (comHorizontalBar,
                     1 + (comVerticalBar == null ? 0 : 1));
            }
            // hier muss erst unsichtbar geschaltet werden, damit durch
            // die erneute Darstellung systemseitig die Groesse neu
            // berechnet wird
            comHorizontalBar.setVisible (false);
            comHorizontalBar.setVisible (true);
         }
         else if (comHorizontalBar != null) {
            ((Adjustable)comHorizontalBar).setValue (0);
            comHorizontalBar.setVisible (false);
         }
      }
      else {
         if (blnVisible) {
            if (comVerticalBar == null) {
               comVerticalBar = createScrollBar (false, this);
               tabTable.getComponent ().add (comVerticalBar, 0);
            }
            // hier muss erst unsichtbar geschaltet werden, damit durch
            // die erneute Darstellung systemseitig die Groesse neu
            // berechnet wird
            comVerticalBar.setVisible (false);
            comVerticalBar.setVisible (true);
         }
         else if (comVerticalBar != null) {
            ((Adjustable)comVerticalBar).setValue (0);
            comVerticalBar.setVisible (false);
         }
      }
   }
   
   /**
    * Diese Methode entschaltet die aktive Komponente und entfernt alle
    * Spuren. Wenn die Komponente nicht die aktuelle war, wird die
    * Variable entsprechend neu gesetzt.
    * @param comFocus Die <CODE>Component</CODE>, welche den Focus
    * erh&auml;lt.
    */
   private void unfocusOldComponent (Component comFocus) {
      // Order matters here. Pending key edits are reported first, then the arrow is placed
      // exactly, deactivated in its own color and its area repainted.
      if (comActual != null) {
         // wichtig fuer veraenderte Pfeile mit weiteren Ereignissen
         changeArrowIfChangedByKeys ();
         // moeglicherweise deaktivierten Pfeil exakt positionieren
         ktvTable.moveSingleArrow (comActual);
         // aktuelle Komponente wieder "deaktivieren"
         comActual.getComponent ().setActivated (false, false,
               comActual.getColor ());
         // Hintergrund entfernen
         tabTable.repaintRegion (comActual.getComponent ().getBounds (), false);
         // nur wenn die Komponente nicht identisch ist
         // wird die ausgeschaltet
         if (comActual.getComponent () != comFocus) {
            comActual = null;
         }
      }
   }
   
   /**
    * Diese Methode wird beim Manipulieren des Scrollbalkens
    * aufgerufen und ruft die Bewegung der Tabelle auf.
    * @param e Das eigentliche Scroll-Event.
    */
   public void adjustmentValueChanged (AdjustmentEvent e) {
      Adjustable
         adjBar;
      boolean
         blnHorizontal;
      int
         iNewX,
         iNewY;
      
      if (e.getSource () instanceof Adjustable) {
         // The bar value is mapped linearly onto a pixel offset. That offset is negative while the
         // content is wider than the space beside the vertical bar. The usable value range is
         // getMaximum minus getBlockIncrement, which is 90 for a default JScrollBar (maximum 100,
         // extent and block increment 10). Example: table width 600, absolute width 1000, vertical
         // bar 16 and value 45 give (600-1000-16)*45/90 = -208. At value 90 the offset is -416, so
         // the last column ends at the vertical bar. The product is formed before the integer
         // division so small values are not rounded to 0.
         adjBar = (Adjustable)e.getSource (); 
         // Modus festlegen
         blnHorizontal = adjBar.getOrientation () == Adjustable.HORIZONTAL;
         // Verschiebung aktualisieren
         iNewX = blnHorizontal ? (tabTable.getWidth () -
               ktvTable.getAbsoluteWidth () - getScrollWidth (false, true)) *
               adjBar.getValue () /
               (adjBar.getMaximum () - adjBar.getBlockIncrement ()) :
               ktvTable.getMoveX ();
               // Vertical counterpart of the mapping above. The horizontal offset is kept and the
               // height of the visible horizontal bar is subtracted.
               iNewY = blnHorizontal ? ktvTable.getMoveY () :
               (tabTable.getHeight () - ktvTable.getAbsoluteHeight () -
               getScrollWidth (true, true)) * adjBar.getValue () /
               (adjBar.getMaximum () - adjBar.getBlockIncrement ());
               // setLocation is called only on a real change, so the synthetic events sent from
               // checkScrollbars with an unchanged value cost nothing.
               if (iNewX != ktvTable.getMoveX () || iNewY != ktvTable.getMoveY ()) {
                  ktvTable.setLocation (iNewX, iNewY);
               }
      }
   }
   
   /**
    * Diese Methode merkt sich, ob ein Buchstabe bzw. eine Ziffer
    * zusammen mit ALT oder STRG gedr&uuml;ckt wurde.
    * @param e Das <CODE>KeyEvent</CODE> enth&auml;lt die <CODE>Component</CODE>,
    * in der sich der Tastendruck abgespielt hat, und den Tastaturbuchstaben
    * selbst.
    */
   public void keyPressed (KeyEvent e) {
      // CTRL or ALT combined with a letter or digit marks a shortcut, so keyReleased skips its own
      // processing.
      bCharWithModify = e != null && (e.isControlDown () || e.isAltDown ()) &&
            Character.isLetterOrDigit (e.getKeyChar ());
   }

   /**
    * Diese Methode wertet das KeyEvent aus und gibt es an den
    * Tabellenlistener weiter.
    * @param e Das <CODE>KeyEvent</CODE> enth&auml;lt die <CODE>Component</CODE>,
    * in der sich der Tastendruck abgespielt hat, und den Tastaturbuchstaben
    * selbst.
    */
   public void keyReleased (KeyEvent e) {
      // Keys are evaluated on release, not on press. A consumed or shortcut event is neither
      // processed nor reported.
      if (e != null && !e.isConsumed () && !bCharWithModify) {
         // Taste auswerten und ggf. verbrauchen
         if (processKeyPressed (e.getComponent (), e.getKeyCode (), e.getKeyChar (),
               e.isAltDown (), e.isShiftDown (), e.isControlDown (), e.isAltGraphDown (),
               e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD)) {
            e.consume ();
         }
         // aufrufen des Events
         raiseEvent (new KTableEvent (
               comFocus instanceof Container ? tabTable : comFocus,
               KTableEvent.TYPE_KEYEVENT, e, ktvTable.getActualRow (),
               ktvTable.getActualColumn (), ktvTable.isActualCellRight ()));
      }
      // Merker nach Loslassen eines Buchstabens bzw. einer Ziffer
      // zuruecksetzen
      if (e != null && Character.isLetterOrDigit (e.getKeyChar ())) {
         bCharWithModify = false;
      }
   }

   /**
    * Diese Methode wird nach dem Dr&uuml;cken einer Taste ausgel&ouml;st.
    * @param e Das <CODE>KeyEvent</CODE> enth&auml;lt die <CODE>Component</CODE>,
    * in der sich der Tastendruck abgespielt hat, und den Tastaturbuchstaben
    * selbst.
    */
   public void keyTyped (KeyEvent e) {
   }

   /**
    * Diese Methode verarbeitet einen Tastendruck in der Tabelle.
    * @param comFocused Die aktuelle Component. 
    * @param iKeyCode Der eigentliche Key-Code.
    * @param cKeyChar Das Zeichen der Taste.
    * @param blnAltDown Ob ALT gedr&uuml;ckt wurde.
    * @param blnShiftDown Ob SHIFT gedr&uuml;ckt wurde.
    * @param blnControlDown Ob CTRl gedr&uuml;ckt wurde.
    * @param blnAltGraphDown Ob ALT GR gedr&uuml;ckt wurde.
    * @param blnNumPad Gibt an, ob es sich um einen Tastendruck auf dem
    * Nummernblock handelt.
    * @return Gibt an, ob der Tastendruck verwendet wurde.
    */
   boolean processKeyPressed (Component comFocused, int iKeyCode,
         char cKeyChar, boolean blnAltDown, boolean blnShiftDown,
         boolean blnControlDown, boolean blnAltGraphDown,
         boolean blnNumPad) {
      boolean
         blnRet;
      Component
         comToFocus;

      blnRet = false;
      // TAB is always consumed. With CTRL, focus leaves the table; otherwise it moves to the next
      // or, with SHIFT, previous object inside the table.
      if (iKeyCode == KeyEvent.VK_TAB) {
         // falls ein Tab gedrueckt wurde, Focus auf das naechste
         // Objekt setzen
         blnRet = true;
         if (blnControlDown) {
            // bei STRG-TAB den Focus an die naechste Komponente
            // ausserhalb der Tabelle geben
            comToFocus = tabTable.getNextFocusableComponent (blnShiftDown);
            if (comToFocus != null) {
               ktvTable.setDrawActualCell (false);
               drawCells (ktvTable.getActualRow (),
                     ktvTable.getActualColumn (), false);
               comToFocus.requestFocus ();
            }
         }
         else {
            // zuerst aktuelle Komponente deaktivieren, falls
            // ein Objekt aktiviert wurde
            if (comFocus instanceof KComponent &&
                  ((KComponent)comFocus).isActivated ()) {
               ((KComponent)comFocus).setActivated (false, false,
                     ((KComponent)comFocus).getOwner ().getColor ());
                  tabTable.redraw ();
            }
            // Focus auf das naechste Objekt schalten
            tabTable.transferFocusToComponent (comFocus, blnShiftDown);
         }
      }
      else if ((iKeyCode == KeyEvent.VK_PAGE_DOWN || iKeyCode == KeyEvent.VK_PAGE_UP) &&
            isScrollbarVisible (false)) {
         // um einen Block vertikal scrollen
         setScrollbarValue (false,
               ((Adjustable)comVerticalBar).getValue () +
               ((Adjustable)comVerticalBar).getBlockIncrement () *
               (iKeyCode == KeyEvent.VK_PAGE_DOWN ? 1 : -1));
      }
      else if ((iKeyCode == KeyEvent.VK_HOME || iKeyCode == KeyEvent.VK_END) &&
            isScrollbarVisible (true)) {
         // um einen Block horizontal scrollen
         setScrollbarValue (true,
            ((Adjustable)comHorizontalBar).getValue () +
            ((Adjustable)comHorizontalBar).getBlockIncrement () *
            (iKeyCode == KeyEvent.VK_END ? 1 : -1));
      }
      else if (comFocus instanceof KComponent) {
         int iOldColumn;
         KComponent comArrow;
         IComponentOwner arrValue;
         // falls ein Objekt existiert, nutzen
         comArrow = (KComponent)comFocus;
         arrValue = comArrow.getOwner ();
         // bei Escape eventuell symbolisierten Pfeil ausblenden
         if (iKeyCode == KeyEvent.VK_ESCAPE && comActual != null) {
            comArrow.setActivated (false, false, arrValue.getColor ());
            tabTable.redraw ();
            focusInternalComponent (tabTable.getComponent ());
            blnRet = true;
         }
         boolean blnEnabled = comArrow.isEnabled ();
         if (arrValue instanceof KComArrow && !comArrow.isActivated ()) {
            // falls erstmalig ein Pfeil per Pfeiltaste bewegt wird,
            // den Pfeil merken
            if (arrActualOld == null && iKeyCode > KeyEvent.VK_HOME &&
                  iKeyCode <= KeyEvent.VK_DOWN) {
               arrActualOld = (KComArrow)arrValue;
            }
            // For LEFT and RIGHT this is never null, because those keys fall into the range above.
            // UP and DOWN record the baseline but are not consumed.
            KComArrow arrowWithoutChange = arrActualOld;
            // RETURN abfangen, falls tatsaechlich ein Pfeil
            // uebergeben wurde
            if (iKeyCode == KeyEvent.VK_ENTER) {
               KComArrow arrow = (KComArrow)arrValue;
               // Doppelklick melden, falls der Pfeil nicht geaendert
               // wurde
               if (!changeArrowIfChangedByKeys ()) {
                  raiseEvent (new KTableEvent (arrow,
                        KTableEvent.TYPE_ARROWDOUBLECLICK,
                     ktmModel.getNumberOfRowWithKey (
                     arrow.getFromRowKey ()), ktmModel.getNumberOfColumnWithKey (
                     arrow.getFromColumnKey ()), ktmModel.getNumberOfRowWithKey (
                     arrow.getToRowKey ()), ktmModel.getNumberOfColumnWithKey (
                     arrow.getToColumnKey ())));
               }
               blnRet = true;
            }
            else if (iKeyCode == KeyEvent.VK_SPACE) {
               // Focus zurueck auf die Tabelle
               if (blnEnabled) {
                  focusInternalComponent (tabTable.getComponent ());
                  blnRet = true;
               }
            }
            else if (iKeyCode == KeyEvent.VK_LEFT) {
               if (blnEnabled) {
                  // SHIFT moves the start column and plain LEFT moves the head column. The step -2
                  // moves a whole column and never enters the head columns.
                  if (blnShiftDown) {
                     // mit SHIFT den Pfeilanfang verschieben
                     iOldColumn = ktmModel.getNumberOfColumnWithKey(arrowWithoutChange.getFromColumnKey ());
                     arrowWithoutChange.setFromColumnKey (ktmModel.getColumnWithNumber (
                        getNextVisibleColumn (-2, true, iOldColumn)).getKey ());
                     ktvTable.moveSingleArrow (arrowWithoutChange);
                  }
               	else {
                     iOldColumn = ktmModel.getNumberOfColumnWithKey(arrowWithoutChange.getToColumnKey ());
                     arrowWithoutChange.setToColumnKey (ktmModel.getColumnWithNumber (
                        getNextVisibleColumn (-2, true, iOldColumn)).getKey ());
                     ktvTable.moveSingleArrow (arrowWithoutChange);
                  }
                  blnRet = true;
               }
            }
            else if (iKeyCode == KeyEvent.VK_RIGHT) {
               if (blnEnabled) {
                  if (blnShiftDown) {
                     // mit SHIFT den Pfeilanfang verschieben
                     iOldColumn = ktmModel.getNumberOfColumnWithKey (
                           arrowWithoutChange.getFromColumnKey ());
                     // The step 2 moves a whole column up to countColumns.
                     arrowWithoutChange.setFromColumnKey (ktmModel.getColumnWithNumber (
                        getNextVisibleColumn (2, false, iOldColumn)).getKey ());
                     ktvTable.moveSingleArrow (arrowWithoutChange);
                  }
                  else {
                     iOldColumn = ktmModel.getNumberOfColumnWithKey (
                           arrowWithoutChange.getToColumnKey ());
                     arrowWithoutChange.setToColumnKey (ktmModel.getColumnWithNumber (
                        getNextVisibleColumn (2, false, iOldColumn)).getKey ());
                     ktvTable.moveSingleArrow (arrowWithoutChange);
                  }
                  blnRet = true;
               }
            }
         }
      }
      else if (comFocus instanceof Container) {
         // deaktivieren bei relevanten Tasten, also auf jeden Fall
         // auch bei ESC oder F3
         if ((iKeyCode > KeyEvent.VK_HOME && iKeyCode <= KeyEvent.VK_DOWN) ||
               iKeyCode == KeyEvent.VK_ESCAPE || iKeyCode == KeyEvent.VK_F3) {
            ktvTable.setDrawActualCell (false);
            drawCells (ktvTable.getActualRow (),
                  ktvTable.getActualColumn (), false);
            ktvTable.setDrawActualCell (true);
         }
         // ggf. eine gueltige aktive Zelle setzen
         if (ktvTable.getActualRow () == 0) {
            ktvTable.setActualCellRight (false);
            ktvTable.setActualCell (1, ktvTable.getActualColumn () == 0 ?
                  ktmModel.getHeadColumns () + 1 : ktvTable.getActualColumn ());
         }
         else if (ktvTable.getActualColumn () == 0) {
            ktvTable.setActualCell (ktvTable.getActualRow () == 0 ? 1 :
               ktvTable.getActualRow (), ktmModel.getHeadColumns () + 1);
         }
         // in Kopfbereichen keine rechte Zellseite verwenden
         if ((ktvTable.isActualCellRight () &&
               ktvTable.getActualRow () < ktmModel.getHeadRows ()) ||
               ktvTable.getActualColumn () <= ktmModel.getHeadColumns ()) {
            ktvTable.setActualCellRight (false);
         }
         switch (iKeyCode) {
            case KeyEvent.VK_ENTER:
               raiseEvent (new KTableEvent (tabTable,
                     KTableEvent.TYPE_TABLEDOUBLECLICK, ktvTable.getActualRow (),
                     ktvTable.getActualColumn ()));
               blnRet = true;
               break;
            case KeyEvent.VK_SPACE:
               // nur bei erlaubter Pfeilerzeugung
               if (ktmModel.isCreateArrow ()) {
                  // beim zweiten Druck den Pfeil erzeugen
                  if (bFirstClick) {
                     bFirstClick = false;
                     raiseEvent (new KTableEvent (tabTable,
                           KTableEvent.TYPE_ARROWCREATE, iStartRow, iStartColumn,
                           ktvTable.getActualRow (), ktvTable.getActualColumn ()));
                  }
                  else {
                     iStartRow = ktvTable.getActualRow ();
                     iStartColumn = ktvTable.getActualColumn ();
                     bFirstClick = true;
                  }
                  blnRet = true;
               }
               break;
            case KeyEvent.VK_LEFT:
               // In head rows the left move may not enter the head columns. If no data columns
               // exist there, the key is left unconsumed.
               boolean blnFirst = ktvTable.getActualRow () <= ktmModel.getHeadRows ();
               boolean blnInvalid = blnFirst && ktmModel.countColumns() == ktmModel.getHeadColumns ();
               // ungueltige Aktion (keine Spalte) ist raus
               if (!blnInvalid) {
                  setNewCell (ktvTable.getActualRow (),
                     getNextVisibleColumn (blnControlDown ? -4 : -1, blnFirst,
                     ktvTable.getActualColumn ()));
                  blnRet = true;
               }
               break;
            case KeyEvent.VK_RIGHT:
               // CTRL moves with 4 and so jumps to the last visible column.
               setNewCell (ktvTable.getActualRow (),
                  getNextVisibleColumn (blnControlDown ? 4 : 1, false,
                  ktvTable.getActualColumn ()));
               blnRet = true;
               break;
            case KeyEvent.VK_UP:
               blnFirst = ktvTable.getActualColumn () <= ktmModel.getHeadColumns ();
               blnInvalid = blnFirst && ktmModel.countRows () == ktmModel.getHeadRows ();
               // ungueltige Aktion (keine Zeile) ist raus
               if (!blnInvalid) {
                  // Rows move with -2 (one row) or -4 (to the first allowed row).
                  setNewCell (getNextVisibleRow (blnControlDown ? -4 : -2, blnFirst,
                     ktvTable.getActualRow ()), ktvTable.getActualColumn ());
                  blnRet = true;
               }
               break;
            case KeyEvent.VK_DOWN:
               // Taste auf dem Nummernblock nicht als Bewegung werten
               if (!blnNumPad) {
                  setNewCell (getNextVisibleRow (blnControlDown ? 4 : 2, false,
                        ktvTable.getActualRow ()), ktvTable.getActualColumn ());
                  blnRet = true;
               }
               break;
            case KeyEvent.VK_F3:
               if (!blnAltDown && !blnControlDown && !blnAltGraphDown) {
                  KComArrow arrow = null;
                  // suche nach Objekt, das aktiviert wird
                  for (int iArrow = 0; iArrow < ktmModel.countArrows (); iArrow ++) {
                     arrow = ktmModel.getArrowWithIndex (iArrow);
                     if (ktmModel.getNumberOfRowWithKey (arrow.getFromRowKey ()) ==
                           ktvTable.getActualRow ()) {
                        // verantwortlichen Pfeil gefunden
                        focusInternalComponent (arrow.getComponent ());
                        break;
                     }
                  }
                  blnRet = true;
               }
               break;
         }
      }
      return blnRet;
   }
   
   /**
    * Diese Methode wertet Doppelklicks auf Zellen und Pfeile aus.
    * @param e Das Mouse-<CODE>AWTEvent</CODE>.
    */
   public void mouseClicked (MouseEvent e) {
      boolean
         blnSure;
      Component
         comComp;

      comComp = e != null && tabTable != null && ktmModel != null && 
            ktvTable != null && !e.isConsumed () ? e.getComponent () : null;
      blnSure = comComp != null;            
      // Doppelklick nur auswerten, wenn der vorherige Klick auf
      // dieselbe Tabelle erfolgte
      if (blnSure && e.getClickCount () > 1 &&
            lLastMouseClick == tabTable.hashCode ()) {
         if (comComp instanceof Container) {
            // falls die aktive Zelle angeklickt wurde
            if (ktvTable.getColumnAt (e.getX ()) == ktvTable.getActualColumn () &&
                  ktvTable.getRowAt (e.getY ()) == ktvTable.getActualRow ()) {
               // der Mouse-Click verliert die Wirkung
               e.consume ();
               raiseEvent (new KTableEvent (tabTable,
                     KTableEvent.TYPE_TABLEDOUBLECLICK, ktvTable.getActualRow (),
                     ktvTable.getActualColumn ()));
            }
            else {
               // A double click on any cell but the active one is ignored and not recorded as the
               // last click.
               blnSure = false;
            }
         }
        	else if (comComp instanceof KComponent) {
            Object oComp = ((KComponent)comComp).getOwner ();
            if (oComp instanceof KComArrow) {
               KComArrow arrow = (KComArrow)oComp;
               // wichtig fuer veraenderte Pfeil mit weiteren Ereignissen
               changeArrowIfChangedByKeys ();
               raiseEvent (new KTableEvent (arrow, KTableEvent.TYPE_ARROWDOUBLECLICK,
                  ktmModel.getNumberOfRowWithKey (
                  arrow.getFromRowKey ()), ktmModel.getNumberOfColumnWithKey (
                  arrow.getFromColumnKey ()), ktmModel.getNumberOfRowWithKey (
                  arrow.getToRowKey ()), ktmModel.getNumberOfColumnWithKey (
                  arrow.getToColumnKey ())));
               // der Mouse-Click verliert die Wirkung
               e.consume ();
            }
         }
         if (blnSure) {
            // Doppelklick an den Listener weiterreichen
            raiseEvent (new KTableEvent (comComp, KTableEvent.TYPE_MOUSEEVENT,
               e, 0, 0, KTableEvent.MOUSEDOUBLECLICKED));
         }
      }
      // The first single click is recorded here, so the next double click is accepted.
      if (blnSure) {
      	// Hashcode der zuletzt angeklickten Tabelle abspeichern
         lLastMouseClick = tabTable.hashCode ();
      }
   }
   
   /**
    * Diese Methode &uuml;berwacht die Drag&Drop-Events
    * und verschiebt ggf. die gezogene Komponente.
    * @param e Das <CODE>MouseEvent</CODE> enth&auml;lt die ausl&ouml;sende
    * <CODE>Component</CODE> und die Positionierung der Maus.
    */
   public void mouseDragged (MouseEvent e) {
      Component
         comComp;

      comComp = e != null && tabTable != null && ktmModel != null && 
            ktvTable != null ? e.getComponent () : null;                
      if (comComp != null && comComp.isVisible ()) {
         if (comComp instanceof KComponent) {
            // The pointer is converted into table coordinates. Leaving the table while dragging is
            // handled like mouseExited.
            Point poi = comComp.getLocation ();
            // nur in den inneren Bereich reagieren
            poi.translate (e.getX (), e.getY ());
            if (poi.x >= 0 && poi.x <= tabTable.getWidth () &&
                  poi.y >= 0 && poi.y <= tabTable.getHeight ()) {
               ((KComponent)comComp).getOwner ().moveComponent (e.getPoint ());
            }
            else {
               mouseExited (e);
            }
         }
         else if (e.getSource () instanceof Container) {
            raiseEvent (new KTableEvent (
               tabTable, KTableEvent.TYPE_MOUSEEVENT,
               e, ktvTable.getActualRow (),
               ktvTable.getActualColumn (),
               KTableEvent.MOUSEDRAGGED));
         }
      }
   }
   
   /**
    * Diese Methode wird bei Betreten eines Bereichs (Cell, KComponent)
    * durch den Mauszeiger ausgel&ouml;st.
    * @param e Das Mouse-<CODE>AWTEvent</CODE>.
    */
   public void mouseEntered (MouseEvent e) {
   }
   
   /**
    * Diese Methode wird bei Verlassen eines Bereichs (Cell, KComponent)
    * durch den Mauszeiger ausgel&ouml;st.
    * @param e Das Mouse-<CODE>AWTEvent</CODE>.
    */
   public void mouseExited (MouseEvent e) {
      Component
         comComp;
      KComponent
         comAct;
      Point
         poi;

      comComp = e != null && ktvTable != null && ktmModel != null && 
            tabTable != null ? e.getComponent () : null;
      if (comComp != null && comComp.isVisible ()) {
         poi = comComp.getLocation ();
         poi.translate (e.getX (), e.getY ());
         // nur bei Verlassen der Tabelle
         if (poi.x <= 0 ||
               poi.x >= tabTable.getWidth () + (comComp instanceof Container ? tabTable.getX () : 0) ||
               poi.y <= 0 ||
               poi.y >= tabTable.getHeight () + (comComp instanceof Container ? tabTable.getY () : 0)) {
            // ggf. ToolTip ausblenden
            if (comToolTip != null && comToolTip.isVisible ()) {
               comToolTip.setVisible (false);
            }
            comAct = comActual == null ? null : comActual.getComponent ();
            // An arrow still being moved is deactivated when the pointer leaves the table.
            if (comAct != null && comAct.getMoveType () != 0) {
               comAct.setActivated (false, true, Color.red);
               tabTable.redraw ();
            }
         }
      }
   }
   
   /**
    * Diese Methode wird bei Bewegen des Mauszeigers im innerhalb der
    * Komponente ausgel&ouml;st und setzt ggf. ein Tool-Tip.
    * @param e Das Maus-<CODE>AWTEvent</CODE>.
    */
   public void mouseMoved (MouseEvent e) {
      Component
         comComp;
      int
         iCol,
         iRow;
      KCell
         celCell;
      Dimension
         dimSize;
      Point
         poi,
         poiBody;
      String
         strToolTip;

      // wenn das Mousemove schnell auftritt, kann die Tabellen-Instanz
      // bereits disposed sein
      comComp = e != null && ktvTable != null && ktmModel != null && 
            tabTable != null && comToolTip != null ? e.getComponent () : null;
      if (comComp != null && comComp.isVisible ()) {
         strToolTip = null;
         iRow = iCol = 0;
         // For a KComponent the point is translated into table coordinates so the tooltip is
         // placed relative to the table.
         poi = e.getPoint ();
         if (comComp instanceof Container) {
            iRow = ktvTable.getRowAt (poi.y);
            iCol = ktvTable.getColumnAt (poi.x);
            if (iRow > 0 && iRow <= ktmModel.countRows () &&
                  iCol > 0 && iCol <= ktmModel.countColumns ()) {
               celCell = ktmModel.getCell (iRow, iCol);
               if (celCell != null) {
                  // falls ein Tooltip gesetzt ist, dann anzeigen
                  strToolTip = celCell.getHelpText ();
               }
            }
         }
         else if (comComp instanceof KComponent) {
            poiBody = comComp.getLocation ();
            poi.translate (poiBody.x, poiBody.y);
         }
         // Mausbewegung melden
         raiseEvent (new KTableEvent (comComp,
               KTableEvent.TYPE_MOUSEEVENT, e, -1, -1,
               KTableEvent.MOUSEMOVED));
         if (ktmModel.isShowToolTipText () && !KConversion.isEmptyString (strToolTip)) {
            // ToolTip liegt rechts unterhalb des Mauszeigers
            Point poiToolTip = new Point (poi.x + 15, poi.y + 15);
            // neuen Text bzw. Position setzen
            comToolTip.setToolTip (strToolTip, poiToolTip);
            // ggf. umpositionieren, falls die Groesse ueberschritten wird
            dimSize = comToolTip.getSize ();
            
            if (poiToolTip.x + dimSize.width > tabTable.getWidth ()) {
               // ToolTip-Fenster passt nicht mehr daneben
               if (dimSize.width > poiToolTip.x) {
                  // am rechten Rand der Tabelle ausrichten
                  comToolTip.setLocation (tabTable.getWidth () - dimSize.width,
                     poiToolTip.y);
               }
              	else {
                  // links vom Mauszeiger anzeigen
                  comToolTip.setLocation (poiToolTip.x - dimSize.width - 5,
                     poiToolTip.y);
               }
            }
            if (poiToolTip.y + dimSize.height > tabTable.getHeight ()) {
               // ToolTip-Fenster passt nicht mehr dadrunter
               comToolTip.setLocation (poiToolTip.x, poiToolTip.y -
                     dimSize.height - 5);
            }
            comToolTip.setVisible (true);
         }
        	else {
            comToolTip.setVisible (false);
         }
      }
   }

   /**
    * Diese Methode wird bei gedr&uuml;ckter Maustaste innerhalb des
    * Bereichs ausgel&ouml;st.
    * @param e Das Maus-<CODE>AWTEvent</CODE>.
    */
   public void mousePressed (MouseEvent e) {
      boolean
         blnSure;
      Component
         comComp;
      int
         iCol,
         iMouseButton,
         iMouseX,
         iMouseY,
         iRow;
      KComponent
         comComponent;

      // wenn das MousePressed schnell auftritt, kann die Tabellen-
      // Instanz bereits discarded sein
      comComp = e != null && tabTable != null && ktvTable != null && ktmModel != null ? 
            e.getComponent () : null;
      // Only non-activated arrow components take this branch. A disabled one only reports the
      // press.
      if (comComp instanceof KComponent &&
            !((KComponent)comComp).isActivated ()) {
         comComponent = (KComponent)comComp;
         if (!comComponent.isEnabled ()) {
            raiseEvent (new KTableEvent (e.getSource (), KTableEvent.TYPE_MOUSEEVENT,
                  e, 0, 0, KTableEvent.MOUSEPRESSED));
         }
         else {
            // vor allen Operationen muss KComponent gelten
            focusInternalComponent (comComp);
            // The press point is kept in table coordinates only for the first press. mouseReleased
            // compares it to detect a click without movement.
            if (arrActualOld == null) {
   	         // Druckposition merken
   	         if (poiPressed == null) {
                  poiPressed = comComponent.getLocation ();
                  poiPressed.x += e.getX ();
                  poiPressed.y += e.getY ();
   	         }
               // nur bei linker Maustaste und angeklicktem Pfeilende
               // kann sich etwas bewegen
               iMouseButton = e.getModifiers ();
               // getModifiers must equal BUTTON1_MASK exactly, so a left press with SHIFT or CTRL
               // does not start moving an arrow end.
               blnSure = iMouseButton == MouseEvent.BUTTON1_MASK &&
                  comComponent.getOwner ().endsContainingPoint (
                  e.getPoint ()) != null;
               if (blnSure) {
              	   comComponent.setActivated (true, true, Color.blue);
               }
               raiseEvent (new KTableEvent (comComponent, KTableEvent.TYPE_MOUSEEVENT,
                  e, 0, 0, KTableEvent.MOUSEPRESSED));
            }
         	else {
               // per Tastatur geaenderten Pfeil uebernehmen
               changeArrowIfChangedByKeys ();
            }
         }
      }
      // nach dispose ist keine Tabelle mehr da
      else if (ktvTable != null) {
         // Klick auf die Tabelle: Mausposition muss positiv sein
         iMouseX = e.getX ();
         iMouseY = e.getY ();
         blnSure = iMouseX > -1 && iMouseY > -1;
         if (blnSure) {
            // sichbaren Bereich beachten (daher nicht einfach Component-Werte)
            blnSure = iMouseX <= Math.min (ktvTable.getAbsoluteWidth (),
                  tabTable.getWidth () - (ktmModel.hasFixHeads () && iMouseY <
                  ktvTable.getPosY (ktmModel.getHeadRows ()) ? 0 :
                  getScrollWidth (false, true)));
         }
         if (blnSure) {
            blnSure = iMouseY <= Math.min (ktvTable.getAbsoluteHeight (),
                  tabTable.getHeight () - (ktmModel.hasFixHeads () && iMouseX <
                  ktvTable.getPosX (ktmModel.getHeadColumns ()) ? 0 :
                  getScrollWidth (true, true)));
         }
         if (blnSure) {
            // aktive Zelle waehrend der Auswahl nur mit SHIFT oder STRG
            // zeichnen
            ktvTable.setDrawActualCell (e.isShiftDown () || e.isControlDown ());
            // bisherige aktive Zelle merken
            iRow = ktvTable.getActualRow ();
            iCol = ktvTable.getActualColumn ();
            setActualCell (iMouseX, iMouseY);
            boolean blnRedraw = iRow > 0 && iRow <= ktmModel.countRows () &&
                 iCol > 0 && iCol <= ktmModel.countColumns ();
            // In connectable rows the old cell is only repainted when the new cell lies outside
            // the connected range, given as bounds at index 0 and 1.
            if (blnRedraw && ktmModel.getRowWithNumber (iRow).isConnectable ()) {
               // überprüfen, ob die neue Spalte außerhalb der verbundenen liegt
               int[] selectedConnectedColumns = ktmModel.checkConnectedCells (false, iRow, iCol);
               blnRedraw = ktvTable.getActualColumn () < selectedConnectedColumns[0] ||
                 ktvTable.getActualColumn () > selectedConnectedColumns[1];
               // überprüfen, ob die neue Zeile außerhalb der verbundenen liegt
               int[] selectedConnectedRows = ktmModel.checkConnectedCells (true, iRow, iCol);
               blnRedraw |= ktvTable.getActualRow () > selectedConnectedRows[1] ||
                  ktvTable.getActualRow () < selectedConnectedRows[0];
            }
            // alte Zelle nur neu zeichnen, wenn sie nicht mit der neuen
            // verbunden ist
            if (blnRedraw) {
               drawCells (iRow, iCol, true);
            }
            ktvTable.setDrawActualCell (true);
            // mit linker Maustaste ggf. Pfeil erzeugen
            if (e.getModifiers () == MouseEvent.BUTTON1_MASK &&
                  ktmModel.isCreateArrow ()) {
               // mit jedem Mausklick mal wegschalten
               if (bFirstClick) {
                  bFirstClick = false;
                  raiseEvent (new KTableEvent (tabTable,
                        KTableEvent.TYPE_ARROWCREATE, iStartRow, iStartColumn,
                        ktvTable.getActualRow (), ktvTable.getActualColumn ()));
               }
               else {
                  bFirstClick = true;
                  iStartRow = ktvTable.getActualRow ();
                  iStartColumn = ktvTable.getActualColumn ();
               }
            }
            if (comFocus == tabTable.getComponent ()) {
               // Focus war auf der Tabelle, also aktive Zelle zeichnen
               drawCells (ktvTable.getActualRow (),
                     ktvTable.getActualColumn (), true);
               tabTable.requestFocus ();
            }
            else {
               // Focus auf die angeklickte Komponente richten
               focusInternalComponent (e.getComponent ());
            }
            raiseEvent (new KTableEvent (tabTable,
                  KTableEvent.TYPE_MOUSEEVENT, e, ktvTable.getActualRow (),
                  ktvTable.getActualColumn (), KTableEvent.MOUSEPRESSED));
         }
      }
   }

   /**
    * Diese Methode wird beim Loslassen der Maustaste ausgel&ouml;st.
    * @param e Das Maus-<CODE>AWTEvent</CODE>.
    */
   public void mouseReleased (MouseEvent e) {
      boolean
         blnCheck;
      Component
         comComp;
      int
         iEndColumn,
         iEndColumnO,
         iEndRow,
         iEndRowO,
         iX,
         iY,
         iStartColumn,
         iStartColumnO,
         iStartRow,
         iStartRowO;
      KComArrow
         arrArrow;
      KComponent
         comComponent;
      Point
         poiBody;

      // wenn die Tabelle disposed wurde, koennte nichts mehr da
      // sein, was es loszulassen gibt
      comComp = e != null && tabTable != null && ktvTable != null && 
            ktmModel != null && !e.isConsumed () ? e.getComponent () : null;
      if (comComp instanceof KComponent && comComp.isEnabled ()) {
         comComponent = (KComponent)comComp;
         blnCheck = false;
         iX = e.getX ();
         iY = e.getY ();
         if (comComponent.getOwner () instanceof KComArrow) {
            // Mausposition relativ zur Tabelle
            poiBody = comComponent.getLocation ();
            poiBody.x += iX;
            poiBody.y += iY;
            arrArrow = (KComArrow)comComponent.getOwner ();
            // ohne gemerkten Druckpunkt oder bei Doppelklick den Pfeil
            // nur zuruecksetzen
            blnCheck = poiPressed == null || e.getClickCount () == 2;
            if (blnCheck) {
     	         comComponent.setActivated (false, true, Color.red);
     	         ktvTable.moveSingleArrow (arrArrow);
               poiPressed = null;
            }
            else {
   	         // bisherige Position des Pfeils ermitteln
               iStartRowO = ktmModel.getNumberOfRowWithKey (arrArrow.getFromRowKey ());
      	      iStartColumnO = ktmModel.getNumberOfColumnWithKey (
               	  arrArrow.getFromColumnKey ());
      	      iEndRowO = ktmModel.getNumberOfRowWithKey (arrArrow.getToRowKey ());
      	      iEndColumnO = ktmModel.getNumberOfColumnWithKey (
               	  arrArrow.getToColumnKey ());
      	      // ob der Pfeil nicht bewegt wurde
               blnCheck = poiPressed.equals (poiBody);
               if (blnCheck) {
                  // trotzdem Pfeil einblenden
     	            comComponent.setActivated (false, true, Color.red);
     	            ktvTable.moveSingleArrow (arrArrow);
     	            // Event absetzen
                  raiseEvent (new KTableEvent (
                  	 arrArrow, KTableEvent.TYPE_ARROWCLICKED,
                  	 iStartRowO, iStartColumnO, iEndRowO, iEndColumnO));
      	      }
               else if (comComponent.isActivated ()) {
                  Point ptNew = arrArrow.getStartPoint ();
                  Point ptEnd = arrArrow.getHeadPoint ();
                  // ob ein Pfeilende ausserhalb der Tabelle liegt
                  blnCheck = ptNew.y < 0 || ptNew.x < 0 || ptEnd.y < 0 ||
                        ptEnd.x < 0 || ptNew.y > ktvTable.getAbsoluteHeight () ||
                        ptNew.x > ktvTable.getAbsoluteWidth () ||
                        ptEnd.y > ktvTable.getAbsoluteHeight () ||
                        ptEnd.x > ktvTable.getAbsoluteWidth ();
                  if (blnCheck) {
                     // Pfeil enden lassen
                     arrArrow.getComponent ().setActivated (false, true, Color.red);
                     ktvTable.moveSingleArrow (arrArrow);
                     // wichtig!
                     e.consume ();
                  }
                  else {
                     // Positionen auslesen
                     iStartColumn = ktvTable.getColumnAt (ptNew.x);
                     iStartRow = ktvTable.getRowAt (ptNew.y);
                     iEndColumn = ktvTable.getColumnAt (ptEnd.x);
                     iEndRow = ktvTable.getRowAt (ptEnd.y);
                     // Event absetzen
                     raiseEvent (new KTableEvent (
                        arrArrow, KTableEvent.TYPE_ARROWCHANGE,
                        iStartRowO, iStartColumnO, iEndRowO, iEndColumnO,
                        iStartRow, iStartColumn, iEndRow, iEndColumn));
       	            // Pfeil enden lassen
      	            arrArrow.getComponent ().setActivated (false, true, Color.red);
     	               ktvTable.moveSingleArrow (arrArrow);
      	            // komplettes Redrawing
      	            tabTable.redraw ();
      	            // wichtig!
                     e.consume ();
                  }
               }
            }
            // The press point is always cleared after an arrow release.
            poiPressed = null;
         }
         
         // The release is reported with comActual as source only when no reset, click or drag
         // result was handled above.
         if (!blnCheck && comActual != null) {
            raiseEvent (new KTableEvent (comActual, KTableEvent.TYPE_MOUSEEVENT,
                  e, -1, -1, KTableEvent.MOUSERELEASED));
         }
      }
      // muss irgendeine Komponente sein (nach dispose ist keine Tabelle mehr da)
      else if (ktvTable != null) {
         // Releases on the table report the cell under the pointer.
         raiseEvent (new KTableEvent (tabTable,
            KTableEvent.TYPE_MOUSEEVENT, e, ktvTable.getRowAt (e.getY ()),
            ktvTable.getColumnAt (e.getX ()), KTableEvent.MOUSERELEASED));
      }
   }

   /**
    * Diese Methode scrollt die Tabelle mit dem Mausrad, bei
    * gedr&uuml;ckter SHIFT-Taste horizontal.
    * @param e Das Mausrad-Event.
    */
   public void mouseWheelMoved (MouseWheelEvent e) {
      Component
         comBar;
      
      // SHIFT selects the horizontal bar. The wheel rotation is negated before use, and hidden
      // bars are left alone.
      comBar = e.isShiftDown () ? comHorizontalBar : comVerticalBar;
      if (comBar instanceof JScrollBar && comBar.isShowing ()) {
         new KScrollBarAdjuster ((JScrollBar)comBar, -e.getWheelRotation ());
      }
   }
}
