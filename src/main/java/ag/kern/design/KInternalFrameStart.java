package ag.kern.design;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;
import ag.kern.table.KToolTipComponent;
import ag.kern.xml.SwingFocusRequester;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

/**
 * This internal frame is the starting screen for Kern Design.
 */
public final class KInternalFrameStart extends KInternalFrame implements KeyListener, MouseListener, MouseMotionListener {
	/** Provides the start dialog. */
	private IKernDesign strDesign;
	/** Main image. */
	private KImageComponent comImage = null;
	/** Button tool tip. */
	private KToolTipComponent comToolTipText = null;
	/** Starting circle to enter design dialog. */
	private RoundRectangle2D.Double cirStart = null;

	/**
	 * Standard constructor and redirects the call to super class.
	 * @param strDesign provider of the start dialog.
	 * @param krnMain   call back to general application elements.
	 */
	public KInternalFrameStart(final IKernDesign strDesign, final IKernDesign krnMain) {
		// false makes this a dialog frame: null layout, and not closable, resizable, iconifiable
		// or maximizable.
		super("Kern Design", false, krnMain);
		try {
			final Image imgLogo = Toolkit.getDefaultToolkit().createImage(KConversion.readFully(KConversion.toResourceStream("KernDesign.png"), "KernDesign.png", true));
			final MediaTracker objTracker = new MediaTracker(this.getContentPane());
			objTracker.addImage(imgLogo, 0);
			try {
				// A timeout of 0 waits until the logo is fully loaded, so its dimensions are known
				// before layout. An interrupt is logged and construction continues.
				objTracker.waitForID(0, 0L);
			} catch (InterruptedException exc) {
				SingletonLogger.getLogger().printStackTrace(exc, SingletonLogger.LEVEL_ERROR);
			}
			objTracker.removeImage(imgLogo, 0);
			if (imgLogo == null) {
				SingletonLogger.getLogger().print("KernDesign.png is not a valid image !", SingletonLogger.LEVEL_ERROR);
			} else {
				comImage = new KImageComponent(imgLogo, Color.white);
				comImage.addKeyListener(this);
				comImage.addMouseListener(this);
				comImage.addMouseMotionListener(this);
				this.getContentPane().setBackground(Color.white);
				//Create tool tip
				comToolTipText = new KToolTipComponent(new Color(255, 255, 220));
				//First, add the tool tip
				this.addComponent(comToolTipText, BorderLayout.CENTER);
				//Add the panel icons.
				final Dimension dimImage = comImage.getPreferredSize();
				this.addComponent(comImage, BorderLayout.CENTER);
				//Set bounds to center icons
				this.setBounds(dimImage.width, dimImage.height);
				// Under the null layout the image would otherwise keep a size of 0x0 and stay
				// invisible.
				comImage.setSize(dimImage.width, dimImage.height);
				// The start zone is a circle of diameter width/3, centered horizontally and
				// touching the bottom edge. A 300x240 image gives a 100-pixel circle at (100,140).
				double cirStartSize = dimImage.width / 3.0;
				cirStart = new RoundRectangle2D.Double(cirStartSize, dimImage.height-cirStartSize, cirStartSize, cirStartSize, cirStartSize, cirStartSize);
			}
		} catch (IOException exc) {
			SingletonLogger.getLogger().printStackTrace(exc, SingletonLogger.LEVEL_ERROR);
		}
		this.strDesign = strDesign;
	}
	/**
	 * Disposes all elements and subelements.
	 */
	@Override
	public void dispose() {
		// The image's listeners are detached after the frame has been disposed; the image is only
		// dropped when it exists.
		super.dispose();
		if (comImage != null) {
			comImage.removeKeyListener(this);
			comImage.removeMouseListener(this);
			comImage.removeMouseMotionListener(this);
			comImage = null;
		}
		comToolTipText = null;
		cirStart = null;
		strDesign = null;
	}
	/**
	 * Are at this window sensible elements to enter workspace.
	 * @return should trigger onto buttons?
	 */
	protected boolean isUseButtons() {
		// Buttons are used only when the logo image could not be created.
		return comImage == null;
	}
	/**
	 * @implements keyPressed() stub.
	 */
	@Override
	public void keyPressed(final KeyEvent evt) {
	}	
	/**
	 * @implements key listener.
	 */
	@Override
	public void keyReleased(final KeyEvent evt) {
		if (evt != null && evt.getKeyCode() == KeyEvent.VK_ENTER && !evt.isConsumed()) {
			// Replaces the inherited handler entirely, so Ctrl+Tab switching and application menu
			// keys are not processed in this frame.
			strDesign.showDesignStartDialog();
			evt.consume();
		}
	}
	/**
	 * @implements keyTyped().
	 */
	@Override
	public void keyTyped(final KeyEvent evt) {
	}
	/**
	 * @implements mouseClicked().
	 */
	@Override
	public void mouseClicked(final MouseEvent evt) {
	}
	/**
	 * @implements mouseDragged(), just redirects to mouseMoved().
	 */
	@Override
	public void mouseDragged(final MouseEvent evt) {
		// Dragging is treated like moving, so the tool tip keeps following while a button is held.
		mouseMoved(evt);
	}
	/**
	 * @implements mouseEntered().
	 */
	@Override
	public void mouseEntered(final MouseEvent evt) {
	}
	/**
	 * @implements mouseExited().
	 */
	@Override
	public void mouseExited(final MouseEvent evt) {
		if (comToolTipText != null) {
			comToolTipText.setVisible(false);
		}
	}
	/**
	 * @implements mouseMoved().
	 */
	@Override
	public void mouseMoved(final MouseEvent evt) {
		if (comToolTipText != null) {
			// Event coordinates are relative to the image, which is the listener source, as is
			// cirStart.
			final boolean bVisible = evt != null && cirStart != null && cirStart.contains(evt.getX(), evt.getY());
			if (bVisible) {
				comToolTipText.setToolTip(KProps.getProperty("KtStart00"), new Point(evt.getX(), evt.getY() - 25));
				// Uses the location and size left by setToolTip, shifts the tip left by half its
				// width and up by its height, then offsets it by the image's position.
				comToolTipText.setLocation(comImage.getX() + comToolTipText.getX() - comToolTipText.getWidth() / 2, comImage.getY() + comToolTipText.getY() - comToolTipText.getHeight());
			}
			comToolTipText.setVisible(bVisible);
		}
	}
	/**
	 * @implements mousePressed().
	 */
	@Override
	public void mousePressed(final MouseEvent evt) {
		if (cirStart != null && cirStart.contains(evt.getX(), evt.getY())) {
			strDesign.showDesignStartDialog();
		}
	}
	/**
	 * @implements mouseReleased().
	 */
	@Override
	public void mouseReleased(final MouseEvent evt) {
	}
	/**
	 * Is file menu a full file menu? Full file menus have tooltips and application related functions.
	 * @return Has this menu a full file menu?
	 */
	@Override
	public boolean isFullFileMenu() {
		return false;
	}
	/**
	 * Forces the focus after changing a different window as this one.
	 */
	@Override
	public void focusGained(final FocusEvent evt) {
		if (comImage != null) {
			// The key listener sits on the image, so the image must own focus for Enter to open
			// the dialog.
			new SwingFocusRequester(comImage, true);
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDialogFrame() {
		// Matches the dialog flag passed to the super constructor.
		return true;
	}
}
