/*
 * Responds to action commands from a dialog's combo components by reloading dependent lists
 * through KSQL.DATA. Choosing a module reloads the object types, then calls actionPerformed again
 * with the "DlObTyp00" command so the objects follow the type now shown. Choosing an object type
 * clears the object selection and reloads the objects. Any other command reloads the "_TC001"
 * transactions from sender, receiver and a glass flag. After dispose drops the dialog reference,
 * every event is ignored.
 */
package ag.kern.design;

import ag.kern.data.KConversion;
import ag.kern.xml.IXMLDisposable;
import ag.kern.xml.KXMLComponent;
import ag.kern.xml.KXMLObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Class KXMLListenerCombo.
 */
public final class KXMLListenerCombo implements ActionListener, IXMLDisposable
{
	/**
	 * Variable
	 */
	private KXMLComponent xmlDialog;
   
	
	/**
	 * Create KXMLListenerCombo
	 * 
	 * @param aDialog Dialog, von dem alle restlichen Daten erhalten werden.
	 */
	public KXMLListenerCombo(final KXMLComponent aDialog)
	{
		super();
		
		xmlDialog = aDialog;
	} // KXMLListenerCombo
	
	
	/**
	 * Wurde ein XML-Component gedrückt ? Wenn ja, entsprechendes aktions Durchführen.
	 * 
	 * @param aEvent Auszuführendes ActionEvent
	 */
	public void actionPerformed(final ActionEvent aEvent)
	{
		final KXMLComponent xmlComponent;
		final String sAction,sGlas;
		final List liObjects;

		// A null dialog or event gives a null command, and a command with no matching component
		// ends the method, so unknown commands do nothing.
		sAction = ((xmlDialog == null) || (aEvent == null)) ? null : aEvent.getActionCommand();
		xmlComponent = (sAction == null) ? null : xmlDialog.getXMLComponent(sAction);
		
		if(xmlComponent != null)
		{
			if("DlModul00".equals(sAction))
			{
				final KXMLComponent xmlObTyp;
				
				xmlComponent.actualizeValue();
				liObjects = KSQL.DATA.getObjectTypes(((KDataObject)xmlComponent.getValue()).getID());
				xmlObTyp = xmlDialog.getXMLComponent("DlObTyp00");
				
				if((xmlObTyp != null) && (liObjects != null))
				{
					xmlObTyp.setDataVector(liObjects);
					xmlObTyp.redrawValue();
				} // if
				//Die Objekte folgen dem jetzt angezeigten Objekttyp
				actionPerformed(new ActionEvent(aEvent.getSource(),aEvent.getID(),"DlObTyp00"));
			}
			else if("DlObTyp00".equals(sAction))
			{
				final KXMLComponent xmlObArt;
				
				xmlComponent.actualizeValue();
				liObjects = KSQL.DATA.getObjects(((KDataObject)xmlComponent.getValue()).getID());
				xmlObArt = xmlDialog.getXMLComponent("DlObArt00");
				
				if((xmlObArt != null) && (liObjects != null))
				{
					// The selection is cleared before the new list is set, so no object from the
					// previous type stays chosen.
					xmlObArt.setValue(null);
					xmlObArt.setDataVector(liObjects);
					xmlObArt.redrawValue();
				} // if
			}
			else
			{
				final KXMLComponent xmlTransaction;
				
				// "DlVerre01" maps to flag "1" and "DlVerre02" to "0"; every other command passes
				// null as the flag to getTransactions.
				if("DlVerre01".equals(sAction))
				{
					sGlas = "1";
				}
				else if("DlVerre02".equals(sAction))
				{
					sGlas = "0";
				}
				else
				{
					sGlas = null;
				}
				
				liObjects = KSQL.DATA.getTransactions(KConversion.parseString(xmlDialog.getObject(KXMLObject.SENDER)),KConversion.parseString(xmlDialog.getObject(KXMLObject.RECEIVER)),sGlas);
				xmlTransaction = xmlDialog.getXMLComponent("_TC001");
				
				if((xmlTransaction != null) && (liObjects != null))
				{
					xmlTransaction.setDataVector(liObjects);
					xmlTransaction.redrawValue();
				} // if
			}
		}
	} // actionPerformed


	/**
	 * Alle Verweise auf andere Objekte sind zu löschen.
	 */
	public void dispose()
	{
		xmlDialog = null;
	} // dispose
} // KXMLListenerCombo
