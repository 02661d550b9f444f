/*
 * Holds one table or template notification: a source object, a byte type code, cell coordinates,
 * an optional second and new pair of coordinates, an index and, if given, the key or mouse event
 * behind it. The (source, type, row, column) and (source, type, index) constructors set every
 * field. The other constructors chain to one of those two and then overwrite only the fields they
 * take, so any field a constructor does not take stays 0, false or null. Values are read back
 * through getters, and the package-private dispose drops the object references.
 */
package ag.kern.table;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public final class KTableEvent {
  /**
   * Byte type codes stored in byType and read with getType; KTemplate.raiseEvent picks its
   * listener callback from the codes TYPE_EXITICON through TYPE_TEMPLATEEXIT.
   */
  public final static byte TYPE_ARROWCHANGE = 1;
  public final static byte TYPE_ARROWCLICKED = 2;
  public final static byte TYPE_ARROWCREATE = 3;
  public final static byte TYPE_ARROWDOUBLECLICK = 4;
  public final static byte TYPE_KEYEVENT = 7;
  public final static byte TYPE_MOUSEEVENT = 9;
  public final static byte TYPE_NEWCELLACTIVATED = 10;
  public final static byte TYPE_TABLEDOUBLECLICK = 13;
  public final static byte TYPE_EXITICON = 14;
  public final static byte TYPE_MOVEICON = 15;
  public final static byte TYPE_TEMPLATECLICK = 16;
  public final static byte TYPE_TEMPLATEDOUBLECLICK = 17;
  public final static byte TYPE_TEMPLATEEXIT = 18;
  /**
   * Int mouse action codes, kept apart from the byte type codes; no field of this class holds
   * them.
   */
  public final static int MOUSEPRESSED = 0;
  public final static int MOUSERELEASED = 1;
  public final static int MOUSEDRAGGED = 2;
  public final static int MOUSEDOUBLECLICKED = 3;
  public final static int MOUSEMOVED = 4;

  private boolean bCellSide;
  private byte byType;
  private byte byCorner;
  private int iRow;
  private int iColumn;
  private int iSecondRow;
  private int iSecondColumn;
  /**
   * Set only by the ten-argument constructor, which takes a first pair of cells plus a new pair;
   * zero otherwise.
   */
  private int iNewRow;
  private int iNewColumn;
  private int iNewSecondRow;
  private int iNewSecondColumn;
  /**
   * KTemplate passes the active button index for TYPE_TEMPLATEEXIT and a picture number for its
   * other types.
   */
  private int iIndex;
  private KeyEvent evtKey;
  private MouseEvent evtMouse;
  private Object objSource;

  public KTableEvent(Object objSource, byte byType, int iIndex) {
    this.objSource = objSource;
    this.byType = byType;
    this.bCellSide = false;
    this.byCorner = 0;
    this.iRow = 0;
    this.iColumn = 0;
    this.iSecondRow = 0;
    this.iSecondColumn = 0;
    this.iNewRow = 0;
    this.iNewColumn = 0;
    this.iNewSecondRow = 0;
    this.iNewSecondColumn = 0;
    this.iIndex = iIndex;
    this.evtKey = null;
    this.evtMouse = null;
  }

  public KTableEvent(Object objSource, byte byType, MouseEvent evtMouse,
      int iIndex) {
    this(objSource, byType, iIndex);
    this.evtMouse = evtMouse;
  }

  /**
   * Base for the cell-based constructors: it resets every field, so the chained constructors only
   * set what they add.
   */
  public KTableEvent(Object objSource, byte byType, int iRow, int iColumn) {
    this.objSource = objSource;
    this.byType = byType;
    this.bCellSide = false;
    this.byCorner = 0;
    this.iRow = iRow;
    this.iColumn = iColumn;
    this.iSecondRow = 0;
    this.iSecondColumn = 0;
    this.iNewRow = 0;
    this.iNewColumn = 0;
    this.iNewSecondRow = 0;
    this.iNewSecondColumn = 0;
    this.iIndex = 0;
    this.evtKey = null;
    this.evtMouse = null;
  }

  public KTableEvent(Object objSource, byte byType, KeyEvent evtKey, int iRow,
      int iColumn, boolean bCellSide) {
    this(objSource, byType, iRow, iColumn);
    this.evtKey = evtKey;
    this.bCellSide = bCellSide;
  }

  public KTableEvent(Object objSource, byte byType, MouseEvent evtMouse,
      int iRow, int iColumn, int iIndex) {
    this(objSource, byType, iRow, iColumn);
    this.evtMouse = evtMouse;
    this.iIndex = iIndex;
  }

  public KTableEvent(Object objSource, byte byType, int iRow, int iColumn,
      boolean bCellSide) {
    this(objSource, byType, iRow, iColumn);
    this.bCellSide = bCellSide;
  }

  public KTableEvent(Object objSource, byte byType, int iRow, int iColumn,
      int iSecondRow, int iSecondColumn) {
    this(objSource, byType, iRow, iColumn);
    this.iSecondRow = iSecondRow;
    this.iSecondColumn = iSecondColumn;
  }

  /**
   * Chains to the range constructor for row, column, second row and second column, then stores the
   * four new values.
   */
  public KTableEvent(Object objSource, byte byType, int iRow, int iColumn,
      int iSecondRow, int iSecondColumn, int iNewRow, int iNewColumn,
      int iNewSecondRow, int iNewSecondColumn) {
    this(objSource, byType, iRow, iColumn, iSecondRow, iSecondColumn);
    this.iNewRow = iNewRow;
    this.iNewColumn = iNewColumn;
    this.iNewSecondRow = iNewSecondRow;
    this.iNewSecondColumn = iNewSecondColumn;
  }

  public boolean isCellSide() {
    return bCellSide;
  }

  public byte getCorner() {
    return byCorner;
  }

  public byte getType() {
    return byType;
  }

  public int getIndex() {
    return iIndex;
  }

  public int getRow() {
    return iRow;
  }

  public int getColumn() {
    return iColumn;
  }

  public int getSecondRow() {
    return iSecondRow;
  }

  public int getSecondColumn() {
    return iSecondColumn;
  }

  public int getNewRow() {
    return iNewRow;
  }

  public int getNewColumn() {
    return iNewColumn;
  }

  public int getNewSecondRow() {
    return iNewSecondRow;
  }

  public int getNewSecondColumn() {
    return iNewSecondColumn;
  }

  public KeyEvent getKeyEvent() {
    return evtKey;
  }

  public MouseEvent getMouseEvent() {
    return evtMouse;
  }

  public Object getSource() {
    return objSource;
  }

  /**
   * After this the key event, mouse event and source getters return null; the type, coordinates
   * and index are kept.
   */
  void dispose() {
    evtKey = null;
    evtMouse = null;
    objSource = null;
  }
}
