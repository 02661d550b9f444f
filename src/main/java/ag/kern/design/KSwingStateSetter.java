package ag.kern.design;

import ag.kern.data.SingletonLogger;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Hilfsklasse, um den Parameter setSelected() in Verbindung mit InternalFrames
 * wirklich asynchron zu setzen.
 */
public final class KSwingStateSetter implements Runnable
{
  /** Field/Enumeration value */
  public static final int TYPE_SELECT     = 1;
  /** Field/Enumeration value */
  public static final int TYPE_DESELECT   = 2;
  /** Field/Enumeration value */
  public static final int TYPE_ICONIFY    = 3;
  /** Field/Enumeration value */
  public static final int TYPE_DEICONIFY  = 4;
  /** Field/Enumeration value */
  public static final int TYPE_MAXIMIZE   = 5;
  /** Field/Enumeration value */
  public static final int TYPE_DEMAXIMIZE = 6;


  private final transient int iType;
  private transient JInternalFrame fraSet;


  /**
   * Create SwingStateSetter.
   * 
   * @param aFrame Frame, bei der die Veränderung durchzuführen ist
   * @param iChng Welche Art ist durchzuführen
   */
  public KSwingStateSetter(JInternalFrame aFrame, final int iChng)
  {
    super();
    
    // Both fields are set before invokeLater posts this object, because run may start on the event
    // thread before the constructor returns.
    fraSet = aFrame;
    iType = iChng;
    SwingUtilities.invokeLater(this);
  } // KSwingStateSetter

  
  /**
   * Ausführung
   */
  public void run()
  {
    // fraSet is cleared at the end, so a second call to run does nothing.
    if(fraSet != null)
    {
      try
      {
        switch(iType)
        {
          case TYPE_SELECT:
          case TYPE_DESELECT:
            // Selecting or maximizing is skipped when the frame has no parent by the time the
            // event runs. Iconifying is attempted regardless.
            if(fraSet.getParent() != null)
            {
              fraSet.setSelected(iType == TYPE_SELECT);
            } // if
            break;

          case TYPE_ICONIFY:
          case TYPE_DEICONIFY:
            fraSet.setIcon(iType == TYPE_ICONIFY);
            break;

          case TYPE_MAXIMIZE:
          case TYPE_DEMAXIMIZE:
            if(fraSet.getParent() != null)
            {
              fraSet.setMaximum(iType == TYPE_MAXIMIZE);
            } // if
            break;
        } // switch
      }
      catch(final PropertyVetoException e)
      {
        // A vetoed change is only logged and the frame keeps its state. Unknown type values fall
        // through the switch without any change.
        SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
      }

      fraSet = null;
    } // if
  } // run
} // KSwingStateSetter
