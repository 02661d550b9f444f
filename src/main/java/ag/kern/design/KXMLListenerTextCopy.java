package ag.kern.design;

import ag.kern.xml.IXMLDisposable;
import ag.kern.xml.KXMLComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

/**
 * Klasse KXMLListenerTextCopy
 */
public final class KXMLListenerTextCopy implements ActionListener, IXMLDisposable
{
	/**
	 * Variable
	 */
	private KXMLComponent xmlDialog;


	/**
	 * Create KXMLListenerTextCopy
	 * 
	 * @param aDialog Dialog, von dem der notwendigen Daten erhalten werden.
	 */
	public KXMLListenerTextCopy(final KXMLComponent aDialog)
	{
		super();

		xmlDialog = aDialog;
	} // KXMLListenerTextCopy


	/**
	 * Inhalt des Textfeldes in die Zwischenablage kopieren
	 */
	public void actionPerformed(final ActionEvent aEvent)
	{
		final KXMLComponent xmlText;
		final Object aObject;

		if((aEvent != null) && (xmlDialog != null))
		{
			xmlText = xmlDialog.getXMLComponent("_EL000");

			if(xmlText != null)
			{
				aObject = xmlText.getMyComponent();

				if(aObject instanceof JTextComponent)
				{
					final JTextComponent txtComponent;
					final TransferHandler krnHandler;
				
					txtComponent = (JTextComponent)aObject;
					// The whole text is selected first because both the transfer handler and
					// copy() export only the selection.
					txtComponent.selectAll();
					krnHandler = txtComponent.getTransferHandler();
					// Without a transfer handler copy() is used. Otherwise the handler writes
					// straight to the system clipboard.
					if(krnHandler == null)
					{
						txtComponent.copy();
					}
					else
					{
						krnHandler.exportToClipboard(txtComponent,txtComponent.getToolkit().getSystemClipboard(),TransferHandler.COPY);
					} // if
				} // if
			} // if
		} // if
	} // actionPerformed


	/**
	 * Alle Verweise auf andere Objekte sind zu löschen.
	 */
	public void dispose()
	{
		xmlDialog = null;
	} // dispose
} // KXMLListenerTextCopy
