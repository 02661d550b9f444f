package ag.kern.design;

/**
 * This class creates a "simple" representation of
 * an object in a list.<BR>
 * Each object contains a descriptive text and the
 * ID of the represented object.
 */
public final class KDataObject {
	
	/** The id of the represented object */
	private String sID;
	
	/** The descriptive text for the object */
	private String sText;
	
	/**
	 * Creates a new Instance of KDataObject
	 * @param sText The descriptive text for an object
	 * @param sID The id of the represented object
	 */
	public KDataObject(String sText, String sID) {
		// Null becomes "" so equals() and hashCode() never meet a null id.
		this.sID = sID == null ? "" : sID;
		this.sText = sText == null ? "" : sText;
	}//KDataObject(String, String)
	
	/**
	 * Gets the id of the object represented by this class.
	 * @return The description ID of an object
	 */
	public final String getID() {
		return this.sID;
	}//getID()
	
	/**
	 * Gets the descriptive text of the represented object.
	 * @return The descriptive text for the object
	 */
	public final String getText() {
		return this.sText;
	}//getText()
	
	// Methods of Super Object
	
	/**
	 * Two objects are only considered to be equal
	 * if they represent the same ID.
	 * @param obj The Object to which this one should be compared
	 * @return Do both Objects represent the same ID ?
	 */
	public boolean equals(Object obj) {
		// The text is ignored: two objects with the same id and different texts are equal.
		return (obj instanceof KDataObject) &&
					this.sID.equals(((KDataObject)obj).sID);
	}//equals(Object)
	
	/**
	 * Equal objects have the same ID, so the hash code is that of the ID.
	 * @see java.lang.Object#hashCode() Object.hashCode()
	 * @return The hash code of the ID
	 */
	public int hashCode() {
		// Matches equals(), which compares ids only.
		return this.sID.hashCode();
	}//hashCode()
	
	/**
	 * This method returns simply the descriptive text
	 * of the represented object.
	 * @see java.lang.Object#toString() Object.toString()
	 * @return The String representation of the object
	 */
	public String toString() {
		// The text, not the id, is what a list shows for this object.
		return this.sText;
	}//toString()
	
}//KDataObject
