package ag.kern.table;

import ag.kern.data.KConversion;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Zur Abbildung einer einzelnen Zeile in der Tabelle und den darin befindlichen KCell's.
 */
public final class K1FixRow extends K1Fix
{
	/**
	 * XML-Zeichenkette
	 */
	public static final String XMLELEMENT = "Row";
	
	/**
	 * Array von Zellen
	 */
	private KCell[] cellArray;
	
	/**
	 * Gibt an, ob diese Zeile verbindbar ist.
	 */
	private boolean bConnectable;
	
	
	/**
	 * Create K1FixRow
	 *
	 * @param iPosition Position, an der die Zeile angezeigt werden soll
	 */
	public K1FixRow(final int iPosition)
	{
		super(iPosition);
		
		this.cellArray = new KCell[0];
		this.bConnectable = false;
	} // Constructor
	
	
	/**
	 * Create K1FixRow aus XML-Datei.
	 */
	public K1FixRow(final Properties aProperties) throws InstantiationException
	{
		super(aProperties);
		
		this.cellArray = new KCell[0];
		this.bConnectable = KConversion.parseBoolean(aProperties.getProperty("connectable"));
	} // Constructor
	
	
	/**
	 * Generiere ein Cell in der Row.
	 *
	 * @param aCell Zellen-Objekt, welches an die Zeilen-Liste angefügt wird.
	 */
	public void addCell(final KCell aCell)
	{
		final int iCount;
		
		iCount = (this.cellArray == null) ? 0 : this.cellArray.length;
		
		// Null cells are rejected, so the loops below can call getColumnKey on every entry.
		if(aCell != null)
		{
			if(iCount == 0)
			{
				this.cellArray = new KCell[] {aCell};
			}
			else
			{
				final KCell[] aNewArray;
				
				// The array grows by exactly one per call, e.g. 3 cells become a new array of 4,
				// copying all existing cells. No check for a duplicate column key is made here.
				aNewArray = new KCell[iCount+1];
				
				System.arraycopy(this.cellArray,0,aNewArray,0,iCount);
				aNewArray[iCount] = aCell;
				
				this.cellArray = aNewArray;
			} // if
		} // if
	} // addCell
	
	
	/**
	 * Ist diese Zeile connectable ?
	 *
	 * @return bConnectable Gibt an, ob diese Zeile connectable ist (true) oder nicht (false)
	 */
	public final boolean isConnectable()
	{
		return this.bConnectable;
	} // isConnectable
	
	
	/**
	 * Sets Connectable
	 *
	 * @param bConnectable 
	 */
	public final void setConnectable(final boolean bConnectable)
	{
		this.bConnectable = bConnectable;
	} // setConnectable
	
	
	/**
	 * Access result K1FixRow-XMLElement to PrintWriter
	 *
	 * @param aWriter PrintWriter, to which it is to be written
	 */
	public void toXML(final PrintWriter aWriter, final int iPosition)
	{
		final int iCount;
		
		aWriter.print("\t<");
		aWriter.print(XMLELEMENT);
		aWriter.print(' ');
		super.toXML(aWriter,iPosition);
		
		if(this.bConnectable)
		{
			aWriter.print(" connectable=\"");
			aWriter.print(bConnectable);
			aWriter.print('"');
		} // if
		
		iCount = (this.cellArray == null) ? 0 : this.cellArray.length;
		// A row with cells becomes an open element with nested Cell lines and a closing tag. An
		// empty row is written self-closing.
		if(iCount > 0)
		{
			aWriter.println('>');
			for(int iIndex = 0; iIndex < iCount; iIndex++)
			{
				this.cellArray[iIndex].toXML(aWriter);
			} // for
			
			aWriter.print("\t</");
			aWriter.print(XMLELEMENT);
			aWriter.println('>');
		}
		else
		{
			aWriter.println(" />");
		} // if
	} // toXML
	
	
	/**
	 * Fügt eine KCell zum RowArray hinzu, sofern nicht bereits eine KCell existiert, die diesen KColumnKey besitzt.
	 *
	 * @param iKey Echter Spaltenschlüssel
	 * @return Die hinzugefügte bzw. bereits vorhandene Zelle
	 */
	KCell addCellWithKey(final int iKey)
	{
		final int iCount;
		KCell aCell;
	
		//Bestimmen, ob die Zelle bereits existiert
		aCell = null;
		iCount = (this.cellArray == null) ? 0 : this.cellArray.length;
		// Returns the first cell with this key. This method itself never adds a second cell for a
		// key.
		for(int iIndex = 0; iIndex < iCount; iIndex++)
		{
			if(this.cellArray[iIndex].getColumnKey() == iKey)
			{
				aCell = this.cellArray[iIndex];
				break; // for
			} // if
		} // for
	
		//Ist die Zelle nicht vorhanden, diese erzeugen
		if(aCell == null)
		{
			aCell = new KCell(iKey);
			addCell(aCell);
		} // if
		
		return aCell;
	} // addCellWithKey
	
	
	/**
	 * Löscht eine KCell aus dem RowArray, sofern sie existiert. In diesem Fall wird das RowArray neu gebildet.
	 *
	 * @param iKey Eindeutiger Schlüssel der Spalte, von der die KCell gelöscht werden soll
	 * @return Gibt an, ob die KCell gelöscht wurde oder nicht.
	 */
	boolean deleteCellWithKey(final int iKey)
	{
		final int iCount;
		boolean bResult;
		
		bResult = false;
		iCount = (this.cellArray == null) ? 0 : this.cellArray.length;
		for(int iIndex = 0; iIndex < iCount; iIndex++)
		{
			if(this.cellArray[iIndex].getColumnKey() == iKey)
			{
				final KCell[] aNewColumnArray;
				
				// Only the first matching cell is removed. For example, removing index 1 of 4
				// copies index 0, then indices 2 and 3, into a 3-slot array.
				aNewColumnArray = new KCell[iCount-1];
				
				System.arraycopy(this.cellArray,0,aNewColumnArray,0,iIndex);
				System.arraycopy(this.cellArray,iIndex+1,aNewColumnArray,iIndex,iCount-iIndex-1);
				
				this.cellArray = aNewColumnArray;
				bResult = true;
				break; // for
			} // if
		} // for
		
		return bResult;
	} // deleteCellWithKey
	
	
	/**
	 * Get KCell with the given key
	 * 
	 * @param iKey Eindeutiger Schlüssel der Spalte, deren KCell gesucht wird
	 * @return gefundene KCell
	 */
	KCell getCellWithKey(final int iKey)
	{
		final int iCount;
		KCell aCell;
		
		aCell = null;
		iCount = (this.cellArray == null) ? 0 : this.cellArray.length;
		for(int iIndex = 0; iIndex < iCount; iIndex++)
		{
			if(this.cellArray[iIndex].getColumnKey() == iKey)
			{
				aCell = this.cellArray[iIndex];
				break;
			} // if
		} // for
		
		return aCell;
	} // getCellWithKey
} // K1FixRow
