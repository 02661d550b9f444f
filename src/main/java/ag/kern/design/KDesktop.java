package ag.kern.design;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;
import ag.kern.xml.LogoCreator;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;

import javax.swing.JDesktopPane;

/**
 * The Desktop used in the Kern Designer.<BR>
 * The Desktop is not opaque; its Background is
 * always drawn by this Desktop-Pane itself.<BR>
 * Types: 0 = nothing, 1 = image, 2 = logo, 3 = image and logo.
 */
public final class KDesktop extends JDesktopPane {
	
	/** Which Background should be painted ? */
	private transient byte byType;
	
	/** The image to draw on this Desktop */
	private transient Image imgBackground;
	
	/** The control for the logo */
	private transient LogoCreator ctrLogo;
	
	/**
	 * Creates a new Instance of KDesktop
	 */
	public KDesktop() {
		// Type 0 paints only the background color.
		this.byType = 0;
		this.imgBackground = null;
		this.ctrLogo = null;
	}//KDesktop()
	
	/**
	 * Gets the type of Background.
	 * @return The type of Background
	 */
	public byte getType() {
		return this.byType;
	}//getType()
	
	/**
	 * Sets the type of Background to be painted.
	 * For the types 2 (logo) and 3 (image and logo) a logo is
	 * created, for all other types an existing logo is removed.
	 * @param byImage The type to set
	 */
	public void setType(byte byImage) {
		this.byType = byImage;
		
		// A new LogoCreator is made on every call with type 2 or 3, even if one already exists.
		if(this.byType == 2 || this.byType == 3) {
			if(this.ctrLogo != null) {
				//den bisherigen Logo-Kreator abmelden und anhalten
				super.removeMouseListener(this.ctrLogo);
				super.removeMouseMotionListener(this.ctrLogo);
				// The old creator is unregistered and its thread stopped before it is replaced, so
				// it does not keep running unseen.
				this.ctrLogo.killThread();
			}//if(ctrLogo != null)
			this.ctrLogo = new LogoCreator(this, 400, 400, 400, true);
			// Registered as a listener so it receives the mouse events on the desktop.
			super.addMouseListener(this.ctrLogo);
			super.addMouseMotionListener(this.ctrLogo);
		}//if(Logo on Desktop)
		else if(this.ctrLogo != null) {
			super.removeMouseListener(this.ctrLogo);
			super.removeMouseMotionListener(this.ctrLogo);
			// Listeners are removed and the thread stopped before the reference is dropped.
			this.ctrLogo.killThread();
			this.ctrLogo = null;
		}//else if(ctrLogo != null)
	}//setType(byte)
	
	/**
	 * Sets the Image to be seen on the Background, created
	 * from the given data <CODE>arr_byImageData</CODE>.<BR>
	 * If the data is <CODE>null</CODE>, this method has no effect.
	 * @param arr_byImageData The image to set on the Background
	 * @param sImage The filename of the background
	 * @throws IOException If the data is not a valid image
	 */
	public void setImageData(byte[] arr_byImageData, String sImage) throws IOException {
		// The toolkit decodes lazily, so the tracker below waits for the real load.
		Image imgSet = (arr_byImageData == null ? null :
							super.getToolkit().createImage(arr_byImageData));
		if(imgSet != null) {
			MediaTracker trackImage = new MediaTracker(this);
			trackImage.addImage(imgSet, 0);
			try {
				// A timeout of 0 waits without limit until the image has loaded or failed.
				trackImage.waitForID(0, 0L);
				trackImage.removeImage(imgSet, 0);
				// A failed decode leaves the width at 0 or below. The old background is then kept
				// and the error is thrown.
				if(imgSet.getWidth(this) <= 0) throw new IOException(sImage + " is not a valid image !");
				this.imgBackground = imgSet;
			}//try
			catch (InterruptedException e) {
				// An interrupted wait keeps the previous background and only logs.
				SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
			}//catch(InterruptedException)
		}//if(imgSet != null)
	}//setImageData(byte[], String)
	
	/**
	 * Loads the image resource with the given name <CODE>sImage</CODE>
	 * and sets it as the Background image.
	 * @param sImage The filename of the background
	 * @throws IOException If the resource cannot be read or is not a valid image
	 * @see ag.kern.data.KConversion#toResourceStream(String)
	 */
	public void setImage(String sImage) throws IOException {
		// The resource stream is closed after reading; a missing resource raises an IOException.
		this.setImageData(KConversion.readFully(KConversion.toResourceStream(sImage), sImage, true), sImage);
	}//setImage(String)
	
	// Methods of Super Class
	
	/**
	 * This is set to <CODE>false</CODE> so it can paint the entire background.
	 * @return Is this component to be considered opaque ?
	 */
	public boolean isOpaque() {
		// Not opaque, so Swing paints what lies beneath first; paint() still fills the whole area
		// with the background color.
		return false;
	}//isOpaque()
	
	/**
	 * Paints the Desktop and, if needed, the image
	 * which has been set in the method
	 * {@link #setImage(String) setImage(String)} and the logo.
	 * @param g The Graphcis component to paint on
	 */
	public void paint(Graphics g) {
		if(g != null) {
			g.setColor(super.getBackground());
			// Fill first, because the pane is not opaque.
			g.fillRect(0, 0, super.getWidth(), super.getHeight());
			
			int iX, iY, iWidth, iHeight;
			switch (this.byType) {
				default :
					break;
				case 2 :
					if(ctrLogo != null) {
						// Centers the logo, and the second translate below undoes it. Integer
						// division truncates toward zero, so (w-W)/2 is exactly -((W-w)/2): a
						// difference of 5 moves by 2 and back by -2.
						g.translate((super.getWidth() - ctrLogo.getWidth()) / 2,
											(super.getHeight() - ctrLogo.getHeight()) / 2);
						ctrLogo.paint(g);
						g.translate((ctrLogo.getWidth() - super.getWidth()) / 2,
											(ctrLogo.getHeight() - super.getHeight()) / 2);
					}//if(LogoCreator != null)
					break;
				case 1 :
					if(this.imgBackground != null) {
						// Type 1 shrinks the image to at most the desktop size, so it always fits.
						iWidth = Math.min(this.imgBackground.getWidth(this), super.getWidth());
						iHeight = Math.min(this.imgBackground.getHeight(this), super.getHeight());
						iX = (super.getWidth() - iWidth) / 2;
						iY = (super.getHeight() - iHeight) / 2;
						g.drawImage(this.imgBackground, iX, iY, iWidth, iHeight, this);
					}//if(Image)
					break;
				case 3 :
					if(this.imgBackground != null) {
						// Type 3 draws at natural size, centered, so a larger image is cut off at
						// the edges.
						iWidth = this.imgBackground.getWidth(this);
						iHeight = this.imgBackground.getHeight(this);
						iX = (super.getWidth() - iWidth) / 2;
						iY = (super.getHeight() - iHeight) / 2;
						g.drawImage(this.imgBackground, iX, iY, this);
					}//if(Image)
					
					if(ctrLogo != null) {
						g.translate((super.getWidth() - ctrLogo.getWidth()) / 2,
											(super.getHeight() - ctrLogo.getHeight()) / 2);
						ctrLogo.paint(g);
						g.translate((ctrLogo.getWidth() - super.getWidth()) / 2,
											(ctrLogo.getHeight() - super.getHeight()) / 2);
					}//if(LogoCreator != null)
					break;
			}//switch(byType)
			
			// Called last so the internal frames paint over the background.
			super.paint(g);
		}//if(g != null)
	}//paint(Graphics)
	
}//KDesktop
