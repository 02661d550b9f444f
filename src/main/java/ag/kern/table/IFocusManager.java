package ag.kern.table;

import java.awt.Component;

/**
 * Interface für die Verteilung des focus
 */
public interface IFocusManager
{
   /**
    * Interface für die Verteilung des focus
    * 
    * @param bNext next/previous
    * @return Component next Component to have Focus
    */
   public Component getNextFocusableComponent(final boolean bNext);
} // IFocusManager
