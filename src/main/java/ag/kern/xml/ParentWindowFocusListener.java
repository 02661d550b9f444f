package ag.kern.xml;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Remembers the component that owns the focus inside a container and
 * requests the focus for it again, as soon as the container gains the focus.
 * This is especially useful for dialog-boxes in front of the main-frame
 * to focus a specific element in the dialog as soon as the focus is back in the dialog-area.
 */
public final class ParentWindowFocusListener implements FocusListener {

	private Component comFocus;

	/**
	 * Create the listener for the given container; the component
	 * owning the focus inside the container is remembered.
	 * The listener is only registered, if such a component was found.
	 * @param conParent may be NULL (note: the focus-listener will be removed by itself)
	 */
	public ParentWindowFocusListener(final Container conParent) {
		super();
		// Only registered when a focused descendant exists, so a null or unfocused container gets
		// no listener.
		this.comFocus = getFocusOwner(conParent);
		if (this.comFocus != null)
			conParent.addFocusListener(this);
	}

	/**
	 * Find the component that owns the focus at first iteration through the
	 * component-hierarchy inside of the container.
	 * @param conParent may be NULL
	 * @return the first owner of any focus found in the container-hierarchy or NULL
	 */
	private Component getFocusOwner(final Container conParent) {

		// Depth-first: a focused child is returned before later siblings are searched. comChild is
		// reset for plain components, so null comes back when nothing in the tree has the focus.
		Component comChild = null;

		if (conParent != null) {

			for (int i = 0; i < conParent.getComponentCount(); i++) {

				comChild = conParent.getComponent(i);

				if (comChild.hasFocus()) {
					return comChild;
				} else if (comChild instanceof Container) {
					comChild = getFocusOwner((Container)comChild);
					if (comChild != null)
						return comChild;
				} else {
					comChild = null;
				}
			}
		}
		return comChild;
	}

	/**
	 * One-shot: the first focus gain queues the focus request for the remembered component and
	 * then removes this listener.
	 */
	public void focusGained(final FocusEvent event) {
		if (this.comFocus != null) {
			// get a new requester and let it run soon
			new SwingFocusRequester(this.comFocus, true);
			// release the reference to the focused component
			this.comFocus = null;
		}
		final Component comParent = (event == null) ? null : event.getComponent();
		if (comParent != null)
			comParent.removeFocusListener(this);
	}

	public void focusLost(final FocusEvent event) {
		// do nothing
	}
}
