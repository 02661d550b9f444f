package ag.kern.design;

import javax.swing.JRadioButtonMenuItem;

/**
 * This class connects main panel to corresponding menu item.
 */
public final class KMenuPanelConnector {
	
	/** Corresponding internal panel. */
	private KInternalFrame panKern;
	/** Corresponding menu item. */
	private JRadioButtonMenuItem mnuItem;

	/**
	 * Sets additional information.
	 * @param panKern containing kern panel.
	 */
	public KMenuPanelConnector(final KInternalFrame panKern) {
		this.panKern = panKern;
		// Each connector owns its own radio item; no button group is set here.
		mnuItem = new JRadioButtonMenuItem();
	}
	/**
	 * Sets all references to <code>null</code>.
	 */
	public void dispose() {
		panKern = null;
		// After dispose both getters return null.
		mnuItem = null;
	}
	/**
	 * Returns the panel of connector.
	 * @return panKern panel.
	 */
	public KInternalFrame getPanel() {
		return panKern;
	}
	/**
	 * Returns the menu item class.
	 * @return mnuItem menu item.
	 */
	public JRadioButtonMenuItem getMenu() {
		return mnuItem;
	}
	/**
	 * Checks, if the given frame is the panel of this connector.
	 * @param panTest frame to compare.
	 * @return <code>true</code> for the same frame.
	 */
	public boolean isPanel(final KInternalFrame panTest) {
		// Identity comparison; an equal but different frame does not match.
		return panKern == panTest;
	}
}
