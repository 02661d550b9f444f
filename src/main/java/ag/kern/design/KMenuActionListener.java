package ag.kern.design;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This standard class handles action events.
 */

 public final class KMenuActionListener implements ActionListener {
	
	/** Menu action call back. */
	private final transient IMenuAction actMenu;

	/**
	 * Sets the menu action call back as instance element.
	 * @param actMenu call back receiving the menu commands.
	 */
	public KMenuActionListener(final IMenuAction actMenu) {
		this.actMenu = actMenu;
	}
	/**
	 * Dispatches command to menu element.
	 * @param evt action event.
	 */
	@Override
	public void actionPerformed(final ActionEvent evt) {
		//Redirect event
		if (evt != null && actMenu != null) {
			// Only the action command string is forwarded. A null event or a null callback ignores
			// the action.
			actMenu.actionOnMenuPerformed(evt.getActionCommand());
		}
	}
}
