package ag.kern.design;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * This class creates a Component which only works
 * with a given image, which must not be changed.<BR>
 * The Component is then independent from any real
 * image class or its treatment.
 * Only the given image is shown.
 * @see Image Image
 */
public final class KImageComponent extends Component{

	/** The Background color if there is one */
	private transient Color colBackground;

	/** The current image to paint */
	private transient Image imgDraw;

	/** The current width of the image (so if many threads ask for it, no need for overhead) */
	private transient int iWidth;

	/** The currenht height of the image */
	private transient int iHeight;

	/**
	 * Creates a new Instance of KImageComponent
	 * @param imgDraw The image to paint
	 * @param colBackground The Background color or <CODE>null</CODE>
	 */
	public KImageComponent(Image imgDraw, Color colBackground) {
		this.colBackground = colBackground;
		this.imgDraw = imgDraw;
		// With no image the size stays 0 x 0.
		if(this.imgDraw != null) {
			// The size is read once here and used for layout and painting; later changes to the
			// image's size are not seen.
			this.iWidth = this.imgDraw.getWidth(this);
			this.iHeight = this.imgDraw.getHeight(this);
		}//if(imgDraw != null)
	}//KImageComponent(Image, Color)

	/**
	 * Has the Component an image to paint ?
	 * @return Is there a (currently valid) image ?
	 */
	public boolean hasImage() {
		return this.imgDraw != null;
	}//hasImage()

	// Methods of Super Class Component

	/**
	 * The preferred size is the size of the image.
	 * @return The preferred size of the Component
	 */
	public Dimension getPreferredSize() {
		return new Dimension(this.iWidth, this.iHeight);
	}//getPreferredSize()

	/**
	 * Paints the image for this Component if there is an image at all.
	 * @param g The Graphcis component to paint on
	 */
	public void paint(Graphics g) {
		if(g != null && this.imgDraw != null) {
			int iX, iY, iIWidth, iIHeight;
			iIWidth = this.iWidth;
			iIHeight = this.iHeight;
			// Centers the image. A component smaller than the image gives negative offsets and
			// crops both sides evenly.
			iX = (super.getSize().width - iIWidth) / 2;
			iY = (super.getSize().height - iIHeight) / 2;

			// Without a background color, only the image area is painted.
			if(this.colBackground != null) {
				g.setColor(this.colBackground);
				g.fillRect(0, 0, super.getSize().width, super.getSize().height);
			}//if(colBackground != null)
			g.drawImage(this.imgDraw, iX, iY, iIWidth, iIHeight, this);
		}//if(g != null && image != null)
	}//paint(Graphics)

}//KImageComponent
