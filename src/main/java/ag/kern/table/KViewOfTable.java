/*
 * Lays out and paints a table model as a grid of proportionally sized cells, with optional row and
 * column rulers, a head block, a highlighted current cell and arrow components between cells.
 * setVisibleBounds must run first: calculatePositions fills four edge arrays, indexed by 1-based
 * row and column number, that every paint, hit-test and bounds method reads, and the view
 * components are sized from them. Drawing goes to one scrolling component or, when the model has
 * fixed heads, to four: body, top strip, left strip and corner. setLocation stores the scroll
 * offset in them, and coordinate conversions add or subtract component 0's offset.
 */
package ag.kern.table;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public final class KViewOfTable implements IViewOfTable
{
  /**
   * Components showing the table: one entry of type 0 without fixed heads, otherwise four of types
   * 1 to 4. Index 0 is the scrolling body, 1 the top strip that scrolls only horizontally, 2 the
   * left strip that scrolls only vertically and 3 the corner holding the head block. The array
   * length is how the rest of the class tells the two layouts apart.
   */
  private KViewComponent[] arr_comViews;

  /**
   * Only stored and returned; no drawing in this class reads it.
   */
  private boolean          bActualCellRight  = false;
  /**
   * When false, no cell or head gets the red outline or the pressed bevel; printComponent clears
   * it while printing and restores it afterwards.
   */
  private boolean          bDrawActualCell   = true;
  /**
   * The ruler height is reserved by calculatePositions only on the next setVisibleBounds.
   */
  private boolean          bShowColumnRuler  = false;

  // Inhalte sind Koordinaten (bezogen auf alle angezeigten Zeilen)
  private int[]            arr_iPosX1        = null;
  /**
   * Index i holds the right edge of column i, paired with left edges in arr_iPosX1 and with the Y
   * arrays for rows. Slot 0 stays 0, and count+2 slots keep arr_iPosX1[count+1] in range for
   * getPosX. A null arr_iPosX1 means no layout yet, and most methods then return 0 or an empty
   * rectangle.
   */
  private int[]            arr_iPosX2        = null;
  private int[]            arr_iPosY1        = null;
  private int[]            arr_iPosY2        = null;
  /**
   * 1-based current cell; 0 is accepted by setActualCell but matches no cell when drawing, since
   * every range checked there starts at 1.
   */
  private int              iActualColumn     = 0;
  private int              iActualRow        = 0;
  /**
   * -1 hides the row ruler, 0 labels rows with their numbers, and a positive value labels body
   * rows by group of that size (see drawRuler).
   */
  private int              iDevidingNumber   = -1;

  // Relationen
  private KDefaultTableModel ktmModel         = null;


  /**
   * Components exist from here on, but no positions until setVisibleBounds runs, so painting and
   * hit tests return early or give empty results before that.
   */
  public KViewOfTable(final KDefaultTableModel model) {
    this.ktmModel = model;
    createNewComponents();
  } // end of KViewOfTable


  /**
   * False once the model's row or column count no longer matches the arrays, which means
   * setVisibleBounds must run again before painting; e.g. 5 columns need X arrays of length 7.
   */
  public boolean isViewAdaptedToModel() {
    return arr_iPosX1 != null && arr_iPosX2 != null && arr_iPosY1 != null && arr_iPosY2 != null
    && arr_iPosX1.length == ktmModel.countColumns() + 2 && arr_iPosX2.length == ktmModel.countColumns() + 2
    && arr_iPosY1.length == ktmModel.countRows() + 2 && arr_iPosY2.length == ktmModel.countRows() + 2;
  } // end of isViewAdaptedToModel


  /**
   * Rebuilds the component list from hasFixHeads; it has to be called again when that setting
   * changes, because every layout method branches on the list length. paintArea maps the byte type
   * back to an index as type-1, with type 0 also going to index 0.
   */
  public void createNewComponents() {
    arr_comViews = ktmModel.hasFixHeads() ?
        new KViewComponent[]{
          new KViewComponent(this, (byte)1),
          new KViewComponent(this, (byte)2),
          new KViewComponent(this, (byte)3),
          new KViewComponent(this, (byte)4)
        }
    : new KViewComponent[]{new KViewComponent(this, (byte)0)};
  } // end of createNewComponents


  /**
   * Paints the part of one component covered by the clip: the clip is moved by the component's
   * location into the coordinates getColumnAt and getRowAt expect, turned into a cell range, the
   * background is filled, and then only that range is drawn.
   */
  public void paintArea(final Graphics graphics,
                        final byte type) {
    if (arr_iPosX1 != null) {

      final Rectangle clip = graphics.getClip().getBounds();
      final KViewComponent comCurrent = arr_comViews[Math.max(type-1, 0)];
      final Point pntLocation = comCurrent.getLocation();
      clip.translate(pntLocation.x, pntLocation.y);
      // The Rectangle only carries four numbers: x and y are the first column and row, width and
      // height the last column and row, matching the argument order of drawCells below.
      final Rectangle range = new Rectangle(getColumnAt(clip.x),
          getRowAt(clip.y),
          getColumnAt(clip.x+clip.width-1),
          getRowAt(clip.y+clip.height-1));
      // getColumnAt and getRowAt give 0 when the point lies past every visible column or row, e.g.
      // in empty space right of a narrow table; the range then runs to the last one.
      if (range.width == 0) range.width = ktmModel.countColumns();
      if (range.height == 0) range.height = ktmModel.countRows();

      final Dimension dimSize = comCurrent.getSize();
      graphics.setColor(comCurrent.getBackground());
      graphics.fillRect(0, 0, dimSize.width, dimSize.height);

      // Adds the component's own scroll offset and takes its location off again, so cells drawn at
      // table coordinates land in the right place on this component.
      graphics.translate(comCurrent.getMoveX()-pntLocation.x, comCurrent.getMoveY()-pntLocation.y);

      // The body of the fixed-head layout (type 1) gets no ruler; the strips, the corner and the
      // single-component layout draw it.
      if (type != 1) drawRuler(graphics);

      // The corner only holds the head block, and it counts as active when the current cell lies
      // anywhere inside that block.
      if (type == 4)
        drawHeader(graphics, bDrawActualCell && isActiveCell(1, ktmModel.getHeadRows(),
            1, ktmModel.getHeadColumns()));
      else
        drawCells(graphics, range.y, range.x, range.height, range.width, false);
    }
  } // end of paintArea


  /**
   * Draws the table onto one graphics without scroll offset. With fixed heads, bFixedOnly selects
   * the head block, the head columns and the head rows, and otherwise just the body cells. Without
   * fixed heads, bFixedOnly draws only the ruler, and otherwise all cells are drawn.
   */
  public void printComponent(final boolean bFixedOnly, final Graphics graphics) {
    final boolean bDrawActualOld = bDrawActualCell;
    // Cleared so printed output never shows the current-cell outline; the old value is restored at
    // the end.
    bDrawActualCell = false;

    // Druck des(r) Lineals etc.
    drawRuler(graphics);

    //Druck der Tabelle
    if (arr_comViews.length > 1 && bFixedOnly) {
      drawHeader(graphics, false);
      drawCells(graphics, ktmModel.getHeadRows()+1, 1, ktmModel.countRows(), ktmModel.getHeadColumns(), false);
      drawCells(graphics, 1, ktmModel.getHeadColumns()+1, ktmModel.getHeadRows(), ktmModel.countColumns(), false);
    } else if (arr_comViews.length > 1)
      drawCells(graphics, ktmModel.getHeadRows()+1, ktmModel.getHeadColumns()+1,
          ktmModel.countRows(), ktmModel.countColumns(), false);
    else if (! bFixedOnly) drawCells(graphics, 1, 1, ktmModel.countRows(), ktmModel.countColumns(), false);
    bDrawActualCell = bDrawActualOld;
  } // end of printComponent


  public Component getComponent(final byte type) {
    // Unlike paintArea, type is used directly as the index here; out-of-range values fall back to
    // the body component at index 0.
    return arr_comViews[type >= 0  &&  type < arr_comViews.length ? type : 0];
  }


  public boolean isDrawActualCell() {
    return bDrawActualCell;
  }


  public void setDrawActualCell(final boolean bDraw) {
    this.bDrawActualCell = bDraw;
  }


  /**
   * iX and iY are scroll offsets: the top strip follows only horizontally, the left strip only
   * vertically and the body both, while the corner stays put. Arrows are placed again because
   * their points include the offset.
   */
  public void setLocation(final int iX, final int iY) {
    if (arr_comViews.length > 1) {
      arr_comViews[1].setMoveX(iX);
      arr_comViews[2].setMoveY(iY);
    }
    arr_comViews[0].setMoveX(iX);
    arr_comViews[0].setMoveY(iY);
    repaintMoveComponents();
    placeComponents();
  } // end of setLocation


  /**
   * Returns the first visible column whose right edge is at or right of iPosX, or 0 before layout
   * or past the last one. The body offset is subtracted unless the point lies over the fixed head
   * columns; e.g. moveX -50 and x 30 in a single-component table search at 80.
   */
  public int getColumnAt(final int iPosX) {
    int iColumn = 0;
    if (arr_iPosX1 != null) {
      int iXPos = iPosX;
      if (arr_comViews.length == 1 ||
          iPosX > arr_iPosX2[ktmModel.getHeadColumns()])
        iXPos -= getMoveX();
      for (int i=1; i<=ktmModel.countColumns(); i++)
        if (ktmModel.getColumnWithNumber(i).isVisible())
          if (iXPos <= arr_iPosX2[i]) {
            iColumn = i;
            break;
          }
    }
    return iColumn;
  } // end of getColumnAt


  /**
   * True when iPosX lies right of the midpoint of the current column and the current cell is one
   * that drawCells splits with a dashed midline. The current cell is used, not the cell under the
   * point.
   */
  public boolean isCellSideRightAt(final int iPosX) {
    boolean bSideRight = false;
    if (arr_iPosX1 != null) {
      int iXPos = iPosX;
      if (arr_comViews.length == 1 ||
          iPosX > arr_iPosX2[ktmModel.getHeadColumns()])
        iXPos -= getMoveX();
      bSideRight = iXPos > (arr_iPosX1[iActualColumn] + arr_iPosX2[iActualColumn])/2 &&
      iActualRow > ktmModel.getHeadRows()-1 && iActualColumn > ktmModel.getHeadColumns();
    }
    return bSideRight;
  } // end of isCellSideRightAt


  /**
   * Same search as getColumnAt, over row bottom edges, with the offset skipped only over the fixed
   * head rows.
   */
  public int getRowAt(final int iPosY) {
    int iRow = 0;
    if (arr_iPosY2 != null) {
      int iYPos = iPosY;
      if (arr_comViews.length == 1 || iPosY > arr_iPosY2[ktmModel.getHeadRows()]) iYPos -= getMoveY();
      for (int i=1; i<=ktmModel.countRows(); i++)
        if (ktmModel.getRowWithNumber(i).isVisible())
          if (iYPos <= arr_iPosY2[i]) {
            iRow = i;
            break;
          }
    }
    return iRow;
  } // end of getRowAt


  /**
   * Only the moving components are repainted; the corner at index 3 never scrolls.
   */
  public void repaintMoveComponents() {
    arr_comViews[0].repaint();
    if (arr_comViews.length > 1) {
      arr_comViews[1].repaint();
      arr_comViews[2].repaint();
    }
  } // end of repaintMoveComponents


  /**
   * Full table height in pixels, including the column ruler: bottom edge of the last row plus one,
   * or 0 before layout.
   */
  public int getAbsoluteHeight() {
    final int iRows = ktmModel.countRows();
    return arr_iPosY2 != null && arr_iPosY2.length > iRows ? arr_iPosY2[iRows]+1 : 0;
  } // end of getAbsoluteHeight


  public int getAbsoluteWidth() {
    final int iColumns = ktmModel.countColumns();
    return arr_iPosX2 != null && arr_iPosX2.length > iColumns ? arr_iPosX2[iColumns]+1 : 0;
  } // end of getAbsoluteWidth


  /**
   * Height of the scrolling part, from the top of the first non-head row (row 1 without fixed
   * heads) to the bottom of the last row. Needs the arrays from setVisibleBounds.
   */
  public int getMoveHeight() {
    final int iHead = arr_comViews.length > 1 ? ktmModel.getHeadRows() : 0;
    return arr_iPosY2[ktmModel.countRows()] - arr_iPosY1[iHead+1];
  } // end of getMoveHeight


  public int getMoveWidth() {
    final int iHead = arr_comViews.length > 1 ? ktmModel.getHeadColumns() : 0;
    return arr_iPosX2[ktmModel.countColumns()] - arr_iPosX1[iHead+1];
  } // end of getMoveWidth


  /**
   * Component 0 holds the offset that every conversion between screen and table coordinates uses.
   */
  public int getMoveX() {
    return arr_comViews[0].getMoveX();
  } // end of getMoveX


  public int getMoveY() {
    return arr_comViews[0].getMoveY();
  } // end of getMoveY


  /**
   * Draws rows iFirstRow..iLastRow of columns iFirstColumn..iLastColumn (1-based, inclusive) and
   * returns their bounds from getBounds. An invalid range draws nothing and returns an empty
   * rectangle. bWithPaint shifts by the scroll offset for a graphics not translated already.
   */
  private Rectangle drawCells(final Graphics graphics,
                              final int iFirstRow, final int iFirstColumn,
                              final int iLastRow, final int iLastColumn,
                              final boolean bWithPaint) {
    Rectangle recResult;
    if (graphics == null || arr_iPosX1 == null || iFirstRow < 1 || iLastRow < iFirstRow ||
        iLastRow > ktmModel.countRows() || iFirstColumn < 1 ||
        iLastColumn < iFirstColumn || iLastColumn > ktmModel.countColumns())
      recResult = new Rectangle();
    else {

      if (bWithPaint) graphics.translate(getMoveX(), getMoveY());

      K1FixRow fixRow;
      Rectangle recActualCell = null;
      Color clrCell;
      boolean bHeadPainted = false;

      for (int ic=iFirstColumn; ic<=iLastColumn; ic++) {
        final K1FixColumn fixColumn = ktmModel.getColumnWithNumber(ic);
        // Only columns and rows that pass both visibility flags are drawn.
        if ((fixColumn.isVisible() && fixColumn.isTempVisible()))
          for (int ir=iFirstRow; ir<=iLastRow; ir++)
            if (ir <= ktmModel.getHeadRows() && ic <= ktmModel.getHeadColumns()) {
              if (! bHeadPainted) {
                drawHeader(graphics, bDrawActualCell && isActiveCell(1, ktmModel.getHeadRows(),
                                                                     1, ktmModel.getHeadColumns()));
                bHeadPainted = true;
              }
            } else {
              fixRow = ktmModel.getRowWithNumber(ir);
              if (fixRow.isVisible() && fixRow.isTempVisible()) {
                boolean bActualCell = bDrawActualCell;
                Rectangle recCell = new Rectangle(arr_iPosX1[ic], arr_iPosY1[ir],
                    arr_iPosX2[ic] - arr_iPosX1[ic], arr_iPosY2[ir] - arr_iPosY1[ir]);
                KCell cell = fixRow.getCellWithKey(fixColumn.getKey());
                boolean bContents = cell != null;
                // In a connectable row, a cell with left text is drawn across the columns returned
                // by checkConnectedCells (first and last number), and it counts as current when
                // the current cell is anywhere in that span.
                if (fixRow.isConnectable() && bContents && cell.getTextLeft() != null) {
                  final int[] arr_iConCells = ktmModel.checkConnectedCells(false, ir, ic);
                  recCell.x = arr_iPosX1[arr_iConCells[0]];
                  recCell.width = arr_iPosX2[arr_iConCells[1]] - recCell.x;
                  bActualCell &= isActiveCell(ir, ir, arr_iConCells[0], arr_iConCells[1]);
                }
                if (! fixRow.isConnectable() || ! bContents || cell.getTextLeft() == null)
                  bActualCell &= isActiveCell(ir, ir, ic, ic);
                // Body columns from the last head row down are split with a dashed midline, left
                // text in the left half and right text in the right; with 2 head rows, row 2 is
                // split as well.
                boolean bDrawBreak = ir > ktmModel.getHeadRows()-1 && ic > ktmModel.getHeadColumns() &&
                                     ic <= ktmModel.countColumns();

                clrCell = ktmModel.getCellColor(cell, ir, ic);
                graphics.setColor(clrCell);
                graphics.fillRect(recCell.x, recCell.y, recCell.width, recCell.height);

                // With a 3D level, cells whose colour is not the Color.white object get a bevel
                // instead of an outline. The rectangle then shrinks by the level on every side so
                // the text stays inside the bevel.
                if (ktmModel.get3DLevel() != 0 && clrCell != Color.white) {
                  draw3DRectangle(graphics, recCell, clrCell, clrCell, bActualCell);
                  recCell.height = recCell.height - 2*ktmModel.get3DLevel();
                  recCell.y += ktmModel.get3DLevel();
                  recCell.width = recCell.width - 2*ktmModel.get3DLevel();
                  recCell.x += ktmModel.get3DLevel();
                } else {
                  graphics.setColor(bActualCell? Color.red : Color.black);
                  graphics.drawRect(recCell.x, recCell.y, recCell.width, recCell.height);
                }

                // Without Graphics2D no midline is drawn; afterwards the stroke goes back to a
                // solid 1-pixel line for later outlines.
                if (bDrawBreak && graphics instanceof Graphics2D) {
                  ((Graphics2D)graphics).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND,
                                                                   0.0f, new float[]{3.0f}, 0.0f));
                  graphics.drawLine(recCell.x+recCell.width/2, recCell.y,
                                    recCell.x+recCell.width/2, recCell.y+recCell.height);
                  ((Graphics2D)graphics).setStroke(new BasicStroke(1.0f));
                }

                if (cell != null) {
                  graphics.setColor(Color.black);
                  // The text box keeps the shrunk width but gets back the full height by adding
                  // the 3D level above and below.
                  final Rectangle rec = new Rectangle(recCell.x, recCell.y-ktmModel.get3DLevel(),
                  recCell.width, recCell.height+2*ktmModel.get3DLevel());
                  final String strCell = cell.getTextLeft();
                  final Rectangle recText = bDrawBreak?
                      new Rectangle(rec.x, rec.y, rec.width/2, rec.height)
                  : rec;
                  if (! KConversion.isEmptyString(strCell))
                    new KText(strCell, (byte)5).paint(graphics, recText, true);
                  final String strCell2 = cell.getTextRight();
                  if (bDrawBreak && ! KConversion.isEmptyString(strCell2)) {
                    final Rectangle recText2 = new Rectangle(recText.x+recText.width, recText.y,
                                                       recText.width, recText.height);
                    new KText(strCell2, (byte)5).paint(graphics, recText2, true);
                  }
                }

                graphics.setColor(Color.black);
                // Only in the flat style is the current cell remembered, to outline it once more
                // after the loop so that cells drawn later cannot cover its red border.
                if (bActualCell && ktmModel.get3DLevel() == 0)
                  recActualCell = recCell;
              }
            }
      }

      if (recActualCell != null) {
        graphics.setColor(Color.red);
        graphics.drawRect(recActualCell.x, recActualCell.y, recActualCell.width, recActualCell.height);
        graphics.setColor(Color.black);
      }

      if (bWithPaint) graphics.translate(-getMoveX(), -getMoveY());
      recResult = getBounds(iFirstRow, iFirstColumn, iLastRow, iLastColumn);
    }
    return recResult;
  } // end of drawCells


  /**
   * Size of the corner component, which setVisibleBounds sets to the head block; 0 without fixed
   * heads.
   */
  public int getFixedHeight() {
    return arr_comViews.length > 3 ? arr_comViews[3].getSize().height : 0;
  } // end of getFixedHeight


  public int getFixedWidth() {
    return arr_comViews.length > 3 ? arr_comViews[3].getSize().width : 0;
  } // end of getFixedWidth


  /**
   * Pixel bounds of a cell range in body coordinates, with width and height including the last
   * pixel (+1). A single head cell widens to the whole head block, and a single cell of a
   * connectable row widens to its connected span. The scroll offset is added except where the
   * first column or row lies in fixed heads.
   */
  public Rectangle getBounds(final int iFirstRow, final int iFirstColumn,
                             final int iLastRow, final int iLastColumn) {
    Rectangle recResult = null;
    int iFullFirstRow = iFirstRow;
    int iFullFirstColumn = iFirstColumn;
    int iFullLastRow = iLastRow;
    int iFullLastColumn = iLastColumn;
    if (arr_iPosX1 == null || iFirstRow < 1 || iLastRow < iFirstRow ||
        iLastRow > ktmModel.countRows() || iFirstColumn < 1 ||
        iLastColumn < iFirstColumn || iLastColumn > ktmModel.countColumns())
      recResult = new Rectangle();
    else if (iFirstRow == iLastRow && iFirstColumn == iLastColumn)
      if ((iFirstRow <= ktmModel.getHeadRows() && iFirstColumn <= ktmModel.getHeadColumns())) {
        iFullFirstColumn = 1;
        iFullLastColumn = ktmModel.getHeadColumns();
        iFullFirstRow = 1;
        iFullLastRow = ktmModel.getHeadRows();
      } else if (ktmModel.getRowWithNumber(iFirstRow).isConnectable()) {
        final int[] arr = ktmModel.checkConnectedCells(false, iFirstRow, iFirstColumn);
        iFullFirstColumn = arr[0];
        iFullLastColumn = arr[1];
      }
    // A span or head block reaching past the position arrays is logged and gives an empty
    // rectangle instead of an index error.
    if (recResult == null)
      if (iFullLastRow < arr_iPosY2.length && iFullLastColumn < arr_iPosX2.length)
        recResult = new Rectangle(arr_iPosX1[iFullFirstColumn] + (iFullFirstColumn <= ktmModel.getHeadColumns() &&
                                                                  ktmModel.hasFixHeads() ? 0 : getMoveX()),
                                  arr_iPosY1[iFullFirstRow] + (iFullFirstRow <= ktmModel.getHeadRows() &&
                                                               ktmModel.hasFixHeads() ? 0 : getMoveY()),
                                  arr_iPosX2[iFullLastColumn]-arr_iPosX1[iFullFirstColumn]+1,
                                  arr_iPosY2[iFullLastRow]-arr_iPosY1[iFullFirstRow]+1);
      else {
        SingletonLogger.getLogger().printStackTrace("FEHLER: Spalten, bzw. Zeilen-Nr. von verbundenen Zellen" +
                                                    " ist größer als das interne Array von Positionen: " +
                                                    iFullLastRow + " vs." + arr_iPosY2.length + " / " +
                                                    iFullLastColumn + " vs." + arr_iPosX2.length, SingletonLogger.LEVEL_ALWAYS);
        recResult = new Rectangle();
      }
    return recResult;
  } // end of getBounds


  /**
   * Drops every reference and disposes each component; afterwards the object cannot be used, as
   * nearly every method reads the model or the component list.
   */
  public void dispose() {
    arr_iPosX1 = null;
    arr_iPosX2 = null;
    arr_iPosY1 = null;
    arr_iPosY2 = null;
    ktmModel = null;

    final int iCount = arr_comViews == null? 0 : arr_comViews.length;
    for (int i=0; i<iCount; i++) {
      arr_comViews[i].dispose();
      arr_comViews[i] = null;
    }
    arr_comViews = null;
  } // end of dispose


  /**
   * x of the border between column iColumn and the next, taken as the midpoint of its right edge
   * and the next left edge; e.g. 120 and 121 give 120. Column 0 gives half the table's left edge.
   * Out of range or before layout it gives 0.
   */
  public int getPosX(final int iColumn) {
    return iColumn < 0 || iColumn > ktmModel.countColumns() || arr_iPosX1 == null || arr_iPosX2 == null ? 0 :
      (arr_iPosX2[iColumn]+arr_iPosX1[iColumn+1])/2;
  } // end of getPosX


  public int getPosY(final int iRow) {
    return iRow < 0 || iRow > ktmModel.countRows() || arr_iPosY1 == null || arr_iPosY2 == null ? 0 :
      (arr_iPosY2[iRow]+arr_iPosY1[iRow+1])/2;
  } // end of getPosY


  public boolean isActualCellRight() {
    return bActualCellRight;
  }


  public void setActualCellRight(final boolean bRight) {
    this.bActualCellRight = bRight;
  }


  public int getActualColumn() {
    return iActualColumn;
  } // end of getActualColumn


  public int getActualRow() {
    return iActualRow;
  } // end of getActualRow


  /**
   * Accepts 0 up to the row and column counts; otherwise it returns false and keeps the old cell.
   * Nothing is repainted here.
   */
  public boolean setActualCell(final int iRow, final int iColumn) {
    boolean bSet = false;
    if (iRow >= 0 && iRow <= ktmModel.countRows() && iColumn >= 0 && iColumn <= ktmModel.countColumns()) {
      iActualColumn = iColumn;
      iActualRow = iRow;
      bSet = true;
    }
    return bSet;
  } // end of setActualCell


  /**
   * Places one arrow from its start cell to its end cell, both found by key. Each end lies inside
   * its cell at a percentage of the cell's width and height, plus the scroll offset; e.g. X 25 in
   * a cell spanning 100..200 gives 125. An activated arrow stays where it is, and an arrow the
   * model reports as invisible is hidden.
   */
  public void moveSingleArrow(final KComArrow arrow) {
    if (arrow != null) {
      final int iRowFrom = ktmModel.getNumberOfRowWithKey(arrow.getFromRowKey());
      final int iColFrom = ktmModel.getNumberOfColumnWithKey(arrow.getFromColumnKey());
      final int iRowTo = ktmModel.getNumberOfRowWithKey(arrow.getToRowKey());
      final int iColTo = ktmModel.getNumberOfColumnWithKey(arrow.getToColumnKey());
      if (ktmModel.isArrowVisible(arrow)) {
        if (!arrow.getComponent().isActivated()) {
          final byte byHeight = arrow.getHeight();
          final Point pntFrom = new Point((int)((1.0 - arrow.getFromX()/100.0) * arr_iPosX1[iColFrom] +
                                                (arrow.getFromX()/100.0) * arr_iPosX2[iColFrom] + getMoveX()),
                                          (int)((1.0 - arrow.getFromY()/100.0) * arr_iPosY1[iRowFrom] +
                                                (arrow.getFromY()/100.0) * arr_iPosY2[iRowFrom] + getMoveY()));
          final Point pntTo = new Point((int)((1.0 - arrow.getToX()/100.0) * arr_iPosX1[iColTo] +
                                              (arrow.getToX()/100.0) * arr_iPosX2[iColTo]) + getMoveX(),
                                        (int)((1.0 - arrow.getToY()/100.0) * arr_iPosY1[iRowTo] +
                                              (arrow.getToY()/100.0) * arr_iPosY2[iRowTo] + getMoveY()));
          // Equal end points are pulled one pixel apart so the arrow keeps a direction; start X 75
          // moves the end one pixel left.
          if (pntTo.equals(pntFrom)) pntTo.x += arrow.getFromX() > 50 ? -1 : 1;
          arrow.drawArrow(pntFrom, pntTo, byHeight);
        }
      } else arrow.getComponent().setVisible(false);
    }
  }


  /**
   * Main layout entry: sizes the rulers from the font, computes all cell edges for the given area,
   * then sizes the components and places the arrows. It must run again after any change to rows,
   * columns, scale factors or rulers, before painting.
   */
  public void setVisibleBounds(final int iWidth, final int iHeight, final int iScrollBarSize,
                               final Graphics graphics) {
    final int iVerticalRulerSize = iDevidingNumber == -1 ? 0 : getPreferredRulerWidth(graphics);
    final int iHorizontalRulerSize = bShowColumnRuler ? getPreferredRulerHeight(graphics) : 0;

    calculatePositions(iVerticalRulerSize, iHorizontalRulerSize, iWidth, iHeight, iScrollBarSize);

    // A horizontal scroll bar, present when the table is wider than the area, takes height from
    // the view; a vertical one takes width.
    final int iActualViewHeight = iHeight - (getAbsoluteWidth() > iWidth ? iScrollBarSize : 0);
    final int iActualViewWidth = iWidth - (getAbsoluteHeight() > iHeight ? iScrollBarSize : 0);

    if (ktmModel.hasFixHeads()) {
      // Corner size is the head block's outer edges plus one, and the body starts right of and
      // below it. The top and left strips use the full area size, not the size reduced by scroll
      // bars.
      arr_comViews[3].setSize(arr_iPosX2[ktmModel.getHeadColumns()]+1, arr_iPosY2[ktmModel.getHeadRows()]+1);
      final Dimension dimSize = arr_comViews[3].getSize();
      arr_comViews[0].setBounds(dimSize.width, dimSize.height,
          Math.max(iActualViewWidth-dimSize.width, 0), Math.max(iActualViewHeight-dimSize.height, 0));
      arr_comViews[1].setBounds(dimSize.width, 0, Math.max(iWidth-dimSize.width, 0),
          arr_iPosY2[ktmModel.getHeadRows()]+1);
      arr_comViews[2].setBounds(0, dimSize.height, arr_iPosX2[ktmModel.getHeadColumns()]+1,
          Math.max(iHeight-dimSize.height, 0));
    } else arr_comViews[0].setSize(iActualViewWidth, iActualViewHeight);

    placeComponents();
  } // end of setVisibleBounds


  public boolean isVerticalRulerShowing() {
    return iDevidingNumber >= 0;
  } // end of isVerticalRulerShowing


  public void showVerticalRuler(final int iDevidingNumber) {
    this.iDevidingNumber = iDevidingNumber;
  } // end of showVerticalRuler


  public boolean isHorizontalRulerShowing() {
    return bShowColumnRuler;
  }


  public void showHorizontalRuler(final boolean bShow) {
    bShowColumnRuler = bShow;
  } // end of showHorizontalRuler


  /**
   * Draws the head block (head rows by head columns) as one area with a diagonal, puts each row
   * head text in a band across the block and each column head text in a band down it, and returns
   * the block's rectangle. Nothing is drawn when its width or height is zero.
   */
  private Rectangle drawHeader(final Graphics graphics, final boolean bActiveCell) {
    final Rectangle recHead = graphics != null && arr_iPosX1 != null
                          ? new Rectangle(arr_iPosX1[1], arr_iPosY1[1], arr_iPosX2[ktmModel.getHeadColumns()]-arr_iPosX1[1],
                                     arr_iPosY2[ktmModel.getHeadRows()]-arr_iPosY1[1])
                          : new Rectangle();

    if (recHead.width != 0 && recHead.height != 0) {
      final Color clrHead = ktmModel.getHeadColor();
      final byte by3DLevel = ktmModel.get3DLevel();
      final int iLeft = recHead.x+by3DLevel;
      final int iTop = recHead.y+by3DLevel;
      final int iRight = recHead.x+recHead.width-by3DLevel+1;
      final int iBottom = recHead.y+recHead.height-by3DLevel+1;
      // A divided head fills the lower-left triangle with the row colour and the upper-right one
      // with the column colour, meeting on the top-left to bottom-right diagonal.
      if (ktmModel.isHeadDevided()) {
        graphics.setColor(ktmModel.getRowColor());
        graphics.fillPolygon(new Polygon(new int[]{iLeft, iRight, iLeft}, new int[]{iTop, iBottom, iBottom}, 3));
        graphics.setColor(ktmModel.getColumnColor());
        graphics.fillPolygon(new Polygon(new int[]{iLeft, iRight, iRight}, new int[]{iTop, iBottom, iTop}, 3));
      } else {
        graphics.setColor(clrHead);
        graphics.fillRect(recHead.x, recHead.y, recHead.width, recHead.height);
      }
      graphics.setColor(Color.black);
      // For the divided head the colours are passed swapped, so in draw3DRectangle the top and
      // left edges blend with the row colour and the right and bottom edges with the column
      // colour.
      if (ktmModel.get3DLevel() != 0 && clrHead != Color.white) {
        graphics.drawLine(iLeft, iTop, iRight, iBottom);
        if (ktmModel.isHeadDevided()) draw3DRectangle(graphics, recHead,
            ktmModel.getColumnColor(), ktmModel.getRowColor(), bActiveCell);
        else draw3DRectangle(graphics, recHead, clrHead, clrHead, bActiveCell);
      } else {
        if (bActiveCell) graphics.setColor(Color.red);
        graphics.drawRect(recHead.x, recHead.y, recHead.width, recHead.height);
        graphics.drawLine(recHead.x, recHead.y, recHead.x+recHead.width, recHead.y+recHead.height);
      }

      for (int i=1; i<=ktmModel.getHeadRows(); i++)
        if (ktmModel.getRowWithNumber(i).isVisible()) {
          final Rectangle recText = new Rectangle(iLeft, arr_iPosY1[i], iRight-iLeft, arr_iPosY2[i]-arr_iPosY1[i]);
          final String strText = ktmModel.getHeadRowText(i);
          if (! KConversion.isEmptyString(strText))
            new KText(strText, (byte)6).paint(graphics, recText, true);
        }

      for (int i=1; i<=ktmModel.getHeadColumns(); i++)
        if (ktmModel.getColumnWithNumber(i).isVisible()) {
          final Rectangle recText = new Rectangle(arr_iPosX1[i], iTop, arr_iPosX2[i]-arr_iPosX1[i], iBottom-iTop);
          final String strText = ktmModel.getHeadColumnText(i);
          if (! KConversion.isEmptyString(strText))
            new KText(strText, (byte)8).paint(graphics, recText, true);
        }
    }
    if (graphics != null) graphics.setColor(Color.black);
    return recHead;
  } // end of drawHeader


  /**
   * Fills the edge arrays from the scale factors: a visible column ends at its running scale sum
   * times the available width over the total sum, so widths are proportional. Example: ruler 20,
   * width 420, factors 1 and 3: column 1 spans 20..120, column 2 spans 120..420, and then 419
   * becomes its right edge.
   */
  private void calculatePositions(final int iVerticalRulerSize, final int iHorizontalRulerSize,
                                  final int iVisibleWidth, final int iVisibleHeight,
                                  final int iScrollBarSize) {
    arr_iPosX1 = new int[ktmModel.countColumns()+2];
    arr_iPosX2 = new int[ktmModel.countColumns()+2];
    arr_iPosY1 = new int[ktmModel.countRows()+2];
    arr_iPosY2 = new int[ktmModel.countRows()+2];

    // Breite und Höhe auf Mindestmaß je Skalierungseinheit anpassen
    final double dblWidthSum = ktmModel.getColumnWidthSum();
    final double dblHeightSum = ktmModel.getRowHeightSum();
    int iCalcWidth = iVisibleWidth;
    int iCalcHeight = iVisibleHeight;
    // Each width unit gets at least one pixel and each height unit at least half a pixel. Growing
    // past the visible size means a scroll bar, which the other direction loses; e.g. width sum
    // 800 on 600 pixels gives width 800 and height minus the scroll bar.
    if (dblWidthSum > 0) {
      if (iCalcWidth/dblWidthSum < 1)
        iCalcWidth = (int)(1*dblWidthSum);
      if (iCalcWidth > iVisibleWidth)
        iCalcHeight -= iScrollBarSize;
    }
    if (dblHeightSum > 0) {
      if (iCalcHeight/dblHeightSum < 0.5)
        iCalcHeight = (int)(0.5*dblHeightSum);
      if (iCalcHeight > iVisibleHeight)
        iCalcWidth -= iScrollBarSize;
    }

    int iNumRows = 0;
    int iNumColumns = 0;
    int iStartColumn = iVerticalRulerSize;
    int iStartRow = iHorizontalRulerSize;
    arr_iPosX1[1] = iVerticalRulerSize;
    for (int i=1; i<=ktmModel.countColumns(); i++) {
      K1FixColumn col = ktmModel.getColumnWithNumber(i);
      if (col.isVisible()) {
        iNumColumns += col.getScaleFactor();
        arr_iPosX1[i+1] = iStartColumn + (int)(dblWidthSum == 0? 0 : iNumColumns*(iCalcWidth-iStartColumn)/dblWidthSum);
        arr_iPosX2[i] = arr_iPosX1[i+1];
      } else {
        arr_iPosX1[i+1] = arr_iPosX1[i];
        arr_iPosX2[i] = i > 1 ? arr_iPosX2[i-1]
                              : iVerticalRulerSize;
      }
    }
    arr_iPosY1[1] = iHorizontalRulerSize;
    for (int i=1; i<=ktmModel.countRows(); i++) {
      K1FixRow row = ktmModel.getRowWithNumber(i);
      if (row.isVisible()) {
        iNumRows += row.getScaleFactor();
        arr_iPosY1[i+1] = iStartRow + (int)(dblHeightSum == 0? 0 : iNumRows*(iCalcHeight-iStartRow)/dblHeightSum);
        arr_iPosY2[i] = arr_iPosY1[i+1];
      } else {
        arr_iPosY1[i+1] = arr_iPosY1[i];
        arr_iPosY2[i] = i > 1 ? arr_iPosY2[i-1]
                              : iHorizontalRulerSize;
      }
    }
    // The last row and column end one pixel inside the computed size, which absorbs the rounding
    // of the proportional edges.
    arr_iPosY2[ktmModel.countRows()] = iCalcHeight-1;
    arr_iPosX2[ktmModel.countColumns()] = iCalcWidth-1;

    // In 3D style every row and column after the first starts one pixel later; in flat style the
    // outer edges of the head block move in by one instead.
    if (ktmModel.get3DLevel() > 0) {
      for (int i=2; i<=ktmModel.countRows(); i++) arr_iPosY1[i]++;
      for (int i=2; i<=ktmModel.countColumns(); i++) arr_iPosX1[i]++;
    } else {
      arr_iPosY2[ktmModel.getHeadRows()]--;
      arr_iPosX2[ktmModel.getHeadColumns()]--;
    }
  } // end of calculatePositions


  /**
   * Blends two colours channel by channel, with weight dblPrim for the first; e.g. red channels
   * 255 and 100 at 0.5 give 177.
   */
  private Color createMixedColor(final Color clrPrim, final Color clrSek, final double dblPrim) {
    return new Color((int)(clrPrim.getRed()*dblPrim+clrSek.getRed()*(1-dblPrim)),
        (int)(clrPrim.getGreen()*dblPrim+clrSek.getGreen()*(1-dblPrim)),
        (int)(clrPrim.getBlue()*dblPrim+clrSek.getBlue()*(1-dblPrim)));
  } // end of createMixedColor


  /**
   * Draws a bevel of 3D-level rings from the outside in. Top and left use white, right and bottom
   * black, and the two swap when inverted, as for the current cell. Ring i blends this with the
   * given colour at weight 1 - i/level; level 3 gives 1, 0.67 and 0.33, so inner rings fade into
   * the fill. Top and left blend with columnColor, right and bottom with rowColor.
   */
  private void draw3DRectangle(final Graphics graphics, final Rectangle rec,
                               final Color rowColor, final Color columnColor, final boolean bInverted) {
    final Color rLT, cLT, rRB, cRB;
    if (bInverted) {
      rLT = Color.black;
      cLT = Color.black;
      rRB = Color.white;
      cRB = Color.white;
    } else {
      rLT = Color.white;
      cLT = Color.white;
      rRB = Color.black;
      cRB = Color.black;
    }
    final byte bV = ktmModel.get3DLevel();
    for (int i=0; i<bV; i++) {
      graphics.setColor(createMixedColor(rLT, columnColor, 1 - (double)i/ktmModel.get3DLevel()));
      graphics.drawLine(rec.x+i, rec.y+i, rec.x+rec.width-i, rec.y+i);
      graphics.setColor(createMixedColor(cLT, columnColor, 1 - (double)i/ktmModel.get3DLevel()));
      graphics.drawLine(rec.x+i, rec.y+i, rec.x+i, rec.y+rec.height-i);
      graphics.setColor(createMixedColor(rRB, rowColor, 1 - (double)i/ktmModel.get3DLevel()));
      graphics.drawLine(rec.x+rec.width-i, rec.y+i, rec.x+rec.width-i, rec.y+rec.height-i);
      graphics.setColor(createMixedColor(cRB, rowColor, 1 - (double)i/ktmModel.get3DLevel()));
      graphics.drawLine(rec.x+rec.width-i, rec.y+rec.height-i, rec.x+i, rec.y+rec.height-i);
    }
    graphics.setColor(Color.black);
  } // end of draw3DRectangle


  /**
   * Font height plus two pixels, or plus twice the 3D level when there is a bevel.
   */
  private int getPreferredRulerHeight(final Graphics g) {
    final byte bV = ktmModel.get3DLevel();
    return (bV == 0 ? 2 : 2 * bV) + g.getFontMetrics().getHeight();
  } // end of getPreferredRulerHeight


  /**
   * Fits the widest label, the row count, with a leading star when some rows are hidden (for 120
   * rows that is *120), plus the border or bevel and one pixel.
   */
  private int getPreferredRulerWidth(final Graphics g) {
    final byte bV = ktmModel.get3DLevel();
    return 1 + (bV == 0 ? 2 : 2 * bV) +
      g.getFontMetrics().stringWidth((ktmModel.getCountOfVisibleRows() == ktmModel.countRows()? "" : "*") +
                                     ktmModel.countRows());
  } // end of getPreferredRulerWidth


  /**
   * Inclusive range check against the current cell.
   */
  private boolean isActiveCell(final int iStartRow,
                               final int iEndRow,
                               final int iStartColumn,
                               final int iEndColumn) {
    return iActualRow >= iStartRow && iActualRow <= iEndRow &&
           iActualColumn >= iStartColumn && iActualColumn <= iEndColumn;
  } // end of isActiveCell


  /**
   * Draws the row ruler in the strip left of the first column and the column ruler in the strip
   * above the first row, each as one box per visible row or column with a centred label.
   */
  private void drawRuler(final Graphics graphics) {
    int iOldSpacing = 1;
    if (graphics != null) {
      if (iDevidingNumber > -1) {
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, arr_iPosX1[1]-1, arr_iPosY2[ktmModel.countRows()]);
        graphics.setColor(Color.black);
        final int iMiddleX = getPreferredRulerWidth(graphics)/2;
        for (int i=1; i<=ktmModel.countRows(); i++)
          if (ktmModel.getRowWithNumber(i).isVisible()) {
            if (ktmModel.get3DLevel() > 0) draw3DRectangle(graphics,
                new Rectangle(0, arr_iPosY1[i], arr_iPosX1[1]-1, arr_iPosY2[i]-arr_iPosY1[i]),
                Color.white, Color.white, false);
            else graphics.drawRect(0, arr_iPosY1[i], arr_iPosX1[1]-1, arr_iPosY2[i]-arr_iPosY1[i]);
            final String strText;
            // With group size d, body row i gets the label (i - headRows + d - 1) / d, the group
            // number rounded up, while head rows stay blank; e.g. with 2 head rows and d 3, rows 3
            // to 5 show 1 and row 6 shows 2.
            if (iDevidingNumber > 0 )
              strText = i > ktmModel.getHeadRows() ?
                        String.valueOf((i-ktmModel.getHeadRows()+iDevidingNumber-1)/iDevidingNumber) : "";
            else {
              // Otherwise a row gets a star before its number when it is more than one past the
              // previous labelled row, which marks hidden rows in between; the first comparison is
              // against 1.
              strText = (i > iOldSpacing+1 ? "*" : "")+i;
               iOldSpacing = i;
            }
            graphics.drawString(strText, iMiddleX-graphics.getFontMetrics().stringWidth(strText)/2,
                                ((arr_iPosY2[i]+arr_iPosY1[i]+graphics.getFontMetrics().getHeight())/2)-2);
          }
      }
      // Reset so the column ruler marks its gaps on its own with the same star scheme.
      iOldSpacing = 1;
      if (bShowColumnRuler) {
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, arr_iPosX2[ktmModel.countColumns()], arr_iPosY1[1]-1);
        graphics.setColor(Color.black);
        final byte bV = ktmModel.get3DLevel();
        // Baseline for the column labels, below the bevel.
        final int iMiddleY = bV+(graphics.getFontMetrics().getHeight()-(bV == 0 ? 1 : 2));
        for (int i=1; i<=ktmModel.countColumns(); i++)
          if (ktmModel.getColumnWithNumber(i).isVisible()) {
            if (ktmModel.get3DLevel() > 0) draw3DRectangle(graphics,
                new Rectangle(arr_iPosX1[i], 0, arr_iPosX2[i]-arr_iPosX1[i], arr_iPosY1[1]-1),
                Color.white, Color.white, false);
            else graphics.drawRect(arr_iPosX1[i], 0, arr_iPosX2[i]-arr_iPosX1[i], arr_iPosY1[1]-1);
            final String strText = (i > iOldSpacing+1 ? "*" : "")+i;
            iOldSpacing = i;
            graphics.drawString(strText, (arr_iPosX2[i]+arr_iPosX1[i]-graphics.getFontMetrics().stringWidth(strText))/2, iMiddleY);
          }
      }
    }
  } // end of drawRuler


  /**
   * Places every arrow again; needed after scrolling or a new layout, because arrow points depend
   * on cell edges and on the scroll offset.
   */
  private void placeComponents() {
    for (int i=0; i<ktmModel.countArrows(); i++)
      moveSingleArrow(ktmModel.getArrowWithIndex(i));
  } // end of placeComponents

} // end of class KViewOfTable
