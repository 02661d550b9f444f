package ag.kern.table;

import ag.kern.data.KConversion;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Directional arrow between two table cells. Its geometry is computed here and drawn by its
 * KComponent. Identity and hash rest only on the four row and column keys.
 */
public final class KComArrow implements IComponentOwner {
	public static final String XMLELEMENT = "Arrow";
	private byte byFromX;			// Startpunkt des Richtungspfeils in Prozent vom umgebenen Rechteck
	private byte byFromY;
	private byte byToX;				// Endpunkt des Richtungspfeils in Prozent vom umgebenen Rechteck
	private byte byToY;
	private byte byHeight;			// Strichstärke des Richtungspfeils
	private int iFromColumn;		// Nummer der Startspalte der Transaktion, auf die sich der Richtungspfeil bezieht
	private int iFromRow;			// Nummer der Startreihe der Transaktion, auf die sich der Richtungspfeil bezieht
	private int iToColumn;			// Nummer der Endspalte der Transaktion, auf die sich der Richtungspfeil bezieht
	private int iToRow;				// Nummer der Endreihe der Transaktion, auf die sich der Richtungspfeil bezieht
	private String sTransactionPath;
	private Color colCom = Color.yellow;
	private transient KComponent comCom;
	private transient int iFromColumnKey;	// Key of the start column of the workflow
	private transient int iFromRowKey;		// Key of the start row of the workflow
	private transient int iToColumnKey;		// Key of the end column of the workflow
	private transient int iToRowKey;			// Key of the end row of the workflow
	private transient Point poiHead;
	private transient Point poiStart;
	
	/**
	 * The start sits at 75% and the end at 25% of the surrounding width, both at mid height, with
	 * a line width of 30.
	 */
	public KComArrow(int iFromRowKey, int iFromColumnKey, int iToRowKey, int iToColumnKey){
		byFromX = 75;
		byFromY = 50;
		byToX = 25;
		byToY = 50;
		byHeight = 30;
		this.iFromRowKey = iFromRowKey;
		this.iFromColumnKey = iFromColumnKey;
		this.iToRowKey = iToRowKey;
		this.iToColumnKey = iToColumnKey;
		sTransactionPath = null;
		iFromColumn = 0;
		iFromRow = 0;
		iToColumn = 0;
		iToRow = 0;
		poiHead = null;
		poiStart = null;
		
		comCom = new KComponent(this);
		comCom.setBackground(false, colCom);
	}
	
	public KComArrow(Properties ppValues){
		// These attributes are read into the key fields, while toXML writes the numbers set
		// through setRealNumbers under the same names. The color attribute is not read back, so
		// the arrow stays yellow.
		iFromRowKey = KConversion.parseInt(ppValues.getProperty("fromrow"));
		iFromColumnKey = KConversion.parseInt(ppValues.getProperty("fromcolumn"));
		iToRowKey = KConversion.parseInt(ppValues.getProperty("torow"));
		iToColumnKey = KConversion.parseInt(ppValues.getProperty("tocolumn"));
		byFromX = (byte) Math.max(0, KConversion.parseInt(ppValues.getProperty("fromx")));
		byFromY = (byte) Math.max(0, KConversion.parseInt(ppValues.getProperty("fromy")));
		byToX = (byte) Math.max(0, KConversion.parseInt(ppValues.getProperty("tox")));
		byToY = (byte) Math.max(0, KConversion.parseInt(ppValues.getProperty("toy")));
		// Height is kept at least 1 because moveComponent passes it to drawArrow, which hides the
		// arrow for heights below 1.
		byHeight = (byte) Math.max(1, KConversion.parseInt(ppValues.getProperty("height")));
		sTransactionPath = ppValues.getProperty("transactionpath");
		iFromColumn = 0;
		iFromRow = 0;
		iToColumn = 0;
		iToRow = 0;
		poiHead = null;
		poiStart = null;
		
		comCom = new KComponent(this);
		comCom.setBackground(false, colCom);
	}

	public byte getFromX() {
		return byFromX;
	}
	
	/**
	 * Only 1..99 is accepted. Anything else, including 0 and negative bytes, leaves the value
	 * unchanged. setFromY, setToX and setToY keep the same rule.
	 */
	public void setFromX(byte byNewFromX) {
		if (byNewFromX > 0 && byNewFromX < 100 && byNewFromX != byFromX) {
			byFromX = byNewFromX;
		}
	}
	
	public byte getFromY() {
		return byFromY;
	}
	
	public void setFromY(byte byNewFromY) {
		if (byNewFromY > 0 && byNewFromY < 100 && byNewFromY != byFromY) {
			byFromY = byNewFromY;
		}
	}
	
	public byte getHeight() {
		return byHeight;
	}
	
	public byte getToX() {
		return byToX;
	}
	
	public void setToX(byte byNewToX) {
		if (byNewToX > 0 && byNewToX < 100 && byNewToX != byToX) {
			byToX = byNewToX;
		}
	}
	
	public byte getToY() {
		return byToY;
	}
	
	public void setToY(byte byNewToY) {
		if (byNewToY > 0 && byNewToY < 100 && byNewToY != byToY) {
			byToY = byNewToY;
		}
	}
	
	public String getTransactionPath() {
		return sTransactionPath;
	}
	
	public void setTransactionPath(String sNewTransactionPath) {
		sTransactionPath = sNewTransactionPath;
	}

    /**
     * Returns the color of the workflow
     *
     * @return  the color of the workflow
     */
    public Color getColor() {
		return colCom;
	}

    /**
     * Returns the Component of the workflow
     *
     * @return  the Component
     */
	public KComponent getComponent() {
		return comCom;
	}

	/**
	 * Draws an arrow depending on the fixed height and the size of the arrow-head.
	 *
	 * @param	poiNewStart		the start point of the arrow
	 * @param	poiNewHead		the arrow-head of the arrow
	 * @param	byNewHeight		the height of the arrow, nothing is drawn unless it is positive
	 * @see		Point
	 */
	public void drawArrow(Point poiNewStart, Point poiNewHead, byte byNewHeight){
		int iLength = 0;

		if (poiNewStart == null || poiNewHead == null || byNewHeight <= 0)
			comCom.setVisible(false);
		else if (poiHead == null || !poiHead.equals(poiNewHead) || poiStart == null || !poiStart.equals(poiNewStart)) {
			poiStart = poiNewStart;
			iLength =(int) Math.sqrt((double)(poiNewHead.y-poiNewStart.y)*(poiNewHead.y-poiNewStart.y)
									+ (double)(poiNewHead.x-poiNewStart.x)*(poiNewHead.x-poiNewStart.x));
			// A zero-length arrow is hidden unless it is activated. An activated one stays visible
			// with its previous shapes.
			if (iLength == 0 && !comCom.isActivated())
				comCom.setVisible(false);
		}	
		if (iLength != 0) {
			int iOldLength;
			int iWingX, iWingY, iCenterX, iCenterY, iLeftX, iLeftY, iRightX, iRightY;
			double dHeadRatio;
	
			// A shaft shorter than half the height leaves no room for the head, so the head is
			// pushed out along the same direction. With height 30 and length 10, the length
			// becomes 16 and the head moves to start + delta*16/10. iOldLength is never 0 here.
			if (iLength*2 <= byHeight) {
				iOldLength = iLength;
				iLength = byHeight/2+1;
				poiHead = new Point(poiNewStart.x+(poiNewHead.x-poiNewStart.x)*iLength/iOldLength, 
								poiNewStart.y+(poiNewHead.y-poiNewStart.y)*iLength/iOldLength);
			}
			else
				poiHead = poiNewHead;
			// The wing is the vector perpendicular to the shaft with length height/2: |dy|*h/2L
			// across and about |dx|*h/2L along. For start (0,0), head (100,0) and height 30,
			// iWingX is 0 and iWingY is 15, negated to -15 below.
			iWingX =(int) Math.abs((poiHead.y-poiNewStart.y)*byHeight / (2.0*iLength));
			iWingY =(int)(byHeight * Math.sqrt(1-(double)(poiHead.y-poiNewStart.y)*(poiHead.y-poiNewStart.y)
										/(iLength*iLength)) / 2.0);
			// Signs turn the wing to the same side for every direction. The head is compared by x
			// and the requested head by y, which share a direction after stretching.
			if (poiNewStart.x <= poiHead.x)
				iWingY = -iWingY;
			if (poiNewStart.y > poiNewHead.y)
				iWingX = -iWingX;
			// share of the arrow length taken by the arrow-head
			dHeadRatio = byHeight / (2.0*iLength);
			// The head base sits height/2 before the tip. With length 100 and height 30 the ratio
			// is 0.15, so the center lies at x 85.
			iCenterX =(int)((1.0-dHeadRatio)*(poiHead.x-poiNewStart.x)+poiNewStart.x);
			iCenterY =(int)((1.0-dHeadRatio)*(poiHead.y-poiNewStart.y)+poiNewStart.y);

			// outline: the arrow-head first, then the tail at the start point
			int[] aiX = new int[7];
			int[] aiY = new int[7];
			aiX[0] = iCenterX+iWingX/2;
			aiY[0] = iCenterY+iWingY/2;
			aiX[1] = iCenterX+iWingX;
			aiY[1] = iCenterY+iWingY;
			aiX[2] = poiHead.x;
			aiY[2] = poiHead.y;
			aiX[3] = iCenterX-iWingX;
			aiY[3] = iCenterY-iWingY;
			aiX[4] = iCenterX-iWingX/2;
			aiY[4] = iCenterY-iWingY/2;
			// The start grab region runs from the tail to height/2 along the shaft. On shorter
			// arrows it ends at the head base instead, so it never overlaps the head triangle.
			if (iLength > byHeight) {
				iCenterX =(int)(dHeadRatio*(poiHead.x-poiNewStart.x)+poiNewStart.x);
				iCenterY =(int)(dHeadRatio*(poiHead.y-poiNewStart.y)+poiNewStart.y);
			}
			iLeftX = iCenterX-iWingX/2;
			iLeftY = iCenterY-iWingY/2;
			iRightX = iCenterX+iWingX/2;
			iRightY = iCenterY+iWingY/2;
			aiX[5] = poiNewStart.x-iWingX/2;
			aiY[5] = poiNewStart.y-iWingY/2;
			aiX[6] = poiNewStart.x+iWingX/2;
			aiY[6] = poiNewStart.y+iWingY/2;

			int iMinX, iMinY, iMaxX, iMaxY;

			// Bounding box of the outline. The polygon is shifted so the box starts at 0,0, while
			// the rectangle keeps the position. Width and height get +1 because the outermost
			// points are included.
			iMaxX = 0;
			iMaxY = 0;
			for (int iPoint = 0; iPoint < 7; iPoint++) {
				if (iMaxY < aiY[iPoint])
					iMaxY = aiY[iPoint];
				if (iMaxX < aiX[iPoint])
					iMaxX = aiX[iPoint];
			}
			iMinY = iMaxY;
			iMinX = iMaxX;
			for (int iPoint = 0; iPoint < 7; iPoint++) {
				if (iMinY > aiY[iPoint])
					iMinY = aiY[iPoint];
				if (iMinX > aiX[iPoint])
					iMinX = aiX[iPoint];
			}
			for (int iPoint = 0; iPoint < 7; iPoint++) {
				aiY[iPoint] -= iMinY;
				aiX[iPoint] -= iMinX;
			}
			comCom.setShapes(new Polygon(aiX, aiY, 7), new Rectangle(iMinX, iMinY, iMaxX-iMinX+1, iMaxY-iMinY+1));
			// These are the start grab quad and the head triangle, in the same shifted coordinates
			// that KComponent.endsContainingPoint tests.
			comCom.setHeaderPolygons(new Polygon(
									new int[] {aiX[5], iLeftX-iMinX, iRightX-iMinX, aiX[6]},
									new int[] {aiY[5], iLeftY-iMinY, iRightY-iMinY, aiY[6]},
									4), 
									new Polygon(
									new int[] {aiX[1], aiX[2], aiX[3]},
									new int[] {aiY[1], aiY[2], aiY[3]},
									3));
		}
	}

	/**
	 * Each attribute's closing quote is printed by the prefix of the next one. The last one is
	 * closed by the final println.
	 */
	public void toXML(PrintWriter writer) {
		writer.print("\t<");
		writer.print(XMLELEMENT);
		writer.print(' ');
		if (colCom != null) {
			writer.print("color=\"");
			writer.print(KConversion.getHTMLColor(colCom.getRGB()));
			writer.print('"');
		}
		writer.print(" fromrow=\"");
		writer.print(iFromRow);
		writer.print("\" fromcolumn=\"");
		writer.print(iFromColumn);
		writer.print("\" torow=\"");
		writer.print(iToRow);
		writer.print("\" tocolumn=\"");
		writer.print(iToColumn);
		writer.print("\" fromx=\"");
		writer.print(byFromX);
		writer.print("\" fromy=\"");
		writer.print(byFromY);
		writer.print("\" tox=\"");
		writer.print(byToX);
		writer.print("\" toy=\"");
		writer.print(byToY);
		writer.print("\" height=\"");
		writer.print(byHeight);
		if (sTransactionPath != null) {
			writer.print("\" transactionpath=\"");
			writer.print(KConversion.replaceChars(sTransactionPath));
		}
		writer.println("\" />");
	}

    int getFromColumnKey() {
		return iFromColumnKey;
	}
	
    void setFromColumnKey(int iNewFromColumnKey) {
		iFromColumnKey = iNewFromColumnKey;
	}
	
    int getFromRowKey() {
		return iFromRowKey;
	}
	
    void setFromRowKey(int iNewFromRowKey) {
		iFromRowKey = iNewFromRowKey;
	}
	
    int getToColumnKey() {
		return iToColumnKey;
	}
	
    void setToColumnKey(int iNewToColumnKey) {
		iToColumnKey = iNewToColumnKey;
	}
	
    int getToRowKey() {
		return iToRowKey;
	}
	
    void setToRowKey(int iNewToRowKey) {
		iToRowKey = iNewToRowKey;
	}
	
    /**
     * These are the numbers toXML writes; the keys used by equals and hashCode are separate.
     */
    void setRealNumbers(int iNewFromRow, int iNewFromColumn, int iNewToRow, int iNewToColumn) {
		iFromRow = iNewFromRow;
		iFromColumn = iNewFromColumn;
		iToRow = iNewToRow;
		iToColumn = iNewToColumn;
	}
	
	/**
	 * Checks if one of the ends of the arrow contains the given point to define the moving state.
	 * Returns the arrow-component if one of the ends contains the point.
	 *
	 * @param  poiEvent the point to check
	 * @return  the arrow-component if the point is in one of the ends,
	 *          <code>null</code> if not
	 * @see Point
	 */
	public KComponent endsContainingPoint (Point poiEvent) {
		KComponent comMoving = comCom.endsContainingPoint(poiEvent);

		// Move types 2 and 5 exist only once drawArrow has built the end polygons, so both points
		// are set. A vertical arrow is then dragged in y only (3 and 6), a horizontal one in x
		// only (4 and 7).
		if (comCom.getMoveType() == 2) {
			if (poiHead.x == poiStart.x)			// move only y coordinate
				comCom.setMoveType(poiEvent, (byte) 3);
			else
			if (poiHead.y == poiStart.y)			// move only x coordinate
				comCom.setMoveType(poiEvent, (byte) 4);
		}
		else
		if (comCom.getMoveType() == 5) {
			if (poiHead.x == poiStart.x)			// move only y coordinate
				comCom.setMoveType(poiEvent, (byte) 6);
			else
			if (poiHead.y == poiStart.y)			// move only x coordinate
				comCom.setMoveType(poiEvent, (byte) 7);
		}
		return comMoving;
	}

	public Point getHeadPoint() {
		// During a whole-arrow move (type 1) the head is the point saved at activation, shifted by
		// how far the bounds have moved.
		if (comCom.getTempHeadPoint() == null || comCom.getMoveType() != 1)
			return poiHead;
		else
			return new Point(comCom.getTempHeadPoint().x + comCom.getActualDifference().x,
							 comCom.getTempHeadPoint().y + comCom.getActualDifference().y);
	}

	public Point getStartPoint() {
		if (comCom.getTempStartPoint() == null || comCom.getMoveType() != 1)
			return poiStart;
		else
			return new Point(comCom.getTempStartPoint().x + comCom.getActualDifference().x,
							 comCom.getTempStartPoint().y + comCom.getActualDifference().y);
	}

	/**
	 * Moves the arrow or one of its ends according to the current move type and repaints it.
	 *
	 * @param  poiEvent the point which determines the actual position of the component
	 * @see Point
	 */
	public void moveComponent (Point poiEvent) {
		boolean bChanged = false;
		// The offset runs from the press point and is applied to the points saved at activation.
		// Each call therefore recomputes from the drag start instead of adding up steps. Types 2
		// to 7 need setActivated(true) to have saved those points.
		Point poiDifference = comCom.getDifferenceToClickedPoint(poiEvent);
		Point poiNewHead = comCom.getTempHeadPoint();
		Point poiNewStart = comCom.getTempStartPoint();

		// 1 moves the whole arrow, 2/3/4 move the head freely, in y only or in x only, and 5/6/7
		// do the same for the start. 0 does nothing.
		switch (comCom.getMoveType()) {
			case 1:		comCom.moveComponent(poiEvent);
						bChanged = true;
						break;
			case 2:		poiNewHead = new Point(poiNewHead.x+poiDifference.x, poiNewHead.y+poiDifference.y);
						bChanged = true;
						break;
			case 3:		poiNewHead = new Point(poiNewHead.x, poiNewHead.y+poiDifference.y);
						bChanged = true;
						break;
			case 4:		poiNewHead = new Point (poiNewHead.x+poiDifference.x, poiNewHead.y);
						bChanged = true;
						break;
			case 5:		poiNewStart = new Point(poiNewStart.x+poiDifference.x, poiNewStart.y+poiDifference.y);
						bChanged = true;
						break;
			case 6:		poiNewStart = new Point(poiNewStart.x, poiNewStart.y+poiDifference.y);
						bChanged = true;
						break;
			case 7:		poiNewStart = new Point(poiNewStart.x+poiDifference.x, poiNewStart.y);
						bChanged = true;
						break;
		}

		if (bChanged) {
			drawArrow(poiNewStart, poiNewHead, byHeight);
			comCom.repaint();
		}
	}

    /**
     * Returns true if object is also an KComArrow and it's endpoints equal.
     *
     * @param	obj the other object to compare with
     * @return	<code>true</code> if obj is a KComArrow and they have the same endpoints,
     *			<code>false</code> if not
     */
    public boolean equals(Object obj) {
		// Only the keys count. Geometry, color and path are ignored.
		if (obj instanceof KComArrow)
            return (((KComArrow) obj).iFromRowKey == iFromRowKey && ((KComArrow) obj).iFromColumnKey == iFromColumnKey
			    && ((KComArrow) obj).iToRowKey == iToRowKey && ((KComArrow) obj).iToColumnKey == iToColumnKey);
        else
            return false;
    }

    /**
     * Returns the hash code of that object.
     *
     * @return the hash code of that object
     */
    public int hashCode() {
       	// Packs the four keys into one byte each, so 1, 2, 3, 4 give 16909060. Keys above 255
       	// overlap but stay consistent with equals.
       	return 16777216*iFromRowKey+65536*iFromColumnKey+256*iToRowKey+iToColumnKey;
    }
}
