package ag.kern.design;

import ag.kern.xml.IXMLDisposable;
import ag.kern.xml.IXMLParent;
import ag.kern.xml.KXMLComponent;
import ag.kern.xml.KXMLObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Class KXMLListenerApply.
 */
public final class KXMLListenerApply implements ActionListener, IXMLDisposable
{
   /**
    * Variable
    */
   private KXMLComponent xmlDialog;


   /**
    * Create KXMLListenerApply
    * 
    * @param aDialog Dialog, von dem alle restlichen Daten erhalten werden.
    */
   public KXMLListenerApply(final KXMLComponent aDialog)
   {
      super();

      xmlDialog = aDialog;
   }


   /**
    * Wurde ein XML-Component gedrückt ? Wenn ja, entsprechendes aktions Durchführen.
    * 
    * @param aEvent Auszuführendes ActionEvent
    */
   public void actionPerformed(final ActionEvent aEvent)
   {
      final KXMLComponent xmlRoot;

      xmlRoot = ((xmlDialog != null) && (aEvent != null)) ? xmlDialog.getRoot() : null;

      // Nothing happens unless the dialog root passes checkDialog with OK. After dispose every
      // event is ignored.
      if(((xmlRoot != null) && xmlRoot.checkDialog(KXMLComponent.OK)))
      {
         final Object aObject;

         aObject = xmlRoot.getObject(KXMLObject.XMLPARENT);

         if(aObject instanceof IXMLParent)
         {
            final IXMLParent xmlParent;

            xmlParent = (IXMLParent)aObject;
            // The parent applies the values first, then writes its values back into the root. Only
            // then are the fields redrawn, so they show the result.
            xmlParent.apply(xmlRoot);
            xmlParent.putValues(xmlRoot);
            xmlRoot.redrawValues();
         } // if
      }
   } // actionPerformed


   /**
    * Alle Verweise auf andere Objekte sind zu löschen.
    */
   public void dispose()
   {
      xmlDialog = null;
   } // dispose
} // KXMLListenerApply
