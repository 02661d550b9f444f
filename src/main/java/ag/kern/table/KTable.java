/*
 * A Swing component with absolute layout that joins a table model, a view that computes component
 * bounds, and an internal listener that handles input, focus and scrolling. Public methods change
 * the model (cells, rows, columns, arrows, colours, visibility) and then call redraw, which
 * recomputes the visible bounds from the current size and paints at once. paint recomputes the
 * same bounds only when the size changed or the view reports it is not adapted to the model. Arrow
 * components are kept in arr_comFocus in insertion order, and focus traversal between them and the
 * table follows that order. drawToGraphicalContext renders the whole table into any Graphics, for
 * printing, without leaving the current selection in the output.
 */
package ag.kern.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * The class <code>KTable</code> implements the interface <code>ITable</code>
 * as a swing component. The table data is held by
 * <code>KDefaultTableModel</code>, the presentation is prepared by
 * <code>KViewOfTable</code> and the events of the table and its internal
 * components are processed by <code>KInternalTableListener</code>.
 */
public final class KTable extends JComponent implements ITable {
	// width and height at the last calculation of the visible bounds
	//////////////////////////////////////////////////////////////////////////////
	private int							iLastHeight;
	/**
	 * Size used at the last bounds calculation; both stay zero until redraw or paint runs with a
	 * positive size, and setActiveCell only scrolls once they are positive.
	 */
	private int							iLastWidth;

	/** The event listener of internal components. */
	private KInternalTableListener		lisInternal;
	/** The view of the table. */
	private KViewOfTable				ktvTable;
	/** The array of currently accessible components. */
	private Component					arr_comFocus[];
	/** The table model. */
	private KDefaultTableModel			ktmModel;
	/** The interface for focus control within an application. */
	private IFocusManager				manFocus;

	/**
	 * Constructs a {@link KTable} with the given numbers of rows and columns
	 * and the given head names.
	 * 
	 * @param iRows
	 *        number of rows
	 * @param iCols
	 *        number of columns
	 * @param arr_strColumnHead
	 *        names of the table columns
	 * @param arr_strRowHead
	 *        names of the table rows
	 */
	public KTable(
			final int iRows,
			final int iCols,
			final String arr_strColumnHead[],
			final String arr_strRowHead[]) {
		// The model is built first because the view and the listener both take it, and the
		// listener also takes the view.
		super();

		// initialize table data model
		///////////////////////////////////////////////////////////////////////////////
		ktmModel = new KDefaultTableModel(iRows, iCols, arr_strColumnHead, arr_strRowHead);

		// initialize table view (GUI)
		///////////////////////////////////////////////////////////////////////////////
		ktvTable = new KViewOfTable(this.ktmModel);
		this.manFocus = null;

		// initialize internal event listeners and controls
		///////////////////////////////////////////////////////////////////////////////
		this.lisInternal = new KInternalTableListener(this, this.ktvTable, this.ktmModel);

		// initialize array of active Components
		///////////////////////////////////////////////////////////////////////////////
		this.arr_comFocus = new Component[0];

		// add internal components
		///////////////////////////////////////////////////////////////////////////////
		int iLastComponent = (ktmModel.hasFixHeads() ? 3 : 0) + 1;
		// Adds 4 view components when the model has fixed heads, else 1. The post-decrement visits
		// indices 3, 2, 1, 0 (or just 0), each appended at the end, so view component 0 ends at
		// the highest container index and is drawn first, under the others, since Swing draws
		// lower container indices on top.
		while (iLastComponent-- > 0) {
			super.add(this.ktvTable.getComponent((byte) iLastComponent), super.getComponentCount());
		}

		// add event listeners
		///////////////////////////////////////////////////////////////////////////////
		super.addKeyListener(this.lisInternal);
		// The table receives keyboard, mouse, motion and wheel events; arrow components added
		// later get key, mouse and motion listeners only.
		super.addMouseListener(this.lisInternal);
		super.addMouseMotionListener(this.lisInternal);
		super.addMouseWheelListener(this.lisInternal);

		// components are positioned absolutely
		///////////////////////////////////////////////////////////////////////////////
		super.setLayout(null);
	}

	// interface <code>ITable</code>
	// ///////////////////////////////////////////////////////////////////////////////
	@Override
	public Container getComponent() {
		// The table is its own container.
		return this;
	}

	/**
	 * With no manager set, getNextFocusableComponent returns null.
	 */
	public void setFocusManager(final IFocusManager manFocus) {
		this.manFocus = manFocus;
	}

	@Override
	public Component getNextFocusableComponent(final boolean bforward) {
		return this.manFocus == null ? null : this.manFocus.getNextFocusableComponent(bforward);
	}

	/**
	 * Any highlighted arrow is switched off and cleared from the listener first, so only the cell
	 * stays selected. The cell is then changed through the listener rather than the view. Unlike
	 * setActiveCell, no visibility check, event or redraw happens here.
	 */
	public void activateCellAtPosition(final int iRow, final int iCol) {
		// is any arrow active currently?
		///////////////////////////////////////////////////////////////////////////////
		KComArrow kcaActive = this.lisInternal.getActiveObject();
		if (kcaActive != null) {
			// deactivate and delete arrow
			///////////////////////////////////////////////////////////////////////////

			kcaActive.getComponent().setActivated(false, false, kcaActive.getColor());
			this.lisInternal.setActualObject(null);
		}
		// switch cell
		///////////////////////////////////////////////////////////////////////
		this.lisInternal.setActualCell(iRow, iCol);
		// request focus for this KTable if necessary
		///////////////////////////////////////////////////////////////////////
		this.lisInternal.focusInternalComponent(this);
	}

	public boolean isActualCellRight() {
		return this.ktvTable.isActualCellRight();
	}

	public int getActiveColumn() {
		return this.ktvTable.getActualColumn();
	}

	public int getActiveRow() {
		return this.ktvTable.getActualRow();
	}

	public int getColumnCount() {
		return this.ktmModel.countColumns();
	}

	public int getRowCount() {
		return this.ktmModel.countRows();
	}

	public KDefaultTableModel getModel() {
		return this.ktmModel;
	}

	/**
	 * The change applies only when all four colours are non-null; otherwise the call does nothing.
	 * The background colour becomes the head colour of the model.
	 */
	public void setTableColors(final Color f_ColorBackground, final Color f_ColorForeground,
			final Color f_ColorGrid, final Color f_ColorActiveCellFrame) {
		if (f_ColorBackground != null && f_ColorForeground != null && f_ColorGrid != null
				&& f_ColorActiveCellFrame != null) {
			// set colors of the table model
			///////////////////////////////////////////////////////////////////////
			this.ktmModel.setHeadColor(f_ColorBackground);
			this.ktmModel.setTableColors(f_ColorGrid, f_ColorForeground, f_ColorActiveCellFrame);
			// repaint instance
			///////////////////////////////////////////////////////////////////////
			this.redraw();
		}
	}

	/**
	 * The cell is accepted only if both its row and its column are visible; the lookups are
	 * dereferenced at once, so numbers the model does not know about are not caught here. The view
	 * is updated before the event is raised, so listeners read the new position and its right/left
	 * side.
	 */
	public boolean setActiveCell(final int iRow, final int iColumn) {
		boolean bActivated = this.ktmModel.getRowWithNumber(iRow).isVisible()
				&& this.ktmModel.getColumnWithNumber(iColumn).isVisible();

		if (bActivated) {
			this.ktvTable.setActualCell(iRow, iColumn);
			this.lisInternal.focusInternalComponent(this);

			this.lisInternal.raiseEvent(new KTableEvent(
					this, KTableEvent.TYPE_NEWCELLACTIVATED, iRow, iColumn, this.ktvTable
							.isActualCellRight()));
			this.redraw();
			// Scrolling is only attempted when the active cell is drawn and the size is already
			// known, since there is no visible area to scroll to before the first layout.
			if (this.ktvTable.isDrawActualCell() && this.iLastHeight > 0 && this.iLastWidth > 0) {
				this.lisInternal.moveToMakeActiveCellVisible();
			}
		}
		return bActivated;
	}

	public boolean isHorizontalRulerShowing() {
		return this.ktvTable.isHorizontalRulerShowing();
	}

	public void showHorizontalRuler(final boolean bShowing) {
		this.ktvTable.showHorizontalRuler(bShowing);
		this.redraw();
	}

	public boolean isVerticalRulerShowing() {
		return this.ktvTable.isVerticalRulerShowing();
	}

	public void showVerticalRuler(final int iAlignment) {
		this.ktvTable.showVerticalRuler(iAlignment);
		this.redraw();
	}

	public void setTableListener(final KTableListener lisTable) {
		this.lisInternal.setTableListener(lisTable);
	}

	/**
	 * Does nothing while the component has no positive size, so changes made before it is shown
	 * only reach the model and are laid out on the first paint.
	 */
	@Override
	public void redraw() {
		// GUI is not completely visible within this dimension
		///////////////////////////////////////////////////////////////////////////////
		final Dimension dimScreen = super.getSize();
		if (dimScreen != null && dimScreen.width > 0 && dimScreen.height > 0) {
			// maximum visible area
			///////////////////////////////////////////////////////////////////////////////
			this.iLastHeight = dimScreen.height;
			this.iLastWidth = dimScreen.width;
			// calculate (visible) bounds of components
			///////////////////////////////////////////////////////////////////////////////
			final Graphics g = super.getGraphics();
			this.ktvTable.setVisibleBounds(this.iLastWidth,
					this.iLastHeight,
					this.lisInternal.getScrollWidth(true, false),
					g);
			if (g != null) {
				g.dispose();
			}
			// switch off or draw scrollbars
			///////////////////////////////////////////////////////////////////////////////
			this.lisInternal.checkScrollbars();
			// Paints synchronously over the whole known area instead of queueing a repaint.
			super.paintImmediately(new Rectangle(0, 0, this.iLastWidth, this.iLastHeight));
		}
	}

	/**
	 * Releases the component; call it last, since the focus array, listener and view are set to
	 * null and later calls that use them fail.
	 */
	public void dispose() {
		// dereferences all focusable components
		//////////////////////////////////////////////////////////////////////////////
		int iColLen = this.arr_comFocus == null ? 0 : this.arr_comFocus.length;
		for (int iIndexCol = 0; iIndexCol < iColLen; iIndexCol++) {
			this.arr_comFocus[iIndexCol] = null;
		}
		this.arr_comFocus = null;
		// removes all contained components
		//////////////////////////////////////////////////////////////////////////////
		for (int iIndexCol = 0; iIndexCol < super.getComponentCount(); iIndexCol++) {
			final Component comFocus = super.getComponent(iIndexCol);
			comFocus.removeKeyListener(this.lisInternal);
			comFocus.removeMouseListener(this.lisInternal);
			comFocus.removeMouseMotionListener(this.lisInternal);
			if (comFocus instanceof KComponent) {
				((KComponent) comFocus).dispose();
			}
		}
		super.removeAll();
		// releases all internal objects
		//////////////////////////////////////////////////////////////////////////////
		if (this.lisInternal != null) {
			this.lisInternal.dispose();
			this.lisInternal = null;
		}
		if (this.ktvTable != null) {
			this.ktvTable.dispose();
			this.ktvTable = null;
		}
	}

	/**
	 * Paints the full table into the given context, for example a printer page; a null context
	 * does nothing.
	 */
	public void drawToGraphicalContext(final Graphics g) {
		if (g != null) {
			// get bounds
			int iWidth = this.ktvTable.getAbsoluteWidth();
			int iHeight = this.ktvTable.getAbsoluteHeight();
			// A width of zero means bounds were never calculated, so a layout for 800 by 600 is
			// computed here, the same size getTableSize reports when there is no screen graphics.
			if (iWidth == 0) {
				// bounds aren't calculated so far
				iWidth = 800;
				iHeight = 600;
				this.ktvTable.setVisibleBounds(iWidth, iHeight,
						this.lisInternal.getScrollWidth(true, false), g);
			}

			// save and reset current cell!!!
			int iActualRow = this.ktvTable.getActualRow();
			int iActualColumn = this.ktvTable.getActualColumn();
			// save active arrow !!!
			KComArrow kca = this.lisInternal.getActiveObject();

			// reset position !!!
			this.ktvTable.setActualCell(0, 0);
			if (kca != null) {
				kca.getComponent().setBackground(false, kca.getColor());
			}

			// clear
			g.setColor(super.getBackground());
			// The background only fills the computed absolute area, not the whole context.
			g.fillRect(0, 0, iWidth, iHeight);

			// draw table
			this.ktvTable.printComponent(false, g);

			// Ensures the second view pass is printed at most once, however many view children the
			// loop meets.
			boolean bDrawn = false;
			// draw components in z-order
			for (int i = super.getComponentCount() - 1; i > 0; i--) {
				Component c = super.getComponent(i - 1);

				// draw() component if visible
				if (c.isVisible()) {
					if (c instanceof KComponent) {
						// apply delta of Graphics to simulate drawing at
						// original position
						g.translate(c.getLocation().x - this.ktvTable.getMoveX(), c.getLocation().y
								- this.ktvTable.getMoveY());
						c.paint(g);
						g.translate(this.ktvTable.getMoveX() - c.getLocation().x,
								this.ktvTable.getMoveY() - c.getLocation().y);
					} else
						// at the end?
						if (c instanceof KViewComponent && !bDrawn) {
							// The view's second pass, printed where the first view child appears
							// in the z-order walk.
							this.ktvTable.printComponent(true, g);
							bDrawn = true;
						}
				}
			}
			// set back current cell!!!
			this.ktvTable.setActualCell(iActualRow, iActualColumn);
			// restore active arrow !!!
			if (kca != null) {
				// Restored through the listener rather than only its background, so the arrow is
				// active again as before printing.
				this.lisInternal.setActualObject(kca);
			}
		}
	}

	/**
	 * Returning true makes Swing deliver plain Tab keys to the key listener and use Ctrl+Tab for
	 * focus traversal instead.
	 */
	@Override
	public boolean isManagingFocus() {
		// Do not change this!!!
		///////////////////////////////////////////////////////////////////////////
		return true;
	}

	/**
	 * Returns a reference to the <code>KDefaultTableModel</code> instance.
	 * 
	 * @return Returns the ktmModel.
	 */
	KDefaultTableModel getTableModel() {
		// Same model reference as getModel, for package callers.
		return this.ktmModel;
	}

	/**
	 * Without screen graphics the component is not displayable, so the 800 by 600 default used by
	 * drawToGraphicalContext is returned; otherwise the view's computed absolute size.
	 */
	public Dimension getTableSize() {
		// printing is intended
		///////////////////////////////////////////////////////////////////////////
		if (super.getGraphics() == null) {
			// get workaround size
			///////////////////////////////////////////////////////////////////////
			return new Dimension(800, 600);
		}
		// print can be done by <code>drawToGraphicalContext(Graphics g)</code>
		///////////////////////////////////////////////////////////////////////////
		else {
			return new Dimension(this.ktvTable.getAbsoluteWidth(), this.ktvTable
					.getAbsoluteHeight());
		}
	}

	/**
	 * Writes the XML declaration and then the model's XML; the writer is neither flushed nor
	 * closed, that stays with the caller.
	 */
	public void saveAsXML(final PrintWriter pwStream) {
		// print XML declaration
		///////////////////////////////////////////////////////////////////////////
		pwStream.println("<?xml version=\"1.0\"?>");
		// print table
		///////////////////////////////////////////////////////////////////////////
		this.ktmModel.toXML(pwStream);
	}

	public int getHeadColumns() {
		return this.ktmModel.getHeadColumns();
	}

	public int getHeadRows() {
		return this.ktmModel.getHeadRows();
	}

	public boolean isDevidedHead() {
		return this.ktmModel.isHeadDevided();
	}

	public void setDevidedHead(final boolean bDrawDevided) {
		this.ktmModel.setHeadDevided(bDrawDevided);
		this.redraw();
	}

	/**
	 * The parameters come as row from, row to, column from, column to, but the model takes row
	 * from, column from, row to, column to, so they are reordered here. The arrow component is
	 * inserted at the container index given by the listener's component count, which sets its
	 * z-order, and appended to the focus array so Tab traversal reaches it last.
	 */
	public KComArrow addArrow(final int iRowFrom, int iRowTo, int iColFrom, int iColTo) {
		// add arrow
		//////////////////////////////////////////////////////////////////////////////
		KComArrow kca = this.ktmModel.addArrow(iRowFrom, iColFrom, iRowTo, iColTo);
		KComponent kc = kca.getComponent();

		// add all listeners
		//////////////////////////////////////////////////////////////////////////////
		kc.addKeyListener(this.lisInternal);
		kc.addMouseListener(this.lisInternal);
		kc.addMouseMotionListener(this.lisInternal);
		super.add(kc, this.lisInternal.getComponentCount());

		// increase area for traversable Components
		//////////////////////////////////////////////////////////////////////////////
		int iLenColOld = this.arr_comFocus.length;
		Component arr_comFocusNew[] = new Component[iLenColOld + 1];
		System.arraycopy(this.arr_comFocus, 0, arr_comFocusNew, 0, iLenColOld);
		arr_comFocusNew[iLenColOld] = kc;
		this.arr_comFocus = arr_comFocusNew;

		// load focus!!!
		//////////////////////////////////////////////////////////////////////////////
		if (super.getParent() != null) {
			this.lisInternal.focusInternalComponent(kc);
		}

		// draw this instance
		this.redraw();

		return kca;
	}

	/**
	 * Row and column numbers are turned into keys and stored on the arrow; deleteColumn and
	 * deleteRow match arrows by these keys, not by numbers.
	 */
	public void changeArrow(
			final KComArrow kca,
			final int iRowFrom,
			final int iRowTo,
			final int iColFrom,
			final int iColTo) {
		int iKeyFromRow = this.ktmModel.getRowWithNumber(iRowFrom).getKey();
		int iKeyFromCol = this.ktmModel.getColumnWithNumber(iColFrom).getKey();
		int iKeyToRow = this.ktmModel.getRowWithNumber(iRowTo).getKey();
		int iKeyToCol = this.ktmModel.getColumnWithNumber(iColTo).getKey();

		// modify arrow
		//////////////////////////////////////////////////////////////////////////////
		kca.setFromRowKey(iKeyFromRow);
		kca.setFromColumnKey(iKeyFromCol);
		kca.setToRowKey(iKeyToRow);
		kca.setToColumnKey(iKeyToCol);
		kca.getComponent().setOwner(kca);

		// refresh this instance
		//////////////////////////////////////////////////////////////////////////////
		this.repaintRegion(kca.getComponent().getBounds(), true);
		this.redraw();
	}

	/**
	 * An active arrow is removed through the listener, which holds it; any other arrow is taken
	 * out of the container, the focus array and the model here.
	 */
	public void deleteArrow(final KComArrow kca) {
		if (this.lisInternal.getActiveObject() == kca) {
			this.lisInternal.removeActiveObject();
		} else {
			this.removeComponent(kca.getComponent());
			this.ktmModel.deleteArrow(kca);
		}
		// refresh this instance
		//////////////////////////////////////////////////////////////////////////////
		this.redraw();
	}

	/**
	 * Reorders the arguments the same way as addArrow before asking the model.
	 */
	public KComArrow getArrow(final int iRowFrom, int iRowTo, int iColFrom, int iColTo) {
		return this.ktmModel.getArrowWithNumbers(iRowFrom, iColFrom, iRowTo, iColTo);
	}

	/**
	 * Creates the cell when missing and overwrites its left and help texts; the right text is left
	 * as it was.
	 */
	public KCell changeCell(
			final int iRow,
			final int iCol,
			final String strTextLeft,
			final String strHelp) {
		KCell cec = this.addCell(iRow, iCol);
		cec.setTextLeft(strTextLeft);
		cec.setHelpText(strHelp);

		// refresh this instance
		//////////////////////////////////////////////////////////////////////////////
		this.redraw();

		return cec;
	}

	/**
	 * As the other changeCell, but also sets the right text.
	 */
	public KCell changeCell(
			final int iRow,
			final int iCol,
			final String strTextLeft,
			final String strTextRight,
			final String strHelp) {
		KCell cec = this.addCell(iRow, iCol);
		cec.setTextLeft(strTextLeft);
		cec.setTextRight(strTextRight);
		cec.setHelpText(strHelp);

		// refresh this instance
		//////////////////////////////////////////////////////////////////////////////
		this.redraw();

		return cec;
	}

	public KCell getCell(final int iRow, final int iColumn) {
		return this.ktmModel.getCell(iRow, iColumn);
	}
	
	/**
	 * Returns an empty string when no cell exists at that position.
	 */
	public String getCellTextLeft(final int iRow, final int iColumn) {
		KCell cec = this.getCell(iRow, iColumn);
		return cec == null ? "" : cec.getTextLeft();
	}

	public K1FixColumn addColumn(final int iCol) {
		return this.ktmModel.addColumn(iCol);
	}

	/**
	 * Refuses when fewer than two columns are visible, even if the column being deleted is hidden.
	 * Cells, the active cell and arrows that refer to the column are dealt with before the column
	 * leaves the model, while its key can still be matched.
	 */
	public void deleteColumn(final int iCol) {
		// is there any other visible column left?
		//////////////////////////////////////////////////////////////////////////////
		if (this.getCountOfVisibleElements(true) < 2) {
			throw new IllegalArgumentException(
					"The last visible column in the table mustn't be deleted.");
		}
		K1FixColumn col = this.ktmModel.getColumnWithNumber(iCol);

		// delete cells
		//////////////////////////////////////////////////////////////////////////////
		for (int iIndexRow = 1; iIndexRow <= this.ktmModel.countRows(); iIndexRow++) {
			K1FixRow row = this.ktmModel.getRowWithNumber(iIndexRow);
			if (row.getCellWithKey(col.getKey()) != null) {
				row.deleteCellWithKey(col.getKey());
			}
		}

		// exchange actual cell
		//////////////////////////////////////////////////////////////////////////////
		if (this.ktvTable.getActualColumn() == this.ktmModel.countColumns()) {
			this.lisInternal.processKeyPressed(this, KeyEvent.VK_LEFT, (char) 0, false, false,
					false, false, false);
			if (this.ktvTable.getActualRow() <= this.ktmModel.getHeadRows()) {
				this.ktvTable.setActualCell(this.ktvTable.getActualRow(), this.ktmModel
						.getHeadColumns());
			}
		}

		// delete incorrect KComArrows
		//////////////////////////////////////////////////////////////////////////////
		for (int iIndexArrow = 0; iIndexArrow < this.ktmModel.countArrows(); iIndexArrow++) {
			KComArrow kca = this.ktmModel.getArrowWithIndex(iIndexArrow);
			if (kca.getFromColumnKey() == col.getKey() || kca.getToColumnKey() == col.getKey()) {
				this.deleteArrow(kca);
				iIndexArrow--;
			}
		}

		// delete table column of the table model
		//////////////////////////////////////////////////////////////////////////////
		this.ktmModel.deleteColumn(col);

		// repaint
		//////////////////////////////////////////////////////////////////////////////
		this.redraw();
	}

	public K1FixColumn getColumn(final int iCol) {
		return this.ktmModel.getColumnWithNumber(iCol);
	}

	/**
	 * The width is the column's scale factor.
	 */
	public int getColumnWidth(final int iCol) {
		K1FixColumn col = this.getColumn(iCol);
		return col.getScaleFactor();
	}

	public void setColumnWidth(final int iCol, final int iWidth) {
		K1FixColumn col = this.getColumn(iCol);
		col.setScaleFactor(iWidth);
		this.redraw();
	}

	/**
	 * Showing is always allowed; hiding only when more than one column is visible. If the active
	 * column is hidden, a Right key is simulated to move the selection off it. Returns whether the
	 * change was made.
	 */
	public boolean setColumnVisible(final int iColumn, final boolean bVisible) {
		K1FixColumn column = this.getColumn(iColumn);
		boolean bChangable = true;

		// is there any other visible column left?
		//////////////////////////////////////////////////////////////////////////////
		bChangable = bVisible ? true : this.ktmModel.getCountOfVisibleColumns() > 1;

		// select another column to be active
		//////////////////////////////////////////////////////////////////////////////
		if (bChangable) {
			column.setVisible(bVisible);
			if (this.ktvTable.getActualColumn() == iColumn && !bVisible) {
				this.lisInternal.processKeyPressed(this, KeyEvent.VK_RIGHT, (char) 0, false,
						false, true, false, false);
			}
			// repaint
			//////////////////////////////////////////////////////////////////////////////
			this.redraw();
		}

		return bChangable;
	}

	/**
	 * Hiding needs more visible columns than array entries: with 5 visible, hiding 4 is allowed (5
	 * > 4) and hiding 5 is refused. Entries are counted as given, so duplicates or already hidden
	 * columns still count. A null or empty array returns false.
	 */
	public boolean setColumnsVisiblity(final int[] arr_iColumn, final boolean bVisible) {
		// is there any other visible column left?
		//////////////////////////////////////////////////////////////////////////////
		int iLenColumn = arr_iColumn == null ? 0 : arr_iColumn.length;

		boolean bChangable = iLenColumn > 0
				&& (bVisible ? true : this.ktmModel.getCountOfVisibleColumns() > iLenColumn);

		// select another column to be active
		//////////////////////////////////////////////////////////////////////////////
		if (bChangable) {
			boolean bColumnActive = false;

			for (int i = 0; i < iLenColumn; i++) {
				if (this.ktvTable.getActualColumn() == arr_iColumn[i]) {
					bColumnActive = true;
				}

				K1FixColumn column = this.ktmModel.getColumnWithNumber(arr_iColumn[i]);
				column.setVisible(bVisible);
			}

			// One simulated Right key after all columns changed, only if the active column was
			// among them and they were hidden.
			if (bColumnActive && !bVisible) {
				this.lisInternal.processKeyPressed(this, KeyEvent.VK_RIGHT, (char) 0, false,
						false, true, false, false);
			}

			// repaint
			//////////////////////////////////////////////////////////////////////////////
			this.redraw();
		}

		return bChangable;
	}

	/**
	 * true counts visible columns, false visible rows.
	 */
	public int getCountOfVisibleElements(final boolean bColumns) {
		return bColumns ? this.ktmModel.getCountOfVisibleColumns()
				: this.ktmModel.getCountOfVisibleRows();
	}

	/**
	 * Builds a permutation where slot i holds the 1-based old number of the column that ends at
	 * position i + 1. Moving 2 to 4 in 5 columns gives 1, 3, 4, 2, 5; moving 4 to 2 gives 1, 4, 2,
	 * 3, 5; equal numbers give the identity. Numbers outside 1 to the column count throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void moveColumn(final int iColFrom, final int iColTo) {
		int iIndexFrom, iIndexTo;
		int arr_iColumnNew[] = new int[this.ktmModel.countColumns()];
		arr_iColumnNew[iColTo - 1] = iColFrom;

		if (iColTo < iColFrom) {
			for (int i = iColTo; i < iColFrom; i++) {
				arr_iColumnNew[i] = i;
			}
			iIndexFrom = iColTo;
			iIndexTo = iColFrom;
		} else {
			for (int i = iColFrom; i < iColTo; i++) {
				arr_iColumnNew[i - 1] = i + 1;
			}
			iIndexFrom = iColFrom;
			iIndexTo = iColTo;
		}

		// Slots before the moved range keep their own numbers.
		for (int i = 0; i < iIndexFrom - 1; i++) {
			arr_iColumnNew[i] = i + 1;
		}

		// Slots after the moved range keep their own numbers.
		for (int i = iIndexTo; i < this.ktmModel.countColumns(); i++) {
			arr_iColumnNew[i] = i + 1;
		}

		// adjust table columns
		//////////////////////////////////////////////////////////////////////////////
		this.ktmModel.readjustColumns(arr_iColumnNew);

		// repaint
		//////////////////////////////////////////////////////////////////////////////
		this.redraw();
	}

	/**
	 * A null or empty array is ignored and nothing is redrawn.
	 */
	public void readjustColumns(final int[] arr_iColumnNew) {
		int iLenCol = (arr_iColumnNew == null) ? 0 : arr_iColumnNew.length;

		if (iLenCol > 0) {
			// adjust table columns
			//////////////////////////////////////////////////////////////////////////
			this.ktmModel.readjustColumns(arr_iColumnNew);

			// repaint
			//////////////////////////////////////////////////////////////////////////////
			this.redraw();
		}
	}

	public K1FixRow addRow(final int iRow) {
		return this.ktmModel.addRow(iRow);
	}

	/**
	 * Refuses when fewer than two rows are visible. Cells live in the rows, so removing the row
	 * removes them; only the active cell and arrows are handled first, while the row key can still
	 * be matched.
	 */
	public void deleteRow(final int iRow) {
		// is there any other visible row left?
		//////////////////////////////////////////////////////////////////////////////
		if (this.getCountOfVisibleElements(false) < 2) {
			throw new IllegalArgumentException(
					"The last visible row in the table mustn't be deleted.");
		}

		K1FixRow row = this.ktmModel.getRowWithNumber(iRow);

		// exchange actual cell
		//////////////////////////////////////////////////////////////////////////////
		if (this.ktvTable.getActualRow() == this.ktmModel.countRows()) {
			this.lisInternal.processKeyPressed(this, KeyEvent.VK_UP, (char) 0, false, false, true,
					false, false);
			if (this.ktvTable.getActualColumn() <= this.ktmModel.getHeadColumns()) {
				this.ktvTable.setActualCell(this.ktmModel.getHeadRows(), this.ktvTable
						.getActualColumn());
			}
		}

		// delete incorrect KComArrows
		//////////////////////////////////////////////////////////////////////////////
		for (int iIndexArrow = 0; iIndexArrow < this.ktmModel.countArrows(); iIndexArrow++) {
			KComArrow kca = this.ktmModel.getArrowWithIndex(iIndexArrow);
			if (kca.getFromRowKey() == row.getKey() || kca.getToRowKey() == row.getKey()) {
				this.deleteArrow(kca);
				iIndexArrow--;
			}
		}

		// delete table row of the table model
		//////////////////////////////////////////////////////////////////////////////
		this.ktmModel.deleteRow(row);

		// repaint
		//////////////////////////////////////////////////////////////////////////////
		this.redraw();
	}

	public K1FixRow getRow(final int iRow) {
		return this.ktmModel.getRowWithNumber(iRow);
	}

	/**
	 * The height is the row's scale factor.
	 */
	public int getRowHeight(final int iRow) {
		K1FixRow row = this.getRow(iRow);
		return row.getScaleFactor();
	}

	public void setRowHeight(final int iRow, final int iHeight) {
		K1FixRow row = this.getRow(iRow);
		row.setScaleFactor(iHeight);
		this.redraw();
	}

	/**
	 * Same rule as setColumnVisible, but hiding the active row simulates a Down key instead of
	 * Right.
	 */
	public boolean setRowVisible(final int iRow, final boolean bVisible) {
		K1FixRow row = this.getRow(iRow);
		boolean bChangable = true;

		// is there any other visible row left?
		//////////////////////////////////////////////////////////////////////////////
		bChangable = bVisible ? true : this.ktmModel.getCountOfVisibleRows() > 1;

		// select another row to be active
		//////////////////////////////////////////////////////////////////////////////
		if (bChangable) {
			row.setVisible(bVisible);
			if (this.ktvTable.getActualRow() == iRow && !bVisible) {
				this.lisInternal.processKeyPressed(this, KeyEvent.VK_DOWN, (char) 0, false, false,
						false, false, false);
			}
			// repaint
			//////////////////////////////////////////////////////////////////////////////
			this.redraw();
		}

		return bChangable;
	}

	/**
	 * Same rule as setColumnsVisiblity: hiding needs more visible rows than array entries, and a
	 * null or empty array returns false.
	 */
	public boolean setRowsVisiblity(final int[] arr_iRow, final boolean bVisible) {
		// is there any other visible row left?
		//////////////////////////////////////////////////////////////////////////////
		int iLenRow = arr_iRow == null ? 0 : arr_iRow.length;

		boolean bChangable = iLenRow > 0
				&& (bVisible ? true : this.ktmModel.getCountOfVisibleRows() > iLenRow);

		// select another row to be active
		//////////////////////////////////////////////////////////////////////////////
		if (bChangable) {
			boolean bRowActive = false;

			for (int i = 0; i < iLenRow; i++) {
				if (arr_iRow[i] == this.ktvTable.getActualRow()) {
					bRowActive = true;
				}

				K1FixRow row = this.ktmModel.getRowWithNumber(arr_iRow[i]);
				row.setVisible(bVisible);
			}

			if (bRowActive && !bVisible) {
				this.lisInternal.processKeyPressed(this, KeyEvent.VK_DOWN, (char) 0, false, false,
						false, false, false);
			}

			// repaint
			//////////////////////////////////////////////////////////////////////////////
			this.redraw();
		}

		return bChangable;
	}

	/**
	 * Same permutation as moveColumn: moving row 4 to 2 of 5 gives 1, 4, 2, 3, 5.
	 */
	public void moveRow(final int iRowFrom, final int iRowTo) {
		int iIndexFrom, iIndexTo;
		int arr_iRowNew[] = new int[this.ktmModel.countRows()];
		arr_iRowNew[iRowTo - 1] = iRowFrom;

		if (iRowTo < iRowFrom) {
			for (int i = iRowTo; i < iRowFrom; i++) {
				arr_iRowNew[i] = i;
			}
			iIndexFrom = iRowTo;
			iIndexTo = iRowFrom;
		} else {
			for (int i = iRowFrom; i < iRowTo; i++) {
				arr_iRowNew[i - 1] = i + 1;
			}
			iIndexFrom = iRowFrom;
			iIndexTo = iRowTo;
		}

		for (int i = 0; i < iIndexFrom - 1; i++) {
			arr_iRowNew[i] = i + 1;
		}

		for (int i = iIndexTo; i < this.ktmModel.countRows(); i++) {
			arr_iRowNew[i] = i + 1;
		}

		// adjust table rows
		//////////////////////////////////////////////////////////////////////////////
		this.ktmModel.readjustRows(arr_iRowNew);

		// repaint
		//////////////////////////////////////////////////////////////////////////////
		this.redraw();
	}

	/**
	 * A null or empty array is ignored and nothing is redrawn.
	 */
	public void readjustRows(final int[] arr_iRowNew) {
		int iLenRow = (arr_iRowNew == null) ? 0 : arr_iRowNew.length;

		if (iLenRow > 0) {
			// adjust table rows
			//////////////////////////////////////////////////////////////////////////
			this.ktmModel.readjustRows(arr_iRowNew);

			// repaint
			//////////////////////////////////////////////////////////////////////////////
			this.redraw();
		}
	}

	/**
	 * Changes only the temporary visibility, without the last-visible check or the active-cell
	 * move the permanent setters do.
	 */
	public void setElementTemporaryVisible(
			final int iElementNumber,
			final boolean bColumnElseRow,
			final boolean bVisible) {
		(bColumnElseRow ? this.ktmModel.getColumnWithNumber(iElementNumber)
				: this.ktmModel.getRowWithNumber(iElementNumber)).setTempVisible(bVisible);
		// repaint
		//////////////////////////////////////////////////////////////////////////////
		this.redraw();
	}

	/**
	 * Removes and re-adds the component at the listener's component count, which moves it to that
	 * z-order position; a null argument is ignored.
	 */
	@Override
	public void moveComponent(final Component c) {
		// necessary, because of arranging components in z order
		///////////////////////////////////////////////////////////////////////////////
		if (c != null) {
			this.remove(c);
			super.add(c, this.lisInternal.getComponentCount());
		}
	}

	/**
	 * Unregisters the listener, removes the component, and drops the first matching focus array
	 * entry, for example a, b, c becomes a, c. A component not in the array leaves it unchanged.
	 */
	@Override
	public void removeComponent(final Component c) {
		if (c != null) {
			// unregister all established controls
			//////////////////////////////////////////////////////////////////////////////
			c.removeKeyListener(this.lisInternal);
			c.removeMouseListener(this.lisInternal);
			c.removeMouseMotionListener(this.lisInternal);
			// remove component
			///////////////////////////////////////////////////////////////////////////////
			this.remove(c);
			// remove activeComponent from array
			///////////////////////////////////////////////////////////////////////////////
			int iAllLen = this.arr_comFocus.length;
			for (int iIndex = 0; iIndex < iAllLen; iIndex++) {
				if (c.equals(this.arr_comFocus[iIndex])) {
					Component[] arr_comFocusNew = new Component[iAllLen - 1];
					// copy left part
					System.arraycopy(this.arr_comFocus, 0, arr_comFocusNew, 0, iIndex);
					// copy right part
					System.arraycopy(this.arr_comFocus, iIndex + 1, arr_comFocusNew, iIndex,
							iAllLen - iIndex - 1);
					this.arr_comFocus = arr_comFocusNew;
					return;
				}
			}
		}
	}

	/**
	 * Paints the region at once through this component's own paint, clipped to the rectangle, but
	 * only when forced or when the table has focus; without screen graphics nothing happens.
	 */
	@Override
	public void repaintRegion(final Rectangle rectRepaint, final boolean bAlways) {
		if (rectRepaint != null && (bAlways || super.hasFocus())) {
			final Graphics g = super.getGraphics();
			if (g != null) {
				// restrict drawing to the region
				///////////////////////////////////////////////////////////////////////////////
				g.setClip(rectRepaint);
				// draw this instance
				///////////////////////////////////////////////////////////////////////////////
				this.paint(g);
				g.dispose();
			}
		}
	}

	/**
	 * Moves focus along arr_comFocus. From the table itself, focus goes to the last arrow when
	 * moving back, else to the first. From an arrow at index i, moving back from 0 or forward from
	 * the last returns focus to the table; otherwise it goes to i - 1 or i + 1, so the modulo
	 * never wraps. With three arrows, forward from index 1 goes to 2 and forward from 2 to the
	 * table. An unknown component or an empty array changes nothing.
	 */
	@Override
	public void transferFocusToComponent(final Object objActiveComponent, final boolean bTransferBack) {
		// is there any other active Component?
		///////////////////////////////////////////////////////////////////////////////
		int iAllLen = this.arr_comFocus.length;
		if (iAllLen > 0) {
			// return from an other Component?
			///////////////////////////////////////////////////////////////////////////////
			if (objActiveComponent != this) {
				for (int iIndex = 0; iIndex < iAllLen; iIndex++) {
					if (this.arr_comFocus[iIndex].equals(objActiveComponent)) {
						// load focus at other Component
						///////////////////////////////////////////////////////////////////////////////
						if ((iIndex == 0 && bTransferBack) || (iIndex == (iAllLen - 1) && !bTransferBack)) {
							this.lisInternal.focusInternalComponent(this);
						} else {
							this.lisInternal
									.focusInternalComponent(this.arr_comFocus[(iIndex + (bTransferBack ? -1
											: 1))
											% iAllLen]);
						}
						break;
					}
				}
			} else {
				// transfer to the first or last internal component
				// depending on <code>bTransferBack</code>
				///////////////////////////////////////////////////////////////////////////////
				this.lisInternal.focusInternalComponent(this.arr_comFocus[bTransferBack ? iAllLen - 1
						: 0]);
			}
		}
	}

	// Methods of java.awt.Component, for simulation
	// see drawToGraphicalContext(...)
	// ///////////////////////////////////////////////////////////////////////////////
	@Override
	public void paint(final Graphics g) {
		// Skips painting while there is no context or no positive size.
		final Dimension dimScreen = super.getSize();
		if (g != null && dimScreen.width > 0 && dimScreen.height > 0) {
			// calculate size of this instance if
			//   - last dimension was different from current dimension
			// or
			//   - the table wasn't updated previously!
			///////////////////////////////////////////////////////////////////////////////
			if (this.iLastHeight != dimScreen.height || this.iLastWidth != dimScreen.width
					|| !this.ktvTable.isViewAdaptedToModel()) {
				// maximum visible area
				///////////////////////////////////////////////////////////////////////////////
				this.iLastHeight = dimScreen.height;
				this.iLastWidth = dimScreen.width;
				// calculate (visible) bounds of components
				///////////////////////////////////////////////////////////////////////////////
				this.ktvTable.setVisibleBounds(this.iLastWidth,
						this.iLastHeight,
						this.lisInternal.getScrollWidth(true, false),
						g);
				// switch off or draw scrollbars
				///////////////////////////////////////////////////////////////////////////////
				this.lisInternal.checkScrollbars();
			}
			// Children are painted by the container before the active-cell flag is updated, so the
			// new flag takes effect on later painting.
			super.paint(g);

			// ACTUAL CELL CAN BE DRAWN?
			///////////////////////////////////////////////////////////////////////////
			this.ktvTable.setDrawActualCell(this.lisInternal.getFocusComponent() == this);

			// get size of scrollbars
			///////////////////////////////////////////////////////////////////////////
			int iVScrollSize = this.lisInternal.getScrollWidth(true, true);
			// The second size is only read when the first is positive, so the corner is filled
			// only when both scrollbars are showing.
			int iHScrollSize = iVScrollSize > 0 ? this.lisInternal.getScrollWidth(false, true) : 0;

			// fill the corner between the scrollbars
			if (iHScrollSize > 0) {
				g.setColor(super.getBackground());
				// For a 400 by 300 table with both sizes 16, the corner filled is 16 by 16 at 384,
				// 284.
				g.fillRect(this.iLastWidth - iHScrollSize, this.iLastHeight - iVScrollSize,
						iHScrollSize, iVScrollSize);
			}

			// Marking the component clean tells Swing no dirty region is left, so repaint requests
			// queued before this paint are not painted again.
			final RepaintManager man = RepaintManager.currentManager(this);
			if (man != null) {
				// mark this instance as completely painted
				///////////////////////////////////////////////////////////////////////
				man.markCompletelyClean(this);
			}
		}
	}

	// private methods
	// ///////////////////////////////////////////////////////////////////////////////
	private KCell addCell(final int iRow, final int iCol) {
		// add cell if necessary
		//////////////////////////////////////////////////////////////////////////////
		K1FixRow row = this.ktmModel.getRowWithNumber(iRow);
		// Looks the cell up by the column's key, not its number, and creates it only when the row
		// has none, so an existing cell keeps its other values.
		int iKey = this.ktmModel.getColumnWithNumber(iCol).getKey();

		KCell cec = row.getCellWithKey(iKey);
		if (cec == null) {
			cec = row.addCellWithKey(iKey);
		}
		return cec;
	}
}
