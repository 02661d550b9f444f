package ag.kern.design;

import ag.kern.xml.IXMLDialogParent;

import java.awt.Component;
import java.awt.Cursor;

/**
 * This interface connects the work of other classes to the
 * Designer, offering only the methods declared here.
 */
public interface IKernDesign {
	
	/**
	 * Shows the dialog which should be shown on start.
	 */
	public void showDesignStartDialog();
	
	/**
	 * Ensures visible rows on the desktop for the given frame
	 * <CODE>frTest</CODE>.<BR>
	 * If the given frame is not visible on the desktop of the
	 * Designer, this method sets its location to be visible.
	 * @param frTest The frame to control in the desktop
	 */
	public void ensureVisibleDesktop(KInternalFrame frTest);
	
	/**
	 * Gets the selected frame of the Designer.
	 * @return The selected frame in the Desktop-Pane
	 */
	public KInternalFrame getSelectedFrame();
	
	/**
	 * Gets a parent for a dialog.
	 * Note that if there is no main frame on the desktop,
	 * there will be no dialog parent found, so <CODE>null</CODE>
	 * will be returned.
	 * @return The main frame as a parent for a dialog or null if there is no such frame
	 */
	public IXMLDialogParent getDialogParent();
	
	/**
	 * Tests if there is one (or more than one) maximized
	 * frame.
	 * @return Are one (or more) frames maximized ?
	 * @see KInternalFrame KInternalFrame
	 */
	public boolean hasMaximizedFrames();
	
	/**
	 * Resets the Cursor to the default Cursor for all
	 * frames of the whole application.
	 * @see KInternalFrame KInternalFrame
	 */
	public void resetCursor();
	
	/**
	 * Sets the Cursor for the given frame <CODE>frParent</CODE>.<BR>
	 * If the given frame is <CODE>null</CODE>, the Cursor
	 * will be set for all frames.
	 * @param frParent The frame to set the Cursor for
	 * @param cur The cursor to set
	 * @see KInternalFrame KInternalFrame
	 */
	public void setCursor(KInternalFrame frParent, Cursor cur);
	
	/**
	 * Decides if a key event with the given properties
	 * shall be used in an event procession.
	 * @param iKeyCode The case of the event to create
	 * @param cKeyChar The char of the event to react on
	 * @param bAlt Has the event the alt flag ? <I>(true or false)</I>
	 * @param bCtrl Has the event the ctrl flag ? <I>(true or false)</I>
	 * @param bShift Has the event the shift flag ? <I>(true or false)</I>
	 * @param bMeta Has the event the meta flag ? <I>(true or false)</I>
	 * @return <CODE>true</CODE> if the event shall be used,
	 * 			<CODE>false</CODE> if it should be ignored
	 */
	public boolean useKeyEvent(			int iKeyCode, char cKeyChar,
															boolean bAlt, boolean bCtrl,
															boolean bShift, boolean bMeta);
	
	/**
	 * Gets the next component which should automatically get
	 * the focus.
	 * @param bForward Should the focus be changed forwards ?
	 * @return The component to get next focus
	 */
	public Component getNextFocusableComponent(boolean bForward);
	
	/**
	 * Changes the menu of the Designer for the given
	 * frame <CODE>frSelected</CODE>.
	 * @param frSelected The frame for which the menu should be changed
	 * @see KInternalFrame KInternalFrame
	 */
	public void changeMenuItem(KInternalFrame frSelected);
	
}//interface IKernDesign
