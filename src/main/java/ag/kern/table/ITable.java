package ag.kern.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

/**
 * Interaktion zwischen Starter-Klasse und angemeldeter Tabelle.
 */
@SuppressWarnings("PMD.CommentRequired")
interface ITable
{
   // Benutze diese Methode, um eine bestimmte Zeile zu updaten.
   public abstract void repaintRegion(final Rectangle aRect, final boolean bFlush);


   /**
    * Width and height of the table area. Together with getX and getY they give the bounds used
    * when implementing TableView.
    */
   public abstract int getWidth();


   public abstract int getHeight();


   /**
    * Get X position. For implementing TableView
    */
   public abstract int getX();


   /**
    * Get Y position. For implementing TableView
    */
   public abstract int getY();


   /**
    * Get Container. For implementing TableView
    */
   public abstract Container getComponent();

   /**
    * Display TableView. For implementing TableView
    */
   public abstract void redraw();

   /**
    * Make TableView the focusable. For implementing TableView
    */
   public abstract void requestFocus();

   /**
    * Entferne diese Komponente aus dem Table.
    * 
    * @param aComponent Komponente, welche gelöscht wird
    */
   public abstract void removeComponent(final Component aComponent);

   /**
    * Beweg diese Komponente an eine neue Position.
    * 
    * @param aComponent Komponente, welche bewegt wird
    */
   public abstract void moveComponent(final Component aComponent);

   /**
    * Suche nächsten freien focus
    * 
    * @param bDirection Suchrichtung
    */
   public abstract Component getNextFocusableComponent(final boolean bDirection);

   /**
    * Setzte focus neu
    * 
    * @param aComponent Komponente, auf welche der Focus zu legen 
    * @param bForward true means forward, false means back
    */
   public abstract void transferFocusToComponent(final Object aComponent, final boolean bForward);
} // ITable
