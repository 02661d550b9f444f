package ag.kern.table;

import ag.kern.data.KConversion;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Eine Zelle innerhalb einer Tabellenzeile.
 */
public final class KCell
{
	/**
	 * XML-Zeichenkette
	 */
	public static final String XMLELEMENT = "Cell";
	
	/**
	 * Korrespondierendes Column.
	 */
	private final int iColumnKey;
	
	/**
	 * Innerhalb der Tabelle, Spaltenschlüssel.
	 */
	private int iColumn;
	
	/**
	 * Hilfetext
	 */
	private String sHelpText;
	
	/**
	 * Left-text in this Cell
	 */
	private String sTextLeft;

	/**
	 * Right-text in this Cell
	 */
	private String sTextRight;
	
	
	/**
	 * Create KCell
	 *
	 * @param iKey Primary Key, Id
	 */
	public KCell(final int iKey)
	{
		super();
		
		this.iColumnKey = iKey;
		this.iColumn = 0;
		this.sHelpText = null;
		this.sTextLeft = null;
		this.sTextRight = null;
	} // Constructor
	
	
	/**
	 * Create KCell aus XML-Datei.
	 */
	public KCell(final Properties aProperties)
	{
		super();
		
		// The column attribute is read back as the column key, while toXML writes iColumn, the
		// position set by setRealNumbers. iColumn stays 0 until then.
		this.iColumnKey = KConversion.parseInt(aProperties.getProperty("column"));
		this.sHelpText = aProperties.getProperty("helptext");
		this.sTextLeft = aProperties.getProperty("lefttext");
		this.sTextRight = aProperties.getProperty("righttext");
		this.iColumn = 0;
	} // Constructor
	
	
	/**
	 * Get column
	 *
	 * @return iColumn
	 */
	public int getColumn()
	{
		return this.iColumn;
	} // getColumn
	
	
	/**
	 * Get column key
	 *
	 * @return iColumnKey
	 */
	public int getColumnKey()
	{
		return this.iColumnKey;
	} // getColumnKey
	
	
	/**
	 * Get Hilfetext
	 *
	 * @return sHelpText
	 */
	public String getHelpText()
	{
		return sHelpText;
	} // getHelpText
	
	
	/**
	 * Sets Hilfetext
	 *
	 * @param sText 
	 */
	public void setHelpText(final String sText)
	{
		this.sHelpText = sText;
	} // setHelpText
	
	
	/**
	 * Get sTextLeft
	 *
	 * @return sTextLeft
	 */
	public String getTextLeft()
	{
		return this.sTextLeft;
	} // getTextLeft
	
	
	/**
	 * Sets sTextleft
	 *
	 * @param sText Text, der links angezeigt werden soll
	 */
	public void setTextLeft(final String sText)
	{
		// After this call the field always equals sText: it is set for any non-null text and, when
		// sText is null, cleared if it held a value.
		if(((this.sTextLeft != null) && !this.sTextLeft.equals(sText)) ||
			(sText != null))
		{
			this.sTextLeft = sText;
		} // if
	} // setTextLeft
	
	
	/**
	 * Get sTextRight
	 *
	 * @return sTextRight
	 */
	public String getTextRight()
	{
		return this.sTextRight;
	} // getTextRight
	
	
	/**
	 * Sets sTextRight
	 *
	 * @param sText Text, der rechts angezeigt werden soll
	 */
	public void setTextRight(final String sText)
	{
		if(((this.sTextRight != null) && !this.sTextRight.equals(sText)) ||
			(sText != null))
		{
			this.sTextRight = sText;
		} // if
	} // setTextRight
	
	
	/*
	 * XML
	 *********************************/
	/**
	 * Access result KCell-XMLElement to PrintWriter
	 *
	 * @param aWriter PrintWriter, zu welchem geschrieben werden soll
	 */
	public void toXML(final PrintWriter aWriter)
	{
		aWriter.print("\t\t<");
		aWriter.print(XMLELEMENT);
		
		aWriter.print(" column=\"");
		aWriter.print(this.iColumn);
		
		// Each attribute closes the previous one's quote. Empty texts are skipped, and values are
		// escaped with replaceChars.
		if(!KConversion.isEmptyString(this.sTextLeft))
		{
			aWriter.print("\" lefttext=\"");
			aWriter.print(KConversion.replaceChars(this.sTextLeft));
		} // if
		
		if(!KConversion.isEmptyString(this.sTextRight))
		{
			aWriter.print("\" righttext=\"");
			aWriter.print(KConversion.replaceChars(this.sTextRight));
		} // if
		
		if(!KConversion.isEmptyString(this.sHelpText))
		{
			aWriter.print("\" helptext=\"");
			aWriter.print(KConversion.replaceChars(this.sHelpText));
		} // if
		
		aWriter.println("\" />");
	} // toXML
	
	
	/**
	 * Setze die Column.
	 *
	 * @param iReal Real number in TableViewport
	 */
	void setRealNumbers(final int iReal)
	{
		// This position, not the column key, is what toXML writes.
		this.iColumn = iReal;
	} // setRealNumbers
} // KCell
