package ag.kern.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * Column&Row-Link Bauspatz.
 */
public abstract class AbstractSubTemplate
{
   /**
    * Der Beschriftungstext des Links.
    */
   private String sText;

   /**
    * Ausgabe-Komponente des Links
    */
   private Component comButton = null;


   /**
    * @param sText String
    */
   public AbstractSubTemplate(final String sText)
   {
      super();

      this.sText = sText;
   }


   /**
    * Liefert die Komponente dieses Links.
    * 
    * @return Component Komponente des Links
    */
   public abstract Component getComponent();


   /**
    * Backlink von der View zum Abstract-Modell
    * @return KTemplateButtonModel
    */
   public abstract KTemplateButtonModel getModel();


   /*
    * Sonstiges
    ******************************/
   /**
    * Generiere einen Button und ans Bauspatz anfügen.
    * 
    * @param conWork Bauspatz, an dem der Button angefügt werden soll
    * @param aActionListener ActionListener des Buttons
    * @param aKeyListener KeyListener des Buttons
    * @param bColumn false, wenn der Button ohne Innenrand dargestellt werden soll
    * @param aFont Schriftmetrik des Buttons
    * @param bSelected true für einen JToggleButton, false für einen JButton
    */
   protected void createButton(final Container conWork, final ActionListener aActionListener, final KeyListener aKeyListener, final boolean bColumn, final Font aFont, final boolean bSelected)
   {
      // With a null container nothing changes, and an existing button stays where it is.
      if(conWork != null)
      {
         // The previous button is detached and removed first, so repeated calls leave only one
         // button in the container. The listeners passed in must be the same ones used before, or
         // the old button keeps them.
         if(comButton != null)
         {
            if(comButton instanceof AbstractButton)
            {
               ((AbstractButton)comButton).removeActionListener(aActionListener);
            }
            comButton.removeKeyListener(aKeyListener);
            conWork.remove(comButton);
         }

         // Both choices are AbstractButtons, so the later casts always hold.
         comButton = bSelected ? new JToggleButton(sText) : new JButton(sText);

         if(aActionListener != null)
         {
            ((AbstractButton)comButton).addActionListener(aActionListener);
         }

         // Not default-capable, so this button never becomes the root pane's default button
         // triggered by Enter.
         if(comButton instanceof JButton)
         {
            ((JButton)comButton).setDefaultCapable(false);
         }

         // Without the column flag the margin is zero, giving a compact button.
         if(!bColumn)
         {
            ((AbstractButton)comButton).setMargin(new Insets(0, 0, 0, 0));
         }

         comButton.setFont(aFont);
         comButton.addKeyListener(aKeyListener);
         conWork.add(comButton);
      }
   }


   /**
    * Bauspatz löschen.
    * 
    * @param conWork Bauspatz, der zu ent-verknüpfen ist
    * @param aActionListener ActionListener des Buttons
    * @param aKeyListener KeyListener des Buttons
    */
   protected void dispose(final Container conWork, final ActionListener aActionListener, final KeyListener aKeyListener)
   {
      // dispose also clears the text, so a later createButton makes a button without a label.
      if(comButton != null)
      {
         if(comButton instanceof AbstractButton)
         {
            ((AbstractButton)comButton).removeActionListener(aActionListener);
         }
         comButton.removeKeyListener(aKeyListener);

         if(conWork != null)
         {
            conWork.remove(comButton);
         }
         comButton = null;
      }

      this.sText = null;
   }


   /**
    * Die im Moment zu verwendende Höhe des Buttons.
    * 
    * @return int Höhe des Button
    */
   protected final int getPreferredHeight()
   {
      // Sizes are 0 while no button exists.
      return (comButton == null) ? 0 : comButton.getPreferredSize().height;
   }


   /*
    * Manipulation der View
    ******************************/
   /**
    * Die im Moment zu verwendende Breite des Buttons.
    * 
    * @return int Breite des Button
    */
   protected final int getPreferredWidth()
   {
      return (comButton == null) ? 0 : comButton.getPreferredSize().width;
   }


   /*
    * Listener 
    ******************************/
   /**
    * Fragt ab, ob der entsprechende Button in dieser Template eingebunden ist.
    * 
    * @param comVergleich Abzuprüfender Button
    * @return boolean true wenn der es sich um den Button der Template handelt
    */
   protected final boolean hasButton(final Object comVergleich)
   {
      // Identity comparison: true only for this exact button instance, and also true when both are
      // null.
      return comButton == comVergleich;
   }


   /**
    * Check, ob dieser Button sichtbar ist.
    */
   public boolean isVisible()
   {
      return (this.comButton == null) ? false : comButton.isVisible();
   }


   /**
    * Fokus auf den Button setzen.
    */
   protected void requestButtonFocus()
   {
      if(comButton != null)
      {
         comButton.requestFocus();
      }
   }


   /**
    * Position des Button innerhalb des Bauspatzes.
    * 
    * @param x X-Maß des Button
    * @param y Y-Maß des Button
    * @param iWidth Breite des Button
    * @param iHeight Höhe des Button
    */
   protected final void setButtonBounds(final int x, final int y, final int iWidth, final int iHeight)
   {
      if(comButton != null)
      {
         comButton.setBounds(x, y, iWidth, iHeight);
      }
   }


   /**
    * Selektierung des Button veranlassen.
    * 
    * @param bComing true, wenn der Button selektiert werden soll
    */
   protected final void setSelected(final boolean bComing)
   {
      if(comButton instanceof AbstractButton)
      {
         ((AbstractButton)comButton).setSelected(bComing);
      }
   }
}
