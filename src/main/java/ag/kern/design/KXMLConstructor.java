/*
 * Maps a name string to a new listener object for an XML component. Four known names each produce
 * one listener type, and any other name, including null, produces null. Three listeners are bound
 * to the component passed in. The link listener instead receives the IMenuAction given to the
 * constructor, so that reference must be set before createObject is called.
 */
package ag.kern.design;

import ag.kern.xml.IXMLConstructor;
import ag.kern.xml.KXMLComponent;

/**
 * Class KXMLConstructor.
 */
public final class KXMLConstructor implements IXMLConstructor
{
   /**
    * Variable
    */
   private final IMenuAction krnDesign;


   /**
    * KXMLConstructor aus der ausführenden Klasse.
    */
   public KXMLConstructor(final IMenuAction aClient)
   {
      super();

      krnDesign = aClient;
   }


   /**
    * Erzeuge ein benötigtes Objekt.
    */
   public Object createObject(final String sName, final KXMLComponent aComponent)
   {
      final Object aObject;

      if("KXMLListenerApply".equals(sName))
      {
         aObject = new KXMLListenerApply(aComponent);
      }
      else if("KXMLListenerCombo".equals(sName))
      {
         aObject = new KXMLListenerCombo(aComponent);
      }
      else if("KXMLListenerLink".equals(sName))
      {
         aObject = new KXMLListenerLink(krnDesign);
      }
      else if("KXMLListenerTextCopy".equals(sName))
      {
         aObject = new KXMLListenerTextCopy(aComponent);
      }
      else
      {
         aObject = null;
      }

      return aObject;
   }
}
