package ag.kern.xml;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;
import ag.kern.design.KProps;

/**
 * XML version of the text-reject handler, this handler catches
 * the information about the rejected text and brings this information
 * to the user.
 */
public final class XMLTextRejectHandler implements ITextRejectHandler {

	private boolean bDialogShown;
	private final KXMLComponent xmlDocument;

	/**
	 * Create the text-reject-handler for the given xml-component.
	 * @param xmlDocument may be NULL
	 */
	public XMLTextRejectHandler(final KXMLComponent xmlDocument) {
		super();
		this.bDialogShown = false;
		this.xmlDocument = xmlDocument;
		// A null component is only logged; textRejected then ignores every rejection.
		if (this.xmlDocument == null)
			SingletonLogger.getLogger().printStackTrace("xml-component for textrejecthandler mustn't be NULL", SingletonLogger.LEVEL_ERROR);
	}

	/**
	 * Catch the text-rejection to inform the user about
	 * any error. Can be executed only once at every time because
	 * of reentrency-problems of the user.
	 * @see ag.kern.xml.ITextRejectHandler#textRejected(String, String, int, KTextDocument)
	 */
	public void textRejected(final String strRejected, final String strAffected, final int iOffset, final KTextDocument docMain) {

		// only show a dialog when the user's not already employed with acknowledging a previously
		// shown dialog (and just disregard the rejection of the input otherwise!)
		if (!bDialogShown && xmlDocument != null
			&& docMain != null
			&& strAffected != null && strAffected.length() > 0) {

			// Set before and cleared after showing the message, so a rejection reported during
			// that call is dropped.
			bDialogShown = true;

			// The upper bound shown is the mask maximum minus one: a maximum of 100 shows 99.
			final String strRange = docMain.getMaskMinimum() + " - " + (KConversion.parseInt(docMain.getMaskMaximum()) - 1);
			final String strErrorMessage = KProps.getProperty("DlMaskE02", strRange);

			// if there's any dialog-parent, show the dialog for it
			// otherwise leave the focus for the document on error
			// and show a messagedialog for the document then
			final Object objDialogParent = xmlDocument.getRoot().getObject(KXMLObject.DIALOGPARENT);

			if (objDialogParent instanceof KXMLComponent) {
				KXML.showErrorMessage((KXMLComponent)objDialogParent, "DtError05", strErrorMessage);
				SingletonLogger.getLogger().print(xmlDocument.toString(), SingletonLogger.LEVEL_ERROR);
			} else {
				// Without a dialog parent the document's key is stored as FOCUSONERROR on the root
				// before the message is shown.
				xmlDocument.getRoot().setAttribute(KXMLAttribute.FOCUSONERROR, xmlDocument.getPrimaryKey());
				KXML.showErrorMessage(xmlDocument, "DtError05", strErrorMessage);
			}

			bDialogShown = false;

		} // if the user's running the modal dialog, the rejection is not handled and therefore just ignored
	}
}
