package ag.kern.xml;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * A change-listener for "small" components that listens to a resize of the component
 * and enforces the given minimum size.
 * Some resize-operations are by-passing the setMinimumSize-, setMaximumSize- or
 * setPreferredSize-methods (e. g. the setSize-method), this class guarantees a minimum size
 * for a component, no matter how the component was resized.
 */
public final class MinimumSizeListener implements ComponentListener {

	private transient Dimension dimMinimum;

	/**
	 * The minimum used size for the component.
	 */
	public MinimumSizeListener(final Dimension dimMinimum) {
		super();
		this.dimMinimum = dimMinimum;
	}

	public void componentHidden(final ComponentEvent event) {
		// do nothing
	}

	public void componentMoved(final ComponentEvent event) {
		// do nothing
	}

	/**
	 * Only a dimension below the minimum grows, the other keeps its value: 50 x 200 with a minimum
	 * of 100 x 100 becomes 100 x 200. The resulting resize event then finds both sizes large
	 * enough and changes nothing.
	 */
	public void componentResized(final ComponentEvent event) {

		final Component comComponent = (event == null) ? null : event.getComponent();

		if (comComponent != null && dimMinimum != null) {

			final Dimension dimCurrent = comComponent.getSize();

			if (dimCurrent != null && (dimMinimum.height > dimCurrent.height || dimMinimum.width > dimCurrent.width)) {
				dimCurrent.height = Math.max(dimCurrent.height, dimMinimum.height);
				dimCurrent.width = Math.max(dimCurrent.width, dimMinimum.width);
				comComponent.setSize(dimCurrent);
			}
		}
	}

	public void componentShown(final ComponentEvent event) {
		// do nothing
	}

	/**
	 * Change the minimum size after the constuction of this instance.
	 * @param dimNewMinimum the new minimum, if null no minimum is enforced
	 */
	public void setMinimumSize(final Dimension dimNewMinimum) {
		this.dimMinimum = dimNewMinimum;
	}
}
