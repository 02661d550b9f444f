package ag.kern.xml;

import ag.kern.data.SingletonLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
 * The logocreator creates a simple animation of rotating spheres.
 */
public final class LogoCreator implements MouseListener, MouseMotionListener, Runnable {

	// array for the spheres' images
	private transient Image[] arr_imgSphere;
	// array containing the x,y,z -coordinates of the spheres' centers
	private transient double[] arr_dPositions;
	// array containing the precalculated data for a sphere
	private transient byte[] arr_byData;
	// array containing the coordinates after they've been transformed (x,y,z for each sphere)
	private transient int[] arr_iTransformed;
	// component to repaint
	private transient Component comPaint;
	// translation factor to adapt component's size
	private transient double dFactor;
	// factors for rotating on x-, y- and z-axis
	// x', y' and z' is calculated by matrixmultiplication, using these factors
	// x' = dX0 + dXX * x + dXY * y + dXZ * z -> get them for y and z the same way
	private transient double dX0, dY0, dZ0;
	private transient double dXX, dXY, dXZ;
	private transient double dYX, dYY, dYZ;
	private transient double dZX, dZY, dZZ;
	// need to remember the last mouse-position and the last "tick"
	private transient int iLastX, iLastY;
	// count of spheres
	private transient int iSphereCount;

	// size of the painted area
	private transient int iWidth, iHeight;
	// has the model been transformed since the last "repaint"?
	private transient boolean bTransformed;
	// paint mark to show the model or not
	private transient volatile boolean bPaint;
	// paint only, when the last painting has been shown
	private transient volatile boolean bPainted;
	// should the calculation stop?
	private transient volatile boolean bWait;
	// maximum radius of the spheres
	private transient int iMaxRadius;
	// keep the thread running without being registered in objThread?
	private transient volatile boolean bLocalThread;
	// reference to the registered runner (this instance, if not local)
	private transient volatile Object objThread;

	public LogoCreator(Component comPaint) {
		this(comPaint, 150, 100, 100, false);
	}

	public LogoCreator(Component comPaint,
				int iSphereCount,
				int iWidth, int iHeight,
				boolean bLocalThread) {

		double dTemp, dMaxX, dMinX, dMaxY, dMinY, dMaxZ, dMinZ;
		int iI, iJ;

		if (comPaint == null)
			throw new IllegalArgumentException("need a valid component");

		if (iSphereCount <= 0)
			throw new IllegalArgumentException("need a spherecount > 0, not "+iSphereCount);

		// create the sphere
		// first, its data

		arr_byData = new byte[80 * 80];

		// Each pixel of the 80 x 80 sphere bitmap gets its rounded distance from a light point 15
		// pixels left of and above the center, and that distance is its color index. iMaxRadius
		// keeps the largest one, which sizes the color model in createSphere.
		iMaxRadius = 0;

		for (int i = 0; i < 80; i++) {
			// Half width of row i of a circle with radius 40 centered at (40, 40): sqrt(40^2 - (i
			// - 40)^2) = sqrt((80 - i) * i). Row 0 gets no pixels, row 40 gets all 80, and pixels
			// outside the circle stay 0.
			dTemp = Math.sqrt((80 - i) * i);
			// round, -> add 0.5 then truncate
			iI = (int)(dTemp + 0.5);
			iJ = (i * 80) + (40 - iI);
			for (int j = -1 * iI; j < iI; j++) {
				// round, -> add 0.5 then truncate
				int iLength = (int)(Math.sqrt((j+15) * (j+15)
							  + (i-40+15) * (i-40+15)) + 0.5);
				iMaxRadius = Math.max(iMaxRadius, iLength);
				// Index 0 is the transparent index, so a pixel exactly on the light point is
				// stored as 1 to stay visible.
				arr_byData[iJ++] = (iLength > 0) ? (byte)iLength : (byte)1;
			}
		}

		// paint only when the component's entered
		bPaint = false;

		// remember: can be local thread
		this.bLocalThread = bLocalThread;
		this.comPaint = comPaint;
		this.iWidth = iWidth;
		this.iHeight = iHeight;
		// at the beginning, no need to wait (the repaint-thread is not in usage)
		bPainted = true;

		// start with the identity matrix: there's only a
		// 1 on the main-diagonal
		dXX = 1.0;
		dYY = 1.0;
		dZZ = 1.0;

		// no waiting needed here
		bWait = false;
		// init variables
		this.iSphereCount = iSphereCount;

		// 3 values for each sphere: x, y, z
		arr_dPositions = new double[this.iSphereCount * 3];
		// 3 values for each sphere: x, y, z
		arr_iTransformed = new int[this.iSphereCount * 3];

		// setMonochromeColor below fills this array and arr_dPositions and calls createSphere,
		// which needs comPaint and iMaxRadius; both are set above, so this order must stay.
		arr_imgSphere = new Image[this.iSphereCount];

		// create the sphere images and position the spheres
		setMonochromeColor(null);

		// search for maximum and minimum for x, y and z
		dMaxX = arr_dPositions[0];
		dMinX = arr_dPositions[0];
		dMaxY = arr_dPositions[1];
		dMinY = arr_dPositions[1];
		dMaxZ = arr_dPositions[2];
		dMinZ = arr_dPositions[2];

		// Index 0 already seeded the bounds, so the loop walks back from the last sphere and stops
		// before sphere 0.
		for (int i = this.iSphereCount * 3 - 3; i > 0; i -= 3) {

			dMaxX = Math.max(dMaxX, arr_dPositions[i]);
			dMinX = Math.min(dMinX, arr_dPositions[i]);

			dMaxY = Math.max(dMaxY, arr_dPositions[i + 1]);
			dMinY = Math.min(dMinY, arr_dPositions[i + 1]);

			dMaxZ = Math.max(dMaxZ, arr_dPositions[i + 2]);
			dMinZ = Math.min(dMinZ, arr_dPositions[i + 2]);

		}

		// use the largest extent of x, y and z
		dTemp = Math.max(dMaxX - dMinX, dMaxY - dMinY);
		// The factor maps the largest extent onto 90 % of the smaller side: with 100 x 100 and an
		// extent of 1.0 it is 90, so coordinates from -0.5 to 0.5 spread 45 pixels each way from
		// the center.
		dTemp = Math.max(dTemp, dMaxZ - dMinZ);
		// a single sphere has no extent
		if (dTemp == 0)
			dTemp = 1;

		// spread towards the edges of the component
		dFactor = 0.9 * Math.min(this.iWidth / dTemp, this.iHeight / dTemp);

		// The thread is started last, so run() finds every field set.
		Thread thrThread = new Thread(this);
		// if there're any problems with speed or e. g. mouse-reaction
		// the priority can be increased
		thrThread.setPriority(Thread.MIN_PRIORITY);

		thrThread.start();
	}

	// set the logo's monochrome color:
	// fill the sphere array with spheres of custom color
	// if the parameter is null, build an array with
	// spheres in a different colors
	public void setMonochromeColor(Color colEnter)
	{
	   	// Also rebuilds every sphere position, while the rotation matrix is kept.
	   	Image[] imgColor;
		int iColors;
		// spheres per turn of the spiral
		final int iSteps = 16;

		// use spheres in different colors
		if (colEnter == null) {
			iColors = 22;
			imgColor = new Image[] {
					createSphere(255, 0, 0),
					createSphere(128, 0, 0),
					createSphere(128, 0, 0),
					createSphere(0, 255, 0),
					createSphere(0, 128, 0),
					createSphere(0, 0, 255),
					createSphere(0, 0, 128),
					createSphere(0, 128, 128),
					createSphere(0, 255, 255),
					createSphere(255, 255, 0),
					createSphere(128, 128, 0),
					createSphere(255, 0, 128),
					createSphere(128, 0, 255),
					createSphere(128, 0, 128),
					createSphere(255, 0, 255),
					createSphere(255, 128, 128),
					createSphere(255, 0, 128),
					createSphere(0, 0, 0),
					createSphere(128, 128, 128),
					createSphere(255, 255, 255),
					createSphere(128, 128, 192),
					createSphere(192, 0, 0)
				};
		} else {
			// use spheres in the user's color
			iColors = 22;
			imgColor = new Image[iColors];

			for (int i = 0; i < iColors; i++)
				imgColor[i] = createSphere(colEnter.getRed(),
										   colEnter.getGreen(),
										   colEnter.getBlue());
		}

		double dSphereDiam = 0.035;
		double dTemp = 0;

		// The radius starts at 0.035 and grows by 0.1 / 28 (about 0.0036) per sphere; the angle
		// grows by about 0.122 * pi, roughly 22 degrees, so 16 spheres make a little less than a
		// turn. With 150 spheres the outer radius is about 0.57.
		for	(int i = 0; i < iSphereCount; i++) {

			// Spheres 16 apart in the spiral share a color image.
			arr_imgSphere[i] = imgColor[i % iSteps];

			arr_dPositions[i * 3] = Math.sin(Math.PI * dTemp) * dSphereDiam;

			// cosinus is there to phase-shift: y=sin(radian) -> y=cos(radian)
			arr_dPositions[i * 3 + 1] = Math.cos(Math.PI * dTemp) * dSphereDiam;

			// all spheres lie in the plane z = 0
			arr_dPositions[i * 3 + 2] = 0;

			// the distance from the center grows with each sphere (spiral)
			dSphereDiam += (0.1 / ((iSteps - 2) * 2));
			// the angle advances a little less than a full step each time
			dTemp += (2.0 / iSteps) - (3.0 / (72 * iSteps));

		}
	}

	public int getHeight() {
		return iHeight;
	}

	public int getWidth() {
		return iWidth;
	}

	/**
	 * Clearing both ends the loop in run() after the current tick of about 100 ms.
	 */
	public void killThread() {
		this.bLocalThread = false;
		this.objThread = null;
	}

	// paint the sphere(s)
	public void paint(Graphics graphics) {
		// paint only if the "mouse" is in the area
		if (bPaint) {
			// Every paint recomputes the transform, picking up rotations made since the last one;
			// bPainted is set only after drawing, which lets the next repaint be requested.
			bTransformed = false;
			paintModel(graphics);
			bPainted = true;
		}
	}

	// rotate the model around the z-axis in the background
	public void run() {

		// Turns the model by one degree every 100 ms, a full turn in 36 seconds, paused while
		// bWait is set by a drag.
		int iX;
		double dAngle, dCos, dSin, dTemp1, dTemp2, dTemp3, dTemp4;

		// if this thread isn't the local thread, it registers itself
		// and keeps running only while it's registered
		if (!bLocalThread)
			objThread = this;

		// paint the spheres in their starting-position
		comPaint.repaint();

		// iX oscillates between 1 and 200, step defines the direction
		iX = 1;
		int step = 1;

		// Runs until the thread is neither local nor registered (see killThread) or iX reaches
		// 2000; interrupts are logged and do not stop it.
		do {
			if (!bWait) {

				iX = iLastX + step;

				// rotate by one degree each tick
				dAngle = (2 * Math.PI) / 360;
				dSin = Math.sin(dAngle);
				dCos = Math.cos(dAngle);

				// the event thread rotates the same matrix (useMouseEvent)
				synchronized (this) {
					// rotate the x- and y-coordinates (around the z-axis)

					dTemp1 = dY0 * dCos + dX0 * dSin;
					// The new Y row is kept in temporaries because the X row update below still
					// needs the old Y row.
					dTemp2 = dYX * dCos + dXX * dSin;
					dTemp3 = dYY * dCos + dXY * dSin;
					dTemp4 = dYZ * dCos + dXZ * dSin;

					dX0 = dX0 * dCos - dY0 * dSin;
					dXX = dXX * dCos - dYX * dSin;
					dXY = dXY * dCos - dYY * dSin;
					dXZ = dXZ * dCos - dYZ * dSin;

					dY0 = dTemp1;
					dYX = dTemp2;
					dYY = dTemp3;
					dYZ = dTemp4;
				}

				// Only one repaint is pending at a time; ticks faster than painting still rotate
				// but request no extra repaint.
				if (bPainted) {
					// get the component to paint
					bPainted = false;
					comPaint.repaint();
				}

				iLastX = iX;

			}

			// one tick, also while waiting or not painting
			try {
				Thread.sleep(100);
			} catch (InterruptedException exp) {
				SingletonLogger.getLogger().printStackTrace(exp, SingletonLogger.LEVEL_ERROR);
			}

			// reverse the direction at the bounds
			if (iX >= 200)
				step = -1;
			else if (iX <= 1)
				step = 1;

		} while (iX < 2000 && (bLocalThread || objThread == this));

	}

	public void mouseClicked(MouseEvent event) {
		// the click follows the release: the rotation goes on
		bWait = false;
		event.consume();
	}
	public void mouseDragged(MouseEvent event) {
		useMouseEvent(false, event.getX(), event.getY());
		event.consume();
	}
	// start paint the spheres
	public void mouseEntered(MouseEvent event) {
		bPaint = true;
		// get the component to paint
		comPaint.repaint();
	}
	// stop paint (stop the "animation") the spheres
	public void mouseExited(MouseEvent event) {
		bPaint = false;
		// get the component to repaint without the spheres
		comPaint.repaint();
	}
	// useless for spherecreator
	public void mouseMoved(MouseEvent event) {
	}
	public void mousePressed(MouseEvent event) {
		useMouseEvent(true, event.getX(), event.getY());
		event.consume();
	}
	public void mouseReleased(MouseEvent event) {
		bWait = false;
		event.consume();
	}

	private int blend(int iLeft, int iRight, double dFactor) {

		// Factor 1 gives iLeft, 0 gives iRight, truncated in between: blend(0, 230, 0.5) = 115.
		return (int)(iRight + (iLeft - iRight) * dFactor);

	}

	// create the image of a sphere in the given color
	private Image createSphere(int iRed, int iGreen, int iBlue) {

		// Index iMaxRadius gets the full color, small indexes are near white, then every entry is
		// mixed halfway toward 230. Pure red at iMaxRadius gives (242, 115, 115).
		byte[] byReds = new byte[256];
		byte[] byGreens = new byte[256];
		byte[] byBlues = new byte[256];

		double dShadeFactor = 0.5;

		// color for index "0" (the transparent index of the color model)
		byReds[0] = (byte)230;
		byGreens[0] = (byte)230;
		byBlues[0] = (byte)230;

		for (int j = iMaxRadius; j > 0; j--) {

			// dRatio is the factor for this radius' color (1 -> just its color, 0 -> just white)
			// higher j means bigger distance from the light point
			double dRatio = (double)j / iMaxRadius;

			byReds[j] = (byte)blend(blend(iRed, 255, dRatio), 230, dShadeFactor);
			byGreens[j] = (byte)blend(blend(iGreen, 255, dRatio), 230, dShadeFactor);
			byBlues[j] = (byte)blend(blend(iBlue, 255, dRatio), 230, dShadeFactor);

		}

		// The map has iMaxRadius + 1 entries, so every value in arr_byData is a valid index; index
		// 0 is transparent, so the area outside the circle stays unpainted.
		return comPaint.createImage(new MemoryImageSource(80,
														  80,
														  new IndexColorModel(8,
																			  iMaxRadius + 1,
																			  byReds,
																			  byGreens,
																			  byBlues,
																			  0),
														  arr_byData,
														  0,
														  80));
	}

	// paint the sphere(s)
	// if bTransformed is not true, first step: transform the coordinates
	// second step: draw the spheres properly sized
	private synchronized void paintModel(Graphics graphics) {

		int iX, iY, iSize;
		double dX, dY, dZ;

		if (arr_dPositions == null || arr_iTransformed == null)
			return;

		// if the model hasn't been transformed since the last rotation,
		// first rotate the coordinates to their new absolute position,
		// then paint the sphere.
		if (!bTransformed) {

			double x0 = (dX0 * dFactor) + ((double)iWidth / 2.0);
			double xx = (dXX * dFactor);
			double xy = (dXY * dFactor);
			double xz = (dXZ * dFactor);
			double y0 = (dY0 * dFactor) + ((double)iHeight / 2.0);
			double yx = (dYX * dFactor);
			double yy = (dYY * dFactor);
			double yz = (dYZ * dFactor);
			// The offset of 8 puts the unrotated plane z = 0 above the clamp range used below, so
			// those spheres start at full size.
			double z0 = (dZ0 * dFactor) +  8.0;
			double zx = (dZX * dFactor);
			double zy = (dZY * dFactor);
			double zz = (dZZ * dFactor);

			// x' = x0 + (x * dAX) + (y * dAY) + (z * dAZ)
			// go through the vector and set values
			// positions[i] = x, i + 1 = y, i + 2 = z
			for (int i = 0; i < this.iSphereCount * 3; i += 3) {

				dX = arr_dPositions[i];
				dY = arr_dPositions[i + 1];
				dZ = arr_dPositions[i + 2];

				iX = (int)(x0 + (dX * xx + dY * xy + dZ * xz));

				iY = (int)(y0 + (dX * yx + dY * yy + dZ * yz));

				arr_iTransformed[i] = iX;
				arr_iTransformed[i + 1] = iY;
				arr_iTransformed[i + 2] = (int)(z0 + (dX * zx + dY * zy + dZ * zz));

			}

			// indicate, that the spheres have now been transformed
			// and that they should not be transformed again
			bTransformed = true;

		}

		// Drawn size is 6 plus z clamped to 0..3, so 6 to 9 pixels; half the size is subtracted to
		// center the image on the point.
		for (int i = 0; i < this.iSphereCount; i++) {

			// size corresponding to z
			iSize = 6 + Math.min(Math.max(arr_iTransformed[i * 3 + 2], 0), 3);

			// finally draw the sphere
			graphics.drawImage(arr_imgSphere[i],
							   arr_iTransformed[i * 3] - (iSize >> 1),
							   arr_iTransformed[i * 3 + 1] - (iSize >> 1),
							   iSize,
							   iSize,
							   comPaint);

		}
	}

	/**
	 * A press only records the start point. A drag turns around the x-axis by vertical and around
	 * the y-axis by horizontal movement: on 100 pixels, 25 pixels turn 90 degrees. Synchronized
	 * with paintModel and the rotation in run().
	 */
	private synchronized void useMouseEvent(boolean bEnter, int iEnterX, int iEnterY) {

		double dTemp1, dTemp2, dTemp3, dTemp4;
		double dAngle, dCos, dSin;

		if (!bEnter) {

			// immediately no rotation anymore
			bWait = true;

			// calculate the angle according to the mouse-movement:
			// the difference to the last position is the movement of the mouse
			// and therefore the angle the model is rotated by
			// a full turn is made when the mouse moves by the component's width

			// rotate around the x-axis by the vertical movement
			dAngle = (iLastY - iEnterY) * (360.0 / (double)iWidth);
			dAngle = (dAngle * Math.PI) / 180;
			dSin = Math.sin(dAngle);
			dCos = Math.cos(dAngle);

			// matrix multiplication as in the run-method
			dTemp1 = dY0 * dCos + dZ0 * dSin;
			dTemp2 = dYX * dCos + dZX * dSin;
			dTemp3 = dYY * dCos + dZY * dSin;
			dTemp4 = dYZ * dCos + dZZ * dSin;

			dZ0 = dZ0 * dCos - dY0 * dSin;
			dZX = dZX * dCos - dYX * dSin;
			dZY = dZY * dCos - dYY * dSin;
			dZZ = dZZ * dCos - dYZ * dSin;

			dY0 = dTemp1;
			dYX = dTemp2;
			dYY = dTemp3;
			dYZ = dTemp4;

			// calculate now, in the same way, the angle
			// according to the x-position of the mouse
			// (a full turn per component's height)
			dAngle = (iEnterX - iLastX) * (360.0 / (double)iHeight);
			dAngle = (dAngle * Math.PI) / 180;
			dSin = Math.sin(dAngle);
			dCos = Math.cos(dAngle);

			// matrix multiplication as in the run-method:
			// rotate around the y-axis
			dTemp1 = dX0 * dCos + dZ0 * dSin;
			dTemp2 = dXX * dCos + dZX * dSin;
			dTemp3 = dXY * dCos + dZY * dSin;
			dTemp4 = dXZ * dCos + dZZ * dSin;

			dZ0 = dZ0 * dCos - dX0 * dSin;
			dZX = dZX * dCos - dXX * dSin;
			dZY = dZY * dCos - dXY * dSin;
			dZZ = dZZ * dCos - dXZ * dSin;

			dX0 = dTemp1;
			dXX = dTemp2;
			dXY = dTemp3;
			dXZ = dTemp4;

			if (bPainted) {
				// show the new position
				bPainted = false;
				comPaint.repaint();
			}
		}

		// remember the current coordinates
		iLastX = iEnterX;
		iLastY = iEnterY;

	}
}
