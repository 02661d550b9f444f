package ag.kern.design;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Class KXMLListenerLink.
 */
public final class KXMLListenerLink implements HyperlinkListener
{
	/**
	 * Variable.
	 */
	private final IMenuAction actMenu; 
   
	
	/**
	 * Create KXMLListenerLink
	 * 
	 * @param aMenu Interface, das bei Aktion benachrichtigt wird
	 */
	public KXMLListenerLink(final IMenuAction aMenu)
	{
		super();
		
		actMenu = aMenu;
	} // KXMLListenerLink
	
	
	/**
	 * Wurde auf den Hyper-Link geklickt ? Wenn ja, Send-Mail aktivieren.
	 * 
	 * @param aEvent Auszuführendes HyperlinkEvent
	 */
	public void hyperlinkUpdate(final HyperlinkEvent aEvent)
	{
		// Only ACTIVATED events count, so hovering does nothing. Every activated link triggers
		// SupportMail, whatever its target.
		if((aEvent != null) && (actMenu != null) && (aEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED))
		{
			actMenu.actionOnMenuPerformed("SupportMail");
		} // if
	} // hyperlinkUpdate
} // KXMLListenerLink
