package ag.kern.table;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Table model with heading rows and columns, cells and arrows between cells.
 */
public final class KDefaultTableModel {

  /**
   * Name of the XML element of the model.
   */
  public static final String XMLELEMENT = "TableModel";

  /**
   * Attribute names used in the properties and in the XML export.
   */
  private static final String HEADS = "columntexts",HEADROWS = "rowtexts",
      DEVIDE = "devidedhead",COLOR = "color",CELLCOLOR = "cellcolor",
      COLUMNCOLOR = "columncolor",ROWCOLOR = "rowcolor",FIXHEADS = "fixheads",
      TOOLTIP = "showtooltiptext",LEVEL_3D = "level3D";

  private boolean bCreateArrow,bHeadDevided,bFixHeads,bShowToolTipText;

  private Color colHeader,colCellColor,colColumnColor,colRowColor;

  private String[] arr_sHeadColumnStrings,arr_sHeadRowStrings;

  private KComArrow[] arr_comArrows;

  private K1FixColumn[] arr_fixColumns;

  private K1FixRow[] arr_fixRows;

  private transient int iArrowCount,iLastColumn,iLastRow;

  private byte by3DLevel;

  /**
   * Parses a hexadecimal RGB value such as "FF0000" (red). Null or blank input gives null; an
   * unparsable value is logged and also gives null.
   */
  private Color parseColor(final String s) {
    Color col=null;
    String s1=s==null ? "" : s.trim();
    if (s1.length()>0)
      try {
        col=new Color(Integer.parseInt(s1,16));
      } catch (NumberFormatException ex) {
        SingletonLogger.getLogger().printStackTrace(ex,SingletonLogger.LEVEL_ERROR);
      }
    return col;
  }
  /**
   * Returns the bCreateArrow.
   *
   * @return the boolean value of bCreateArrow
   */
  public boolean isCreateArrow() {
      return bCreateArrow;
  }

  /**
   * Sets the boolean value of bCreateArrow.
   *
   * @param _bCreateArrow the new boolean value of bCreateArrow
   */
  public void setCreateArrow(final boolean _bCreateArrow) {
      bCreateArrow=_bCreateArrow;
  }

  /**
   * Returns the bFixHeads.
   *
   * @return the boolean value of bFixHeads
   */
  public boolean hasFixHeads() {
      return bFixHeads;
  }

  /**
   * Sets the boolean value of bFixHeads.
   *
   * @param _bFixHeads the new boolean value of bFixHeads
   */
  public void setFixHeads(final boolean _bFixHeads) {
      bFixHeads=_bFixHeads;
  }

  /**
   * Returns the bShowToolTipText.
   *
   * @return the boolean value of bShowToolTipText
   */
  public boolean isShowToolTipText() {
      return bShowToolTipText;
  }

  /**
   * Sets the boolean value of bShowToolTipText.
   *
   * @param _bShowToolTipText the new boolean value of bShowToolTipText
   */
  public void setShowToolTipText(final boolean _bShowToolTipText) {
      bShowToolTipText=_bShowToolTipText;
  }

  /**
   * Returns the by3DLevel.
   *
   * @return the by3DLevel
   */
  public byte get3DLevel() {
    return by3DLevel;
  }

  /**
   * Sets the by3DLevel.
   *
   * @param _by3DLevel between 0 and 20 to set the 3D-Level
   */
  public void set3DLevel(final byte _by3DLevel) {
    // Values outside 0..20 are ignored, so the previous level stays in place.
    if (_by3DLevel>=0 && _by3DLevel<=20)
      by3DLevel=_by3DLevel;
  }

  /**
   * Returns the colCellColor.
   *
   * @return the colCellColor
   */
  public Color getCellColor() {
    return colCellColor;
  }

  /**
   * Returns the colColumnColor.
   *
   * @return the colColumnColor
   */
  public Color getColumnColor() {
    return colColumnColor;
  }

  /**
   * Returns the colRowColor.
   *
   * @return the colRowColor
   */
  public Color getRowColor() {
    return colRowColor;
  }

  /**
   * Sets the three colors.
   *
   * @param _colRowColor as color for the heading rows
   * @param _colColumnColor as color for the heading columns
   * @param _colCellColor as color for the other cells
   */
  public void setTableColors(final Color _colRowColor,final Color _colColumnColor,final Color _colCellColor) {
    // A null argument leaves that color unchanged, so single colors can be set by passing null for
    // the others.
    if (_colRowColor!=null)
      colRowColor=_colRowColor;
    if (_colColumnColor!=null)
      colColumnColor=_colColumnColor;
    if (_colCellColor!=null)
      colCellColor=_colCellColor;
  }

  /**
   * Constructor of <code>KDefaultTableModel</code>.
   * Creates a model out of old data with more columns.
   * @param _iRows as number of old added rows
   * @param _iColumns as number of old added columns
   * @param _arr_HeadRowStrings as Strings for heading rows
   * @param _arr_HeadColumnStrings as Strings for heading columns
   */
  public KDefaultTableModel(final int _iRows,final int _iColumns,final String[] _arr_HeadRowStrings,final String[] _arr_HeadColumnStrings) {
    bFixHeads=false;
    bShowToolTipText=true;
    by3DLevel=2;
    colCellColor=new Color(240,240,240);
    colColumnColor=new Color(170,190,255);
    colRowColor=new Color(200,210,255);
    // Heading columns and rows are counted on top of the given ones: 2 heading texts and _iColumns
    // 3 give 5 column objects.
    final int iColumns=(_arr_HeadColumnStrings==null ? 0 : _arr_HeadColumnStrings.length)+_iColumns;
    final int iRows=(_arr_HeadRowStrings==null ? 0 : _arr_HeadRowStrings.length)+_iRows;
    final int iLengthHeadStrings=_arr_HeadRowStrings==null ? 0 : _arr_HeadRowStrings.length;
    final int iLength=_arr_HeadColumnStrings==null ? 0 : _arr_HeadColumnStrings.length;
    arr_sHeadRowStrings=new String[iLengthHeadStrings];
    for (int _i=0;_i<iLengthHeadStrings;_i++)
      arr_sHeadRowStrings[_i]=KConversion.valueOf(_arr_HeadRowStrings[_i]);
    arr_sHeadColumnStrings=new String[iLength];
    for (int _i=0;_i<iLength;_i++)
      arr_sHeadColumnStrings[_i]=KConversion.valueOf(_arr_HeadColumnStrings[_i]);
    bHeadDevided=true;
    colHeader=new Color(0,255,0);
    arr_fixColumns=new K1FixColumn[iColumns];
    arr_fixRows=new K1FixRow[iRows];
    arr_comArrows=new KComArrow[0];
    iArrowCount=0;
    iLastColumn=0;
    iLastRow=0;
    for (int _i=0;_i<iRows;_i++) {
      // Keys start at 1 and match the first positions. iLastRow keeps the highest key issued, so
      // later addRow calls create unique keys.
      iLastRow++;
      final K1FixRow row=new K1FixRow(iLastRow);
      arr_fixRows[_i]=row;
    }
    for (int _i=0;_i<iColumns;_i++) {
      iLastColumn++;
      final K1FixColumn col=new K1FixColumn(iLastColumn);
      arr_fixColumns[_i]=col;
    }
  }

  /**
   * Constructor of <code>KDefaultTableModel</code>.
   * Creates a model from the given properties.
   * @param environment as Properties to read the settings from
   */
  public KDefaultTableModel(final Properties environment) {
    // Starts with no rows, columns or arrows. The key counters stay at 0, so rows and columns
    // added later get keys from 1.
    arr_fixColumns=new K1FixColumn[0];
    arr_fixRows=new K1FixRow[0];
    arr_comArrows=new KComArrow[0];
    bFixHeads=KConversion.parseBoolean(environment.getProperty(FIXHEADS));
    bShowToolTipText=KConversion.parseBoolean(environment.getProperty(TOOLTIP));
    // Negative values become 0.
    by3DLevel=(byte)Math.max(0,KConversion.parseInt(environment.getProperty(LEVEL_3D)));
    colCellColor=parseColor(environment.getProperty(CELLCOLOR));
    colColumnColor=parseColor(environment.getProperty(COLUMNCOLOR));
    colRowColor=parseColor(environment.getProperty(ROWCOLOR));
    bHeadDevided=KConversion.parseBoolean(environment.getProperty(DEVIDE));
    // The header color stays null if the property is missing or invalid, and toXML then omits it.
    final String color=environment.getProperty(COLOR);
    if (!KConversion.isEmptyString(color))
      try {
        colHeader=new Color(Integer.parseInt(color,16));
      } catch (NumberFormatException ex) {
        SingletonLogger.getLogger().printStackTrace(ex,SingletonLogger.LEVEL_ERROR);
      }
    // Both heading properties must be present, because StringTokenizer rejects null. Empty entries
    // are dropped: "A,,B" gives two texts.
    StringTokenizer tok=new StringTokenizer(environment.getProperty(HEADS),",");
    int i;
    arr_sHeadColumnStrings=new String[tok.countTokens()];
    i=0;
    while (tok.hasMoreTokens())
      arr_sHeadColumnStrings[i++]=tok.nextToken();
    tok=new StringTokenizer(environment.getProperty(HEADROWS),",");
    i=0;
    arr_sHeadRowStrings=new String[tok.countTokens()];
    while (tok.hasMoreTokens())
      arr_sHeadRowStrings[i++]=tok.nextToken();
  }

  /**
   * Returns the bHeadDevided.
   *
   * @return the boolean value of bHeadDevided
   */
  public boolean isHeadDevided() {
      return bHeadDevided;
  }

  /**
   * Sets the boolean value of bHeadDevided.
   *
   * @param _bHeadDevided the new boolean value of bHeadDevided
   */
  public void setHeadDevided(final boolean _bHeadDevided) {
      bHeadDevided=_bHeadDevided;
  }

  /**
   * Sets the colHead.
   *
   * @param _colHeader the new Color value of colHeader
   */
  public void setHeadColor(final Color _colHeader) {
    colHeader=_colHeader;
  }

  /**
   * Returns the colHead.
   *
   * @return the Color value of colHeader
   */
  public Color getHeadColor() {
      return colHeader;
  }

  /**
   * Returns the iHeadColumns.
   *
   * @return the integer number of head columns to display.
   */
  public int getHeadColumns() {
      return arr_sHeadColumnStrings==null ? 0 : arr_sHeadColumnStrings.length;
  }

  /**
   * Returns the String of a column.
   *
   * @param _iColumnNumber as integer number of column
   * @return the String of a column.
   */
  public String getHeadColumnText(final int _iColumnNumber) {
    // Numbers are one-based: text 1 is at index 0.
    return arr_sHeadColumnStrings[_iColumnNumber-1];
  }

  /**
   * Returns the iHeadRows.
   *
   * @return the integer number of head rows to display.
   */
  public int getHeadRows() {
      return arr_sHeadRowStrings==null ? 0 : arr_sHeadRowStrings.length;
  }

  /**
   * Returns the String of a row.
   *
   * @param _iRowNumber as integer number of row
   * @return the String of a row.
   */
  public String getHeadRowText(final int _iRowNumber) {
    return arr_sHeadRowStrings[_iRowNumber-1];
  }

  /**
   * Adds a simple arrow.
   *
   * @param _iFromRow as integer number of row for arrow to start at
   * @param _iFromColumn as integer number of column for arrow to start at
   * @param _iToRow as integer number of row for arrow to end at
   * @param _iToColumn as integer number of column for arrow to end at
   * @return the new KComArrow out of these values.
   */
  public KComArrow addArrow(final int _iFromRow,final int _iFromColumn,final int _iToRow,final int _iToColumn) {
    // Numbers are converted to keys, so the arrow stays attached to the same rows and columns
    // after insertions or reordering. Out-of-range numbers throw.
    final KComArrow arrow=new KComArrow(getRowWithNumber(_iFromRow).getKey(),getColumnWithNumber(_iFromColumn).getKey(),
        getRowWithNumber(_iToRow).getKey(),getColumnWithNumber(_iToColumn).getKey());
    addArrow(arrow);
    arrow.getComponent().setEnabled(true);
    return arrow;
  }

  /**
   * Get the total number of arrows in the model.
   *
   * @return the number of arrows
   */
  public int countArrows() {
    return iArrowCount;
  }

  /**
   * Deletes the given arrows.
   *
   * @param _arrow as the KComArrow to delete
   * @return true if the arrow was deleted
   */
  public boolean deleteArrow(final KComArrow _arrow) {
    boolean found=false;
    // A null arrow skips the loop and returns false.
    final int iCount=_arrow==null ? 0 : countArrows();
    for (int _i=0;_i<iCount;_i++) {
      found=arr_comArrows[_i].equals(_arrow);
      if (found) {
        // Shifts the later entries left by one. With 5 arrows and a match at index 1, three
        // entries move. The freed last slot is then cleared.
        System.arraycopy(arr_comArrows,_i+1,arr_comArrows,_i,iCount-_i-1);
        iArrowCount--;
        arr_comArrows[iArrowCount]=null;
        break;
      }
    }
    return found;
  }

  /**
   * Get a arrow at a given index.
   *
   * @param _iIndex
   *          the array index
   * @return the KComArrow object
   */
  public KComArrow getArrowWithIndex(final int _iIndex) {
    // Slots at or beyond countArrows() are spare capacity, so out-of-range indexes return null
    // instead of throwing.
    return (_iIndex<0 || _iIndex>=countArrows()) ? null : arr_comArrows[_iIndex];
  }

  /**
   * Gets the arrow of the numbered cells.
   *
   * @param iFromRow number of the start row.
   * @param iFromColumn number of the start column.
   * @param iToRow number of the end row.
   * @param iToColumn number of the end column.
   * @return Arrow or null
   */
  public KComArrow getArrowWithNumbers(final int iFromRow,final int iFromColumn,final int iToRow,final int iToColumn) {
    final int iFromRowKey=getRowWithNumber(iFromRow).getKey();
    final int iFromColumnKey=getColumnWithNumber(iFromColumn).getKey();
    final int iToRowKey=getRowWithNumber(iToRow).getKey();
    final int iToColumnKey=getColumnWithNumber(iToColumn).getKey();
    KComArrow resultArrow=null;
    // Only the first arrow with all four keys equal is returned.
    for (int _i=0,_iCount=countArrows();_i<_iCount;_i++) {
      final KComArrow arrow=arr_comArrows[_i];
      if (arrow.getFromRowKey()==iFromRowKey && arrow.getFromColumnKey()==iFromColumnKey && arrow.getToRowKey()==iToRowKey && arrow.getToColumnKey()==iToColumnKey) {
        resultArrow=arrow;
        break;
      }
    }
    return resultArrow;
  }

  /**
   * Checks if the given arrow is visible.
   * @param arrow KComArrow to be checked.
   * @return
   *  true if the arrow is visible and all its rows and columns exist.
   */
  public boolean isArrowVisible(final KComArrow arrow) {
    if (arrow!=null) {
      boolean visible=true;
      final int rows=countRows();
      final int columns=countColumns();
      // counts the found row and column keys of the arrow, four in total
      int count=0;
      // Both checks run for each row, so an arrow starting and ending in the same row counts that
      // row twice. The scan stops once both row keys are found.
      for (int _i=0;_i<rows && count!=2;_i++) {
        final K1Fix inf=arr_fixRows[_i];
        if (inf.getKey()==arrow.getFromRowKey()) {
          visible&=inf.isVisible();
          count++;
        }
        if (inf.getKey()==arrow.getToRowKey()) {
          visible&=inf.isVisible();
          count++;
        }
      }
      for (int _i=0;_i<columns && count!=4;_i++) {
        final K1Fix inf=arr_fixColumns[_i];
        if (inf.getKey()==arrow.getFromColumnKey()) {
          visible&=inf.isVisible();
          count++;
        }
        if (inf.getKey()==arrow.getToColumnKey()) {
          visible&=inf.isVisible();
          count++;
        }
      }
      // A count below 4 means a row or column of the arrow no longer exists, for example after
      // deleteRow, and the arrow counts as invisible.
      return visible & count==4;
    }
    return false;
  }

  /**
   * Search the connected cells.
   * @param _bIsRow as row or column mode.
   * @param _iRow number of row of the cell
   * @param _iColumn number of column of the cell
   * @return the minimal and maximal row or column value at the value of the cell.
   */
  public int[] checkConnectedCells(final boolean _bIsRow,final int _iRow,final int _iColumn) {
    // Finds the run of neighbouring cells with the same left text along the row or column
    // direction. Hidden rows or columns are skipped without ending the run. A visible one that is
    // not temp-visible, or has a different or missing text, ends it. Example: rows 3 to 5 share
    // "A", so calling with row 4 returns {3,5}. A cell without left text returns {start,start}.
    K1FixColumn col=getColumnWithNumber(_iColumn);
    K1FixRow row=getRowWithNumber(_iRow);
    final KCell cellstart=getCell(_iRow,_iColumn);
    final int min=0,max=1;
    int step=0;
    int head=0;
    int start=_bIsRow ? _iRow : _iColumn;
    final int[] minmax={
        start,start};
    if (cellstart!=null && cellstart.getTextLeft()!=null) {
      step=-1;
      final String sStart=cellstart.getTextLeft();
      if (_bIsRow) {
        // A body cell in a heading column only scans upwards to the last heading row, so body runs
        // never merge with the heading area.
        if (_iColumn<=getHeadColumns() && _iRow>getHeadRows())
          head=getHeadRows();
      }
      else if (_iRow<=getHeadRows() && _iColumn>getHeadColumns())
        head=getHeadColumns();
      for (int iBound=min;iBound<=max;iBound++) {
        int last=start;
        start+=step;
        // head is the exclusive bound: 0 or the heading count in the backward pass, and count+1 in
        // the forward pass, so the first and last rows are included.
        while (start!=head) {
          if (_bIsRow)
            row=getRowWithNumber(start);
          else
            col=getColumnWithNumber(start);
          if ((_bIsRow ? row.isVisible() : col.isVisible())) {
            final KCell pos=row.getCellWithKey(col.getKey());
            if (pos!=null && pos.getTextLeft()!=null) {
              if ((_bIsRow ? row.isTempVisible() : col.isTempVisible())) {
                if (sStart.equals(pos.getTextLeft()))
                  last=start;
                else
                  break;
              }
              else
                break;
            }
            else
              break;
          }
          start+=step;
        }
        minmax[iBound]=last;
        // Switches to the forward pass from the original cell. The first pass's result is already
        // stored in minmax[0].
        head=_bIsRow ? countRows()+1 : countColumns()+1;
        step=1;
        start=_bIsRow ? _iRow : _iColumn;
      }
    }
    return minmax;
  }

  /**
   * Returns the KCell of the given row and column.
   * @param _iRowNumber
   * @param _iColumnNumber
   * @return KCell of the given row and column.
   */
  public KCell getCell(final int _iRowNumber,final int _iColumnNumber) {
    // Throws for numbers outside 1..count. The returned cell may be null, as checkConnectedCells
    // expects.
    return getRowWithNumber(_iRowNumber).getCellWithKey(getColumnWithNumber(_iColumnNumber).getKey());
  }

  /**
   * Returns the cell color.
   * @param cell as KCell to get color from
   * @param _iRowNumber of the cell
   * @param _iColumnNumber of the cell
   * @return the Color of the cell.
   */
  public Color getCellColor(final KCell cell,final int _iRowNumber,final int _iColumnNumber) {
    // Heading columns take priority. With one heading row and column, (1,1) and (2,1) get
    // colRowColor, (1,2) gets colColumnColor and (2,2) gets colCellColor.
    return _iColumnNumber<=getHeadColumns() ? colRowColor : (_iRowNumber<=getHeadRows() ? colColumnColor : colCellColor);
  }

  /**
   * Get the total number of visible rows in the model.
   * @return
   *  the number of visible rows.
   */
  public int getCountOfVisibleRows() {
    int iCount=0;
    for (int _i=0,_iCount=countRows();_i<_iCount;_i++) {
      if (arr_fixRows[_i].isVisible())
        iCount++;
    }
    return iCount;
  }

  /**
   * Get the total number of visible columns in the model.
   * @return
   *  the number of visible columns.
   */
  public int getCountOfVisibleColumns() {
    int iCount=0;
    for (int _i=0,_iCount=countColumns();_i<_iCount;_i++) {
      if (arr_fixColumns[_i].isVisible())
        iCount++;
    }
    return iCount;
  }

  /**
   * Get a newly created column at the given position which is added to the model.
   *
   * @param _iPosition the position at which the column will be inserted.
   *   All values from <code>1</code> to <code>countColumns()+1</code> are possible.
   * @return the newly created column object
   */
  public K1FixColumn addColumn(final int _iPosition) {
    // The counter only grows, so keys of deleted columns are never reused.
    iLastColumn++;
    final K1FixColumn column=new K1FixColumn(iLastColumn);
    addColumn(column,_iPosition);
    return column;
  }

  /**
   * Get the total number of columns in the model.
   *
   * @return the number of columns
   */
  public int countColumns() {
    return arr_fixColumns.length;
  }

  /**
   * Get the column with the given number.
   *
   * @param _iColumn
   *          one-based column number.
   * @return the column with the given number. Not <code>null</code>
   * @exception ArrayIndexOutOfBoundsException if number is less than <code>1</code> or greater than
   *  <code>countColumns()</code>.
   */
  public K1FixColumn getColumnWithNumber(final int _iColumn) {
    return arr_fixColumns[_iColumn-1];
  }

  /**
   * Compute the width in model columns of all visible columns.
   *
   * @return the width in model columns.
   */
  public int getColumnWidthSum() {
    // Hidden columns add nothing. Visible ones add their scale factor rather than 1.
    int sum=0;
    for (int _i=0,_iCount=countColumns();_i<_iCount;_i++) {
      final K1FixColumn column=arr_fixColumns[_i];
      if (column.isVisible())
        sum+=column.getScaleFactor();
    }
    return sum;
  }

  /**
   * Readjust with the values of this array.
   */
  public void readjustColumns(final int[] _arr_iNewColumns) {
    // The array lists one-based old positions in the new order: {3,1,2} moves the third column to
    // the front. Positions left out drop their columns. A repeated position puts the same object
    // twice. Null gives no columns.
    final int iLength=_arr_iNewColumns==null ? 0 : _arr_iNewColumns.length;
    final K1FixColumn[] newInfs=new K1FixColumn[iLength];
    for (int _i=0;_i<iLength;_i++)
      newInfs[_i]=arr_fixColumns[_arr_iNewColumns[_i]-1];
    arr_fixColumns=newInfs;
  }

  /**
   * Get a newly created row at the given position which is added to the model.
   *
   * @param _iPosition the position at which the row will be inserted.
   *   All values from <code>1</code> to <code>countRows()+1</code> are possible.
   * @return the newly created row object
   */
  public K1FixRow addRow(final int _iPosition) {
    iLastRow++;
    final K1FixRow row=new K1FixRow(iLastRow);
    addRow(row,_iPosition);
    return row;
  }

  /**
   * Get the total number of rows in the model.
   *
   * @return the number of rows
   */
  public int countRows() {
    return arr_fixRows.length;
  }

  /**
   * Get the row with the given number.
   *
   * @param _iRow
   *          one-based row number.
   * @return the row with the given number. Not <code>null</code>
   * @exception ArrayIndexOutOfBoundsException if number is less than <code>1</code> or greater than
   *  <code>countRows()</code>.
   */
  public K1FixRow getRowWithNumber(final int _iRow) {
    return arr_fixRows[_iRow-1];
  }

  /**
   * Compute the height in model rows of all visible rows.
   *
   * @return the height in model rows.
   */
  public int getRowHeightSum() {
    int sum=0;
    for (int _i=0,_iCount=countRows();_i<_iCount;_i++) {
      final K1FixRow row=arr_fixRows[_i];
      if (row.isVisible())
        sum+=row.getScaleFactor();
    }
    return sum;
  }

  /**
   * Readjust with the values of this array.
   */
  public void readjustRows(final int[] _arr_iNewRows) {
    final int iLength=_arr_iNewRows==null ? 0 : _arr_iNewRows.length;
    final K1FixRow[] newInfs=new K1FixRow[iLength];
    for (int _i=0;_i<iLength;_i++)
      newInfs[_i]=arr_fixRows[_arr_iNewRows[_i]-1];
    arr_fixRows=newInfs;
  }

  /**
   * Exports KTableModel in XML-Data to printwriter.
   * @param out as PrintWriter to write XML-data to.
   */
  public void toXML(final PrintWriter out) {
    // Before writing, cells and arrows get their current one-based numbers, because the XML refers
    // to positions, not keys. A key that is no longer present becomes 0.
    for (int _i=0,iMaxRows=countRows(),iMaxColumns=countColumns();_i<iMaxRows;_i++) {
      final K1FixRow inf=arr_fixRows[_i];
      for (int _u=0;_u<iMaxColumns;_u++) {
        final K1FixColumn col=arr_fixColumns[_u];
        final KCell pos=inf.getCellWithKey(col.getKey());
        if (pos!=null)
          pos.setRealNumbers(_u+1);
      }
    }
    for (int _i=0,_u=countArrows();_i<_u;_i++) {
      final KComArrow arrow=arr_comArrows[_i];
      arrow.setRealNumbers(getNumberOfRowWithKey(arrow.getFromRowKey()),getNumberOfColumnWithKey(arrow.getFromColumnKey()),getNumberOfRowWithKey(arrow.getToRowKey()),
          getNumberOfColumnWithKey(arrow.getToColumnKey()));
    }
    out.print('<');
    out.print(XMLELEMENT);
    // Flags are written only when true, so a reader must treat a missing flag as false.
    if (bHeadDevided) {
      out.print(" ");
      out.print(DEVIDE);
      out.print("=\"");
      out.print(bHeadDevided);
      out.print('\"');
    }
    if (colHeader!=null) {
      out.print(" ");
      out.print(COLOR);
      out.print("=\"");
      out.print(KConversion.getHTMLColor(colHeader.getRGB()));
      out.print('\"');
    }
    out.print(" ");
    out.print(HEADS);
    out.print("=\"");
    // _u is reused by the loops below.
    int _u=0;
    for (int _i=0,iMax=getHeadColumns();_i<iMax;_i++) {
      if (_i>0)
        out.print(',');
      out.print(KConversion.replaceChars(arr_sHeadColumnStrings[_i]));
    }
    out.print("\" ");
    out.print(HEADROWS);
    out.print("=\"");
    for (int _i=0,iMax=getHeadRows();_i<iMax;_i++) {
      if (_i>0)
        out.print(',');
      out.print(KConversion.replaceChars(arr_sHeadRowStrings[_i]));
    }
    out.print("\" ");
    out.print(LEVEL_3D);
    out.print("=\"");
    out.print(by3DLevel);
    if (bFixHeads) {
      out.print("\" ");
      out.print(FIXHEADS);
      out.print("=\"");
      out.print(bFixHeads);
    }
    if (bShowToolTipText) {
      out.print("\" ");
      out.print(TOOLTIP);
      out.print("=\"");
      out.print(bShowToolTipText);
    }
    out.print("\" ");
    out.print(CELLCOLOR);
    out.print("=\"");
    out.print(KConversion.getHTMLColor(colCellColor.getRGB()));
    out.print("\" ");
    out.print(COLUMNCOLOR);
    out.print("=\"");
    out.print(KConversion.getHTMLColor(colColumnColor.getRGB()));
    out.print("\" ");
    out.print(ROWCOLOR);
    out.print("=\"");
    out.print(KConversion.getHTMLColor(colRowColor.getRGB()));
    out.println("\">");
    int iMax=countColumns();
    // Columns are written before rows and arrows, each with its current one-based number.
    for (_u=0;_u<iMax;_u++) {
      final K1FixColumn col=arr_fixColumns[_u];
      col.toXML(out,_u+1);
    }
    iMax=countRows();
    for (_u=0;_u<iMax;_u++) {
      final K1FixRow inf=arr_fixRows[_u];
      inf.toXML(out , _u+1);
    }
    for (_u=0,iMax=countArrows();_u<iMax;_u++) {
      final KComArrow arrow=arr_comArrows[_u];
      arrow.toXML(out);
    }
    out.print("</");
    out.print(XMLELEMENT);
    out.println('>');
  }

  /**
   * Add a KComArrow to the Model. Array will be enlarged if too small.
   * @param _arrow as KComArrow to be added.
   */
  public void addArrow(final KComArrow _arrow) {
    // A null arrow is ignored. The first add allocates 10 slots. A full array doubles, so the 11th
    // arrow grows it from 10 to 20.
    if (_arrow!=null) {
      final int iLength=arr_comArrows==null ? 0 : arr_comArrows.length;
      if (iLength==0)
        arr_comArrows=new KComArrow[10];
      else if (iArrowCount>iLength-1) {
        final KComArrow newRegistry[]=new KComArrow[Math.max(10,iLength*2)];
        System.arraycopy(arr_comArrows,0,newRegistry,0,iLength);
        arr_comArrows=newRegistry;
      }
      arr_comArrows[iArrowCount++]=_arrow;
    }
  }

  /**
   * Add a KCFixColumn to the Model.
   * @param _columnInf as KFixColumn to be added.
   * @param _iIndex as Index where to add KFixColumn to.
   */
  public void addColumn(final K1FixColumn _columnInf,final int _iIndex) {
    final int iLength=countColumns();
    // A null column or an index outside 1..count+1 is ignored. Example: 3 columns and index 2 give
    // 4 entries, with old entries 2 and 3 moved to positions 3 and 4.
    if (_columnInf!=null && _iIndex>0 && _iIndex<=iLength+1) {
      final int iPosition=_iIndex-1;
      final K1FixColumn newRegistry[]=new K1FixColumn[iLength+1];
      System.arraycopy(arr_fixColumns,0,newRegistry,0,iPosition);
      System.arraycopy(arr_fixColumns,iPosition,newRegistry,iPosition+1,iLength-iPosition);
      newRegistry[iPosition]=_columnInf;
      arr_fixColumns=newRegistry;
    }
  }

  /**
   * Add a KFixRow to the Model.
   * @param _rowInf as KFixRow to be added.
   * @param _iIndex as Index where to add KFixRow to.
   */
  public void addRow(final K1FixRow _rowInf,final int _iIndex) {
    final int iLength=countRows();
    if (_rowInf!=null && _iIndex>0 && _iIndex<=iLength+1) {
      final int iPosition=_iIndex-1;
      final K1FixRow newRegistry[]=new K1FixRow[iLength+1];
      System.arraycopy(arr_fixRows,0,newRegistry,0,iPosition);
      System.arraycopy(arr_fixRows,iPosition,newRegistry,iPosition+1,iLength-iPosition);
      newRegistry[iPosition]=_rowInf;
      arr_fixRows=newRegistry;
    }
  }

  /**
   * Deletes the given KFixColumn. Nothing happens if it is not found.
   */
  void deleteColumn(final K1FixColumn _inf) {
    // Removes only the first equal entry. Arrows keep the deleted key and from then on count as
    // invisible in isArrowVisible.
    for (int _i=0,iLength=countColumns();_i<iLength;_i++)
      if (arr_fixColumns[_i].equals(_inf)) {
        final K1FixColumn[] temp=new K1FixColumn[iLength-1];
        System.arraycopy(arr_fixColumns,0,temp,0,_i);
        System.arraycopy(arr_fixColumns,_i+1,temp,_i,iLength-_i-1);
        arr_fixColumns=temp;
        break;
      }
  }

  /**
   * Deletes the given KFixRow. Nothing happens if it is not found.
   */
  void deleteRow(final K1FixRow _inf) {
    for (int _i=0,iLength=countRows();_i<iLength;_i++)
      if (arr_fixRows[_i].equals(_inf)) {
        final K1FixRow[] temp=new K1FixRow[iLength-1];
        System.arraycopy(arr_fixRows,0,temp,0,_i);
        System.arraycopy(arr_fixRows,_i+1,temp,_i,iLength-_i-1);
        arr_fixRows=temp;
        break;
      }
  }

  /**
   * Get the number of the Column by the key.
   * @param _key
   * @return 0 or the right Column number
   */
  int getNumberOfColumnWithKey(final int _key) {
    // 0 means not found, since valid numbers start at 1.
    int iReturn=0;
    for (int _i=0,iCount=countColumns();_i<iCount;_i++)
      if (arr_fixColumns[_i].getKey()==_key) {
        iReturn=_i+1;
        break;
      }
    return iReturn;
  }

  /**
   * Get the number of the Row by the key.
   * @param _key
   * @return 0 or the right row number
   */
  int getNumberOfRowWithKey(final int _key) {
    int iReturn=0;
    for (int _i=0,iCount=countRows();_i<iCount;_i++)
      if (arr_fixRows[_i].getKey()==_key) {
        iReturn=_i+1;
        break;
      }
    return iReturn;
  }

}
