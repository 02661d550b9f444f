/*
 * Paints one owner-supplied outline as an antialiased AWT component, filled with the background
 * colour and edged in black, and tracks drags of the whole shape or of one of its ends. The owner
 * passes the outline and its bounds to setShapes and the end polygons to setHeaderPolygons.
 * endsContainingPoint or setMoveType pick a move type, and setActivated(true) snapshots the
 * owner's end points and widens the component. moveComponent then follows the pointer, and
 * setActivated(false) settles the bounds and clears the drag state.
 */
package ag.kern.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

public final class KComponent extends Component{
    private transient boolean bActivated;
    /**
     * 0 for no drag, 1 for the whole shape, 2 and 5 for the head and start end, 3/6 and 4/7 for
     * those ends limited to y or x, as KComArrow.moveComponent applies them.
     */
    private transient byte byMoveType;
    private transient Color colBackground = null;
    private transient IComponentOwner comOwner;
    /**
     * First pressed point in parent coordinates (event plus component location); kept until
     * setActivated(false) so every drag difference is measured from it.
     */
    private transient Point poiClicked;
    private transient Point poiTempHead;
    private transient Point poiTempLocation;
    private transient Point poiTempStart;
    private transient Polygon polHead;
    private transient Polygon polStart;
    /**
     * Offset of the shape inside the component: (0,0) while idle, and the shape's parent position
     * while a type 1, 2 or 5 drag has widened the component to start at the origin.
     */
    private transient Rectangle recBounds;
    private transient Shape shaDraw;

	public KComponent (IComponentOwner comOwnerL) {
		comOwner = comOwnerL;
		bActivated = false;
		byMoveType = 0;
		poiClicked = null;
		poiTempHead = null;
		poiTempLocation = null;
		poiTempStart = null;
		polHead = null;
		polStart = null;
		recBounds = new Rectangle(0, 0, 100, 100);
		shaDraw = null;
	}
	
	/**
	 * Checks if one of the ends contains the given point to define the moving state.
	 * Returns itself if one of the ends contains the point.
	 *
	 * @param  poiEvent the point to check
	 * @return  the Component if the point is in one of the ends,
	 *          <code>null</code> if not
	 * @see Point
	 */	
	public KComponent endsContainingPoint (Point poiEvent) {
		KComponent comMoving = null;

		// Reset first, so a press outside both end polygons leaves type 0 and returns null; the
		// head is tested before the start.
		byMoveType = 0;
		if (polHead != null && polHead.contains(poiEvent)) {
			byMoveType = 2;
			// Only the first press sets the anchor; later calls during the same drag keep it.
			if (poiClicked == null)
			{
				Point poiLocation = super.getLocation();
				poiClicked = new Point(poiEvent.x+poiLocation.x, poiEvent.y+poiLocation.y);
			}
			comMoving = this;
		}
		else
			if (polStart != null && polStart.contains(poiEvent)) {
				byMoveType = 5;
				if (poiClicked == null)
				{
					Point poiLocation = super.getLocation();
					poiClicked = new Point(poiEvent.x+poiLocation.x, poiEvent.y+poiLocation.y);
				}
				comMoving = this;
			}
		return comMoving;
	}

	/**
	 * Offset the whole shape has moved since activation, taken from the recBounds position set in
	 * moveComponent; (0,0) outside a drag.
	 */
	public Point getActualDifference() {
		if (poiTempLocation == null)
			return new Point(0, 0);
		else
			return new Point(recBounds.x-poiTempLocation.x, recBounds.y-poiTempLocation.y);
	}

	/**
	 * Example: located at (10,20) and pressed at (5,5) gives poiClicked (15,25); a later event
	 * (30,40) at location (0,0) returns (15,15).
	 */
	public Point getDifferenceToClickedPoint(Point poiEvent) {
		Point poiLocation = super.getLocation();

		if (poiClicked == null)
			return new Point(0, 0);
		else
			return new Point(poiEvent.x+poiLocation.x-poiClicked.x,poiEvent.y+poiLocation.y-poiClicked.y);
	}

	public byte getMoveType() {
		return byMoveType;
	}

	public IComponentOwner getOwner() {
		return comOwner;
	}

	public Point getTempHeadPoint() {
		return poiTempHead;
	}

	public Point getTempStartPoint() {
		return poiTempStart;
	}

	public boolean isActivated() {			// returns true if component shows "active"-state
		return bActivated;
	}

	public void moveComponent (Point poiEvent) {
		if (poiTempLocation != null) {
			// The event needs no location added because activation for type 1 places the component
			// at the origin.
			recBounds.setLocation(poiTempLocation.x+poiEvent.x-poiClicked.x, poiTempLocation.y+poiEvent.y-poiClicked.y);
			// Grow the component to reach the shape's far corner so the moved shape stays inside
			// it.
			setSize(recBounds.x+recBounds.width, recBounds.y+recBounds.height);
		}
	}

	public void setActivated (boolean bNewActivated, boolean bTransparent, Color colNewBackground) {
		setBackground(bTransparent, colNewBackground);
		if (bActivated != bNewActivated) {
			bActivated = bNewActivated;
			if (bActivated && comOwner != null) {
				poiTempHead = comOwner.getHeadPoint();
				poiTempLocation = new Point(super.getLocation());
				poiTempStart = comOwner.getStartPoint();
				switch (byMoveType) {
					case 1:		// fall through
					case 2:		// fall through
					// The component spans from the parent origin, and the shape is offset by its
					// old location.
					case 5:		recBounds = new Rectangle (poiTempLocation.x, poiTempLocation.y, recBounds.width,
												recBounds.height);
								super.setBounds(0, 0, recBounds.x+recBounds.width, recBounds.y+recBounds.height);
								break;
					case 3:		// fall through
					case 6:		recBounds = new Rectangle (0, poiTempLocation.y, recBounds.width, recBounds.height);
								super.setBounds (poiTempLocation.x, 0, recBounds.width, recBounds.y+recBounds.height);
								break;
					case 4:		// fall through
					case 7:		recBounds = new Rectangle (poiTempLocation.x, 0, recBounds.width, recBounds.height);
								super.setBounds (0, poiTempLocation.y, recBounds.x+recBounds.width, recBounds.height);
								break;
					default:	super.setSize(recBounds.width, recBounds.height);
				}
			}
			else {
				// Put the component back at the shape's real position so recBounds can return to a
				// zero offset.
				switch (byMoveType) {
					case 1:		// fall through
					case 2:		// fall through
					case 5:		super.setBounds(recBounds);
								break;
					case 3:		// fall through
					case 6:		super.setBounds(poiTempLocation.x, recBounds.y, recBounds.width, recBounds.height);
								break;
					case 4:		// fall through
					case 7:		super.setBounds(recBounds.x, poiTempLocation.y, recBounds.width, recBounds.height);
								break;
					default:	super.setSize(recBounds.width, recBounds.height);
				}

				recBounds = new Rectangle (0, 0, recBounds.width, recBounds.height);
				poiClicked = null;
				poiTempHead = null;
				poiTempLocation = null;
				poiTempStart = null;
				byMoveType = 0;
			}
		}
	}

	public void setHeaderPolygons (Polygon polNewStart, Polygon polNewHead) {
		polHead = polNewHead;
		polStart = polNewStart;
	}

	/**
	 * The anchor is set only when none exists, so narrowing type 2 to 3 or 4 keeps the first
	 * press.
	 */
	public void setMoveType (Point poiEvent, byte byNewMoveType) {
		byMoveType = byNewMoveType;
		if (poiClicked == null) {
			poiTempLocation = super.getLocation();
			poiClicked = new Point(poiEvent.x+poiTempLocation.x, poiEvent.y+poiTempLocation.y);
		}
	}

	public void setShapes (Shape shaNewDraw, Rectangle recNewBounds) {
		setBoundRectangle(recNewBounds);
		shaDraw = shaNewDraw;
		super.setVisible(true);
	}

	void dispose() {
		comOwner = null;
		colBackground = null;
		poiClicked = null;
		poiTempHead = null;
		poiTempLocation = null;
		poiTempStart = null;
		polHead = null;
		polStart = null;
		recBounds = null;
		shaDraw = null;
	}
	
	void setOwner(IComponentOwner comNewOwner) {
		if (comNewOwner != null)
			comOwner = comNewOwner;
	}

	/**
	 * Example while idle: recNew (40,30,20,10) places the component at (40,30) sized 20x10 with
	 * recBounds (0,0,20,10); during a type 2 drag it is sized 60x40 and recBounds stays
	 * (40,30,20,10).
	 */
	private void setBoundRectangle (Rectangle recNew) {
		switch (byMoveType) {
			case 1:		// fall through
			case 2:		// fall through
			case 5:		super.setSize(recNew.x+recNew.width, recNew.y+recNew.height);
						recBounds = recNew;
						break;
			case 3:		// fall through
			case 6:		super.setSize(recNew.width, recNew.y+recNew.height);
						recBounds = new Rectangle(0, recNew.y, recNew.width, recNew.height);
						break;
			case 4:		// fall through
			case 7:		super.setSize(recNew.x+recNew.width, recNew.height);
						recBounds = new Rectangle(recNew.x, 0, recNew.width, recNew.height);
						break;
			default:	super.setBounds(recNew.x, recNew.y, recNew.width, recNew.height);
						recBounds = new Rectangle(0, 0, recNew.width, recNew.height);
		}
	}

    /**
     * Hit tests follow the drawn outline rather than the rectangular bounds.
     */
    public boolean contains(int iX, int iY) {
		return (shaDraw != null && shaDraw.contains(iX, iY));
	}

	/**
	 * Draws only once a shape is set and the context is a Graphics2D; the translate is undone
	 * afterwards.
	 */
	public void paint (Graphics grpGraphics) {
		if (shaDraw != null && grpGraphics instanceof Graphics2D){
			super.paint(grpGraphics);
			grpGraphics.translate(recBounds.x, recBounds.y);
			((Graphics2D)grpGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			grpGraphics.setColor(colBackground);
			((Graphics2D)grpGraphics).fill(shaDraw);
			grpGraphics.setColor(Color.black);
			((Graphics2D)grpGraphics).draw(shaDraw);
			grpGraphics.translate(-recBounds.x, -recBounds.y);
		}
	}

    public void setBackground (boolean bTransparent, Color colNewBackground) {
		colBackground = colNewBackground;
		super.setBackground(colBackground);
		repaint();
	}

    public Dimension getPreferredSize() {
        return super.getSize();
    }
}
