package ag.kern.table;

import java.awt.Graphics;

/**
 * Die Verwandlung der Tabelle in Druckdaten.
 */
public interface IViewOfTable
{
	/**
	 * Druckdaten.
	 */
	public abstract void paintArea(final Graphics aGr, final byte iState);
} // IViewOfTable
