package ag.kern.design;

import ag.kern.data.SingletonLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * This class extends from a {@link JInternalFrame} and auto-lay-outs elements for menus and
 * listeners of the components.
 */
public abstract class KInternalFrame extends JInternalFrame implements FocusListener, KeyListener {
	
	/**
	 * Generates flag to prevent backlash focus events.
	 * @see #requestFocus()
	 */
	private transient boolean bFocus;
	
	/** Provides access on general application elements. */
	private transient IKernDesign krnMain;
	
	/**
	 * Standard constructor that defines a frame with title.
	 * @param title title of the frame.
	 * @param standard <code>true</code> for normal frames, <code>false</code> for dialogs.
	 * @param krnMain call back to online services and to access to general aspects.
	 */
	public KInternalFrame(final String title, final boolean standard, final IKernDesign krnMain) {
		// Closable and maximizable are granted only to standard frames, and only while no frame is
		// maximized. Resizable and iconifiable follow the standard flag alone. krnMain must not be
		// null here.
		super(title, standard && !krnMain.hasMaximizedFrames(), standard, standard && !krnMain.hasMaximizedFrames(), standard);
		if (!standard) {
			// Dialog frames use absolute positioning, so every component added to them needs an
			// explicit size and location.
			super.getContentPane().setLayout(null);
		}
		// Listeners sit on both the frame and its content pane so key events reach this class
		// whichever of them has focus. dispose removes the same four registrations.
		super.addFocusListener(this);
		super.getContentPane().addFocusListener(this);
		super.addKeyListener(this);
		super.getContentPane().addKeyListener(this);
		// Maps pressing Alt alone, anywhere in the frame's window, to the action key "repaint".
		super.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ALT, InputEvent.ALT_MASK, false), "repaint");
		bFocus = false;
		this.krnMain = krnMain;
	}
	
	/**
	 * Adds additional componentes.
	 * @param comToAdd      component to add.
	 * @param sPlaceInPanel position on content pane.
	 */
	public void addComponent(final Component comToAdd, final String sPlaceInPanel) {
		if (comToAdd != null) {
			// A null placement falls back to CENTER. Under the null layout of dialog frames the
			// constraint has no effect.
			super.getContentPane().add(comToAdd, sPlaceInPanel == null ? BorderLayout.CENTER : sPlaceInPanel);
			//Redirect key buffer to main frame.
			comToAdd.addKeyListener(this);
		}
	}
	
	/**
	 * Removes additional componentes.
	 * @param comToRemove component to remove.
	 */
	public void removeComponent(final Component comToRemove) {
		if (comToRemove != null) {
			// Mirrors addComponent, so a removed component no longer forwards keys to this frame.
			comToRemove.removeKeyListener(this);
			super.getContentPane().remove(comToRemove);
		}
	}
	
	/**
	 * Iconizes or deiconizes window.
	 * @param bIconify icon flag.
	 */
	public void iconify(final boolean bIconify) {
		new KSwingStateSetter(this, bIconify ? 3 : 4);
	}
	
	/**
	 * Maximize or demaximize window.
	 * @param bMax boolean value for maximized flag.
	 */
	public void maximize(final boolean bMax) {
		new KSwingStateSetter(this, bMax ? 5 : 6);
	}
	
	/**
	 * Selects frame.
	 * @param bSelect select flag.
	 */
	public void select(final boolean bSelect) {
		new KSwingStateSetter(this, bSelect ? 1 : 2);
		// krnMain is null after dispose; the desktop check is then skipped, but toFront still
		// runs.
		if (krnMain != null) {
			krnMain.ensureVisibleDesktop(this);
		}
		super.toFront();
	}
	/**
	 * @implements focusGained() stub.
	 */
	@Override
	public void focusGained(final FocusEvent evt) {
	}
	/**
	 * @implements focusLost() stub.
	 */
	@Override
	public void focusLost(final FocusEvent evt) {
	}
	/**
	 * Checks, if the keyboard event is a control-tab-event.<br>
	 * Control+tab change the acitve internal frame or component.
	 * @param evt key-events
	 */
	@Override
	public void keyPressed(KeyEvent evt) {
		//Consume control-tab events.
		if (evt != null && evt.getComponent() != null && evt.getKeyCode() == KeyEvent.VK_TAB
		 && evt.isControlDown() && !evt.isConsumed()) {
			// Only the press of Ctrl+Tab is consumed here. The actual switch happens on release in
			// keyReleased.
			evt.consume();
		}
	}
	/**
	 * Dispatches key events to call back menu item listener.<br>
	 * Check for control-tab and any combination of static menu keys and dynamic menu keys.
	 * @param evt key-event.
	 */
	@Override
	public void keyReleased(final KeyEvent evt) {
		// The application gets the first chance at every released key, for menu shortcuts.
		// Ctrl+Tab is handled only if it declines. The shift state is passed on to choose the next
		// component.
		if (evt != null && krnMain != null && krnMain.useKeyEvent(evt.getKeyCode(),
		                                 evt.getKeyChar(), evt.isAltDown(),
		                                 evt.isShiftDown(), evt.isControlDown(),
		                                 evt.isConsumed())) {
			evt.consume();
		} else if (evt != null && krnMain != null && evt.getKeyCode() == KeyEvent.VK_TAB
		 && evt.isControlDown() && !evt.isConsumed()) {
			final Component comFocus = krnMain.getNextFocusableComponent(evt.isShiftDown());
			// Frames are switched by selection, other components by focus. A vetoed selection is
			// logged and the event stays consumed.
			if (comFocus instanceof JInternalFrame) {
				evt.consume();
				try {
					((JInternalFrame)comFocus).setSelected(true);
				} catch (PropertyVetoException exc) {
					SingletonLogger.getLogger().printStackTrace(exc, SingletonLogger.LEVEL_ERROR);
				}
			} else if (comFocus != null) {
				evt.consume();
				comFocus.requestFocus();
			}
		}
	}
	/**
	 * @implements keyTyped() stub.
	 */
	@Override
	public void keyTyped(final KeyEvent evt) {
	}
	/**
	 * Disposes all elements and subelements.
	 */
	@Override
	public void dispose() {
		//1. Remove key listener from all elements
		for (int nPosition = 0; nPosition < super.getContentPane().getComponentCount(); nPosition++) {
			// Only direct children of the content pane are detached. This runs before removeAll so
			// the children can still be reached.
			super.getContentPane().getComponent(nPosition).removeKeyListener(this);
		}
		//2. Get rid of overall subelements.
		super.removeAll();
		//3. Null all references to objects.
		super.getContentPane().removeKeyListener(this);
		super.removeKeyListener(this);
		super.getContentPane().removeFocusListener(this);
		super.removeFocusListener(this);
		// From here on, select and keyReleased skip all application callbacks.
		krnMain = null;
		//4. Dispose super frame
		super.dispose();
	}
	/**
	 * Requests the focus for the elements and additionally requests and selects the focus for window.
	 */
	@Override
	public void requestFocus() {
		super.requestFocus();
		// bFocus stops recursion when setSelected leads back into requestFocus. It is reset after
		// a veto too, since the catch does not rethrow.
		if (!bFocus && !this.isSelected()) {
			bFocus = true;
			try {
				super.setSelected(true);
			} catch (java.beans.PropertyVetoException exc) {
				SingletonLogger.getLogger().printStackTrace(exc, SingletonLogger.LEVEL_ERROR);
			}
			bFocus = false;
		}
	}
	/**
	 * Sets inner boundaries of internal frame.
	 * @param nMaxX  maximum x-value (width)
	 * @param nMaxY  maximum y-value (height)
	 */
	public void setBounds(final int nMaxX, final int nMaxY) {
		// Width adds the left and right border insets; height adds the frame's whole preferred
		// height, which covers title bar and border. Example: inner 300x200, insets 5 and 5,
		// preferred height 30 gives 310x230. The frame needs a border.
		final Insets ins = super.getBorder().getBorderInsets(this);
		super.setSize(nMaxX + ins.left + ins.right, nMaxY + super.getPreferredSize().height);
	}
	/**
	 * Is file menu a full file menu? Full file menus have tooltips and application related functions.
	 * @return Has this menu a full file menu?
	 */
	protected abstract boolean isFullFileMenu();
	
	/**
	 * This method has to be implemented (overwritten) by a subclass, if additional menu items
	 * are needed.
	 * @param  nMenuIndex  menu position.
	 * @param  actMenu     menu action call back.
	 * @return additional menu.<br>
	 *          null for no additional menus.
	 * @see  #getMenuCount()
	 */
	protected JMenu getMenu(final int nMenuIndex, final IMenuAction actMenu) {
		return null;
	}
	/**
	 * This method has to be implemented (overwritten) by a subclass, if additional menu items
	 * are needed.
	 * @return sum of all elemental menus.
	 * @see #getMenu(int, IMenuAction)
	 */
	protected int getMenuCount() {
		return 0;
	}
	/**
	 * Returns the menu key. The value of the key could be set to get the menu from repository.
	 * @return key to resolve menu.
	 */
	protected int getMenuKey() {
		// Uses the hash of the runtime class, so each subclass gets its own key. The value is not
		// fixed between runs.
		return super.getClass().hashCode();
	}
	/**
	 * Is this frame a dialog frame?
	 * @return <code>false</code> for a standard frame.
	 */
	public boolean isDialogFrame() {
		return false;
	}
	/**
	 * Closing internal frame.
	 * @return closing allowed.
	 */
	public boolean close() {
		// Always allows closing; subclasses may return false to keep the frame open.
		this.dispose();
		return true;
	}
}
