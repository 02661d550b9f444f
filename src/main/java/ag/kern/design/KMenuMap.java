package ag.kern.design;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Stores menu components based on their action commands to have a method to enable
 * menu items based on that command.
 */
public final class KMenuMap {
	/** All elements of map. */
	private final Map mapComponents;
	
	/**
	 * Setup empty map. Add all actual components with {@link #addMenu(JMenu)}. Keep ready to clear the
	 * entire menu setting.
	 */
	public KMenuMap() {
		mapComponents = new HashMap();
	}
	/**
	 * Stores the direct menu items of a menu into the map.
	 * @param menu new menu to map.
	 */
	public void addMenu(final JMenu menu) {
		// Only direct children are mapped. A submenu is itself a JMenuItem and is stored under its
		// own command, but its items are not. Adding a menu again does not remove earlier entries.
		if (menu != null) {
			JMenuItem idxMnu = null;
			for (int nPosition = 0; nPosition < menu.getMenuComponentCount(); nPosition++) {
				final Component comMenuItem = menu.getMenuComponent(nPosition);
				if (comMenuItem instanceof JMenuItem) {
					idxMnu = (JMenuItem)comMenuItem;
					//Store the menu item keyed by its action command
					mapComponents.put(idxMnu.getActionCommand(), comMenuItem);
				}
			}
		}
	}
	/**
	 * Clears all menus and starts with an empty map.
	 */
	public void clear() {
		mapComponents.clear();
	}
	/**
	 * Changes the state of a menu command based on its action command.
	 * @param sCommand   menu action command as key.
	 * @param bVisible   visible flag.
	 */
	public void visibleComponent(final String sCommand, final boolean bVisible) {
		//Get and cast key element.
		final Object objElement = mapComponents.get(sCommand);
		if (objElement instanceof Component) {
			final Component mnuCurrent = (Component)objElement;
			// Hidden items are also disabled so their accelerators cannot fire. Unknown commands
			// do nothing.
			mnuCurrent.setEnabled(bVisible);
			mnuCurrent.setVisible(bVisible);
		}
	}
}
