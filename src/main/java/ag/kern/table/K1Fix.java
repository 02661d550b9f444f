package ag.kern.table;

import ag.kern.data.KConversion;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Abstract class K1Fix
 */
public abstract class K1Fix
{
	/**
	 * Beschreibt, wie weit dieses Element immer breit oder hoch sein soll.
	 */
	private int iScaleFactor;
	
	/**
	 * Primary Key
	 */
	private int iKey;
	
	/**
	 * Gibt an, ob das Element grade gezählt wird oder nicht. 
	 */
	private boolean bTempVisible;
	
	/**
	 * Gibt an, ob das Element sichtbar ist (true) oder nicht (false).
	 */
	private boolean bVisible;
	
	
	/**
	 * Constructor
	 */
	public K1Fix(final int iKey)
	{
		super();
		
		this.bTempVisible = true;
		this.bVisible = true;
		this.iScaleFactor = 100;
		this.iKey = iKey;
	} // Constructor
	
	
	/**
	 * Create K1Fix aus XML-Datei.
	 */
	public K1Fix(final Properties aProperties) throws InstantiationException
	{
		super();
		
		this.iKey = KConversion.parseInt(aProperties.getProperty("position"));
		this.bVisible = KConversion.parseBoolean(aProperties.getProperty("visible"));
		this.iScaleFactor = KConversion.parseInt(aProperties.getProperty("scalefactor"));
		// A missing or non-positive scale factor falls back to 100, the default of the other
		// constructor.
		if(iScaleFactor <= 0)
		{
			iScaleFactor = 100;
		} // if
		this.bTempVisible = true;
	} // Constructor
	
	
	/**
	 * Get Key
	 * 
	 * @return iKey
	 */
	public final int getKey()
	{
		return iKey;
	} // getKey
	
	
	/**
	 * Get scale factor
	 * 
	 * @return iScaleFactor
	 */
	public final int getScaleFactor()
	{
		return iScaleFactor;
	} // getScaleFactor
	
	
	/**
	 * Set scale factor
	 * 
	 * @param iFactor 
	 */
	public final void setScaleFactor(final int iFactor)
	{
		// Values outside 1..10000 are ignored and the old factor is kept.
		if((iFactor > 0) && (iFactor <= 10000))
		{
			iScaleFactor = iFactor;
		} // if
	} // setScaleFactor
	
	
	/**
	 * Is visible
	 * 
	 * @return bVisible
	 */
	public final boolean isVisible()
	{
		return bVisible;
	} // isVisible
	
	
	/**
	 * Set visible
	 * 
	 * @param bIsVisible 
	 */
	public void setVisible(final boolean bIsVisible)
	{
		this.bVisible = bIsVisible;
	} // setVisible
	
	
	/**
	 * Is temporary visible
	 * 
	 * @return bTempVisible
	 */
	final boolean isTempVisible()
	{
		return bTempVisible;
	} // isTempVisible
	
	
	/**
	 * Set temporary visible
	 * 
	 * @param bIsTempVisible 
	 */
	final void setTempVisible(final boolean bIsTempVisible)
	{
		this.bTempVisible = bIsTempVisible;
	} // setTempVisible
	
	
	/**
	 * Access result K1FixXMLElement to PrintWriter
	 * 
	 * @param aWriter PrintWriter, to which it is to be written
	 * @param iId Id
	 */
	void toXML(final PrintWriter aWriter, final int iId)
	{
		// Writes attributes only and ends with a closing quote, so subclasses can append further
		// attributes directly. The position written is iId, not the stored key.
		aWriter.print("position=\"");
		aWriter.print(iId);
		// scalefactor is omitted at 100, and visible is written only when true.
		if(iScaleFactor != 100)
		{
			aWriter.print("\" scalefactor=\"");
			aWriter.print(iScaleFactor);
		} // if
		if(this.bVisible)
		{
			aWriter.print("\" visible=\"");
			aWriter.print(bVisible);
		} // if
		aWriter.print('"');
	} // toXML
} // K1Fix
