package ag.kern.design;

import ag.kern.data.SingletonLogger;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;

/**
 * This class copies an image into the system Clipboard.<BR>
 * When the ownership of the Clipboard is lost, the image
 * is flushed and released, so this class will not be the
 * reason for a memory leak.
 */
public final class KComponentImageSave implements Transferable, ClipboardOwner {
	
	/** The image data we are trying to clipboard out */
	private Image imgSave;
	
	/** The flavor under which the image is offered */
	private DataFlavor flaImage;
	
	/**
	 * Creates a new Instance of KComponentImageSave
	 * with the given BufferedImage <CODE>bufImage</CODE>
	 * which will be the only content for the Clipboard.
	 * @param bufImage The real BufferedImage to save into the Clipboard
	 */
	public KComponentImageSave(BufferedImage bufImage) {
		this.imgSave = bufImage;
		// There is no flavor until copyToClipboard(), so before that the object offers no data.
		this.flaImage = null;
	}//KComponentImageSave(BufferedImage)
	
	/**
	 * Tries to copy the data from the image to the
	 * system Clipboard.
	 * @return Could the image successfully be converted in a Clipboard-image ?
	 */
	public boolean copyToClipboard() {
		boolean bResult = true;
		
		try {
			// Created inside the try, so a failure is caught and reported through the return
			// value. This MIME type and class equal those of DataFlavor.imageFlavor, so receivers
			// asking for that flavor get the image.
			flaImage = new DataFlavor("image/x-java-image; class=java.awt.Image",
																"Image");
			// Passing this as owner as well makes the clipboard call lostOwnership() once other
			// contents replace it.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(this, this);
		}//try
		catch (RuntimeException e) {
			// Clipboard access failures, such as a headless environment, end here and yield false.
			SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
			bResult = false;
		}//catch(RuntimeException)
		
		return bResult;
	}//copyToClipboard()
	
	// Methods of Interface Transferable
	
	/**
	 * Gets the current {@link Image Image} as the
	 * data transfered or <CODE>null</CODE> if the
	 * {@link DataFlavor DataFlavor} is not
	 * supported.
	 * @param flavor The Flavor to get the Transferable from
	 * @return The data to copy
	 * @see "The interface <B>Transferable</B>."
	 */
	public Object getTransferData(DataFlavor flavor) {
		return this.isDataFlavorSupported(flavor) ? imgSave : null;
	}//getTransferData()
	
	/**
	 * If this class does not know its
	 * special test data flavor, no flavors
	 * are supported.
	 * @return Which flavors must the requestor support ?
	 * @see "The interface <B>Transferable</B>."
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return this.flaImage == null ? new DataFlavor[0] : new DataFlavor[]{flaImage};
	}//getTransferDataFlavors()
	
	/**
	 * The only flavor supported is
	 * the {@link DataFlavor DataFlavor} with the
	 * {@link Image Image} class.
	 * @param flavor The flavor to test
	 * @return Is the given flavor the correct image class flavor ?
	 * @see "The interface <B>Transferable</B>."
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return (this.flaImage != null && this.flaImage.equals(flavor));
	}//isDataFlavorSupported(DataFlavor)
	
	// Methods of Interface ClipboardOwner
	
	/**
	 * Removes the {@link Image Image} data and
	 * the {@link DataFlavor DataFlavor}.
	 * @see "The interface <B>java.awt.datatransfer.ClipboardOwner</B>."
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		if(this.imgSave != null){
			// flush() releases the image's cached pixel data. Afterwards the flavor list is empty
			// and every data request returns null.
			this.imgSave.flush();
			this.imgSave = null;
		}//if(imgSave != null)
		this.flaImage = null;
	}//lostOwnership(Clipboard, Transferable)
	
}//KComponentImageSave
