package ag.kern.table;

import ag.kern.data.KConversion;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Ein Spaltenbereich.
 */
public final class K1FixColumn extends K1Fix
{
	/**
	 * XML-Zeichenkette
	 */
	public static final String XMLELEMENT = "Column";
	
	/**
	 * Objekttyp, der in dieser Spalte angezeigt werden soll
	 */
	private String sObjectType;
	
	
	/**
	 * Create K1FixColumn.
	 * 
	 * @param iPosition Position, an der die Spalte angezeigt werden soll
	 */
	public K1FixColumn(final int iPosition)
	{
		super(iPosition);
	
		sObjectType = null;
	} // K1FixColumn
	
	
	/**
	 * Create K1FixColumn aus XML-Datei.
	 */
	public K1FixColumn(final Properties aProperties) throws InstantiationException
	{
		super(aProperties);
	
		sObjectType = aProperties.getProperty("objecttype");
	} // Constructor
	
	
	/**
	 * Get ObjectType
	 *
	 * @return String sObjectType
	 */
	public String getObjectType()
	{
		return sObjectType;
	} // getObjectType
	
	
	/**
	 * Sets Objecttype
	 *
	 * @param sType aObjectType
	 */
	public void setObjectType(final String sType)
	{
		sObjectType = sType;
	} // setObjectType
	
	
	/**
	 * Access result K1FixColumn to PrintWriter
	 *
	 * @param aWriter PrintWriter, to which it is to be written
	 */
	public void toXML(final PrintWriter aWriter, final int iPosition)
	{
		aWriter.print("\t<");
		aWriter.print(XMLELEMENT);
		aWriter.print(' ');
		// super.toXML ends with a closing quote, so the next attribute starts with a space.
		// objecttype is left out when null and escaped with replaceChars otherwise. Example:
		// <Column position="2" visible="true" />.
		super.toXML(aWriter,iPosition);
		if(sObjectType != null)
		{
			aWriter.print(" objecttype=\"");
			aWriter.print(KConversion.replaceChars(sObjectType));
			aWriter.print('\"');
		} // if
		aWriter.println(" />");
	} // toXML
} // K1FixColumn
