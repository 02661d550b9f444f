package ag.kern.design;

/**
 * This interface receives the commands which
 * are performed on a menu.
 */
public interface IMenuAction {
	
	/**
	 * Handles the given menu command <CODE>sCommand</CODE>.
	 * @param sCommand the new Command
	 */
	public void actionOnMenuPerformed(String sCommand);
	
}//interface IMenuAction
