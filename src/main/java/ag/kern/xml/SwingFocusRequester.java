package ag.kern.xml;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Request the focus for a given component, then repaint
 * the components of its frame immediately.
 */
public final class SwingFocusRequester implements Runnable {

	private transient Component comRequest;

	/**
	 * Prepare the focus-request for the given component; the request
	 * is executed when run() is called, then the reference is released.
	 * @param comRequest may be NULL
	 */
	public SwingFocusRequester(final Component comRequest) {
		this(comRequest, false);
	}

	/**
	 * Prepare the focus-request for the given component and put it to the
	 * end of the event-dispatching queue (if bRunsoon set).
	 * @param comRequest may be NULL
	 * @param bRunsoon if false the request is executed only when run() is called
	 */
	public SwingFocusRequester(final Component comRequest, final boolean bRunsoon) {
		// With bRunsoon the request is queued via invokeLater on the event-dispatch thread;
		// otherwise the caller must run it.
		super();
		this.comRequest = comRequest;
		if (bRunsoon) {
			SwingUtilities.invokeLater(this);
		}
	}

	/**
	 * Execute the requestFocus()-method for the specified component,
	 * then release the reference.
	 * The method has to be implemented to run(), to execute it
	 * by SwingUtilities.invokeLater(new SwingFocusRequester(comRequest)).
	 * @see java.lang.Runnable#run()
	 * @see SwingUtilities#invokeLater(Runnable)
	 */
	public void run() {
		// A second run of the same instance does nothing, because the reference is cleared after
		// the first.
		if (comRequest != null) {
			// run the focus-request
			comRequest.requestFocus();
			Component comFrame = comRequest;
			// Walks up to the nearest enclosing JFrame; without one only the focus is requested.
			while (comFrame != null && !(comFrame instanceof JFrame))
				comFrame = comFrame.getParent();
			if (comFrame instanceof JFrame) {
				// immediately paint all components within the frame
				final Container conFrame = ((JFrame)comFrame).getContentPane();
				final int iComponentsCount = conFrame.getComponentCount();
				Component comChild;
				// Only direct children of the content pane are painted, each with its bounds.
				for (int i = 0; i < iComponentsCount; i++) {
					comChild = conFrame.getComponent(i);
					if (comChild instanceof JComponent) {
						((JComponent)comChild).paintImmediately(comChild.getBounds());
					}
				}
			}
			// must be set to null, if two requests should overlap
			comRequest = null;
		}
	}
}
