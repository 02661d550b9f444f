package ag.kern.xml;

import java.awt.Component;

/**
 * Handler to create a logo-component.
 */
public final class LogoHandler extends JPanelHandler {

	/**
	 * Creates the logo-component.
	 * @see ag.kern.xml.JComponentHandler#createComponent()
	 */
	public Component createComponent() {
		return new Logo();
	}

	/**
	 * Helper to release all ressources, held by the logo-object.
	 * @see ag.kern.xml.JComponentHandler#dispose(Component)
	 */
	public void dispose(final Component comDelete) {
		// Components of other types are ignored.
		if (comDelete instanceof Logo) {
			((Logo)comDelete).dispose();
		}
	}

	/**
	 * Returns a non-translated keyword for this component.
	 * @see ag.kern.xml.JComponentHandler#getShortName()
	 */
	public String getShortName() {
		return "Logo";
	}
}
