package ag.kern.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

/** 
 * Class for available templates 
 */
public final class KTemplateButtonModel implements ImageObserver {
  /**
   * Slots stay null until createTemplateButtonAt fills them. Hit testing, sizing, drawing and
   * setPictureText use every slot, so every index must be created first.
   */
  private KTemplateButton arr_butTemplate[];
  /**
   * This picture is drawn highlighted by setTemplateImage.
   */
  private byte byActivePicture;
  /**
   * Cached by the first getSize call and never reset, so later picture or text changes do not
   * alter it.
   */
  private Dimension dimSize;
  private Image imgSingleTemplate;
  /**
   * Size of the last image given to setTemplateImage; 0 until then.
   */
  private int iLastWidth, iLastHeight;

  /** An constructor */
  public KTemplateButtonModel(int _iMaxPictures) { 
    super();

    // A negative count gives an empty model instead of a NegativeArraySizeException.
    arr_butTemplate = new KTemplateButton[Math.max(0, _iMaxPictures)];
    // setActivePictureIndex keeps this below the picture count for non-negative input. Java's
    // remainder keeps the sign, so a negative argument stays negative and matches no picture.
    byActivePicture = 0;
    dimSize = null;
    imgSingleTemplate = null;
    iLastHeight = 0;
    iLastWidth = 0;
  }

  /** Creates an template position at a special index.
   *  @param _iIndex index is the position
   *  @param _byPictureID is the ID of picture in the property-file of equipment ('1', '2'...)
   *  @return KTemplateButton object, not null
   */
  public KTemplateButton createTemplateButtonAt(int _iIndex, byte _byPictureID) {
    // create an button obj and add at the specific position into the array
    arr_butTemplate[_iIndex] = new KTemplateButton(_byPictureID);
    // at last return the new button obj 
    return arr_butTemplate[_iIndex];
  }

  /** Set picture text at a specific position or do nothing if out of bounds
   *  @param _iIndex position of specific picture
   *  @param _sText text of picture
   */
  public void setPictureText(int _iIndex, String _sText) { 
    // set the text
    if (_iIndex >= 0 && _iIndex < arr_butTemplate.length) 
      arr_butTemplate[_iIndex].setPictureText(_sText); 
  }

  /** Get index of button at specific point on image
   *  @param _iX x-coordinate of point, is checked inside image size
   *  @param _iY y-coordinate of point, is checked inside image size
   *  @return position of button or -1 if no button is found at point
   */
  byte getIndexOfButtonAt(int _iX, int _iY) {
    // declare
    byte byReturn;
    int iOffsetX, iOffsetY, iPictures;
    KTemplateButton butX;

    // init
    iPictures = getPictureCount();
    // Positions are returned as byte, so -1 means no hit. The range test includes width and
    // height, so a 32 pixel button accepts offsets 0 to 32.
    byReturn = (byte)-1;

    // over all buttons
    for (int i = 0; i < iPictures; i++) {
      // get button
      butX = arr_butTemplate[i];
      // calculate offset in x direction
      iOffsetX = _iX - butX.getLeft();
      // calculate offset in y direction
      iOffsetY = _iY - butX.getTop();
      // decide, if button geometrie is hitten
      if (iOffsetX >= 0 && iOffsetY >= 0 
        && butX.getWidth() >= iOffsetX && butX.getHeight() >= iOffsetY) {
        // remember 
        byReturn = (byte)i;
        // leave
        break;
      }      
    } // for i over all buttons

    // return
    return byReturn;
  }

  /** Returns the number of the template's picture-file at a position.<br/>
   *  NO confirmation of call parameter is done!
   *  @param index is position of template 
   *  @return The integer value in the name of tha picture-file
   */
  public byte getPictureNumberAt(int index) {
    // return data
    return arr_butTemplate[index].getIndex();
  }

  /** Return count of pictures
   *  @return current count of pictures
   */
  public int getPictureCount() {
    // return
    return arr_butTemplate.length;
  }

  /** Draw image of an button, content and coloring into the template us an high-linght
   *  of this button.
   *  @param _iIndex index of icon
   *  @param _byHighlight 1 for high-light, 2 for drag over, else normal
   */
  void drawImage(int _iIndex, byte _byHighlight) {
    // check Image template graphics
    if (imgSingleTemplate != null) {
      // declare 
      Image imgIcon;
      // The whole method does nothing while no template image is set.
      Graphics g;
      Color colBox, colBoxLight, colBoxDark;
      Color colBoxFront, colBoxFrontLight;
      KTemplateButton butX;

      // init
      // the picture
      imgIcon = KPropsTable.getImage(String.valueOf(arr_butTemplate[_iIndex].getIndex())); 
      // get background graphics
      g = imgSingleTemplate.getGraphics();
      // depending on highlight state
      switch (_byHighlight) {
      // Each state sets the fill, the two frame rings and their 3D shading. The drag state swaps
      // light and dark so the box looks pressed.
      case 1 : // is high-light
        // icon target background
        colBox = new Color(255, 0, 0);
        colBoxLight = new Color(255, 128, 128);
        colBoxDark = Color.white;
        // front 3D effect
        colBoxFront = new Color(128, 0, 0);
        colBoxFrontLight = Color.black;
        break;
      case 2 : // is drag over
        // icon target background
        colBox = new Color(255, 0, 0);
        colBoxLight = new Color(128, 0, 0);
        colBoxDark = Color.black;
        // front 3D effect
        colBoxFront = new Color(255, 128, 128);
        colBoxFrontLight = Color.white;
        break;
      default :
        // icon target background
        colBox = new Color(255, 255, 0);
        colBoxLight = new Color(255, 255, 128);
        colBoxDark = Color.white;
        // front 3D effect
        colBoxFront = new Color(128, 128, 0);
        colBoxFrontLight = Color.black;
        break;
      } // switch for pressed, hitten
      // template button
      butX = arr_butTemplate[_iIndex];

      // start
      // outer frame
      g.setColor(colBoxDark);
      // The outer ring lies 2 pixels outside the button, with top and left in one colour and
      // bottom and right in another. For left 10, top 20 and size 32x32 it spans x 8..44 and y
      // 18..54.
      g.drawLine(butX.getLeft() + butX.getWidth() + 2, butX.getTop() - 2,
        butX.getLeft() - 2, butX.getTop() - 2);
      g.drawLine(butX.getLeft() - 2, butX.getTop() - 2,
        butX.getLeft() - 2, butX.getTop() + butX.getHeight() + 2);
      g.setColor(colBoxFrontLight);
      g.drawLine(butX.getLeft() - 2, butX.getTop() + butX.getHeight() + 2,
        butX.getLeft() + butX.getWidth() + 2, butX.getTop() + butX.getHeight() + 2);
      g.drawLine(butX.getLeft() + butX.getWidth() + 2, butX.getTop() + butX.getHeight() + 2,
        butX.getLeft() + butX.getWidth() + 2, butX.getTop() - 2);

      // inner frame
      g.setColor(colBoxLight);
      // The inner ring lies 1 pixel outside the button and uses the same light/front split.
      g.drawLine(butX.getLeft() + butX.getWidth() + 1, butX.getTop() - 1,
        butX.getLeft() - 1, butX.getTop() - 1);
      g.drawLine(butX.getLeft() - 1, butX.getTop() - 1,
        butX.getLeft() - 1, butX.getTop() + butX.getHeight() + 1);
      g.setColor(colBoxFront);
      g.drawLine(butX.getLeft() - 1, butX.getTop() + butX.getHeight() + 1,
        butX.getLeft() + butX.getWidth() + 1, butX.getTop() + butX.getHeight() + 1);
      g.drawLine(butX.getLeft() + butX.getWidth() + 1, butX.getTop() + butX.getHeight() + 1,
        butX.getLeft() + butX.getWidth() + 1, butX.getTop() - 1);

      // the frame background
      g.setColor(colBox);
      // The +1 fills width+1 by height+1 pixels, the same area getIndexOfButtonAt treats as a hit.
      // The icon is then drawn 1 pixel in from the top-left corner.
      g.fillRect(butX.getLeft(), butX.getTop(), butX.getWidth() + 1, butX.getHeight() + 1);

      // the icon
      g.drawImage(imgIcon, butX.getLeft() + 1, butX.getTop() + 1, this);
      // A new Graphics comes from getGraphics on every call, so it is released here.
      g.dispose();
    } // if Image area is valid
  } // drawImage

  /** Get text of picture
   *  @param _iIndex index of picture, if index is invalid must be null
   *  @return text of picture at index
   */
  public String getPictureText(int _iIndex) {
    // chek inside bounds
    if (_iIndex >= 0 && _iIndex < arr_butTemplate.length)
      return arr_butTemplate[_iIndex].getPictureText();
    else 
      // is invalid, return null
      return null;
  }

  /** Get size recommend by content
   *    @param _graStartWindow default start graphics
   *    @return dimension of size, not null
   */
  Dimension getSize(Graphics _graStartWindow) {
    // test recommend size from result dimension
    if (dimSize == null) {
      // declare
      int iWidth, iHeight, iPictures;
      Image imgX;
      KText txtPictureName;

      // init
      iWidth = 0;
      // The 10 pixel top margin matches the first row position used by setTemplateImage.
      iHeight = 10;
      // Each entry adds image height+3 plus text height+3. Two 32 pixel images with 15 pixel text
      // give 10 + 2*(35+18) = 116. Setting the button sizes here is a side effect that
      // setTemplateImage relies on.
      iPictures = getPictureCount();

      // over all pictures
      for (int i = 0; i < iPictures; i++) {
        // get image
        imgX = KPropsTable.getImage(String.valueOf(arr_butTemplate[i].getIndex()));
        // is valid
        if (imgX != null) {
          // set size
          arr_butTemplate[i].setSize(imgX.getWidth(this), imgX.getHeight(this));

          // check for maximum width
          if (arr_butTemplate[i].getWidth() > iWidth)
            iWidth = arr_butTemplate[i].getWidth();

          // add element's height
          iHeight += arr_butTemplate[i].getHeight() + 3;

          // get element text, centered
          txtPictureName = new KText(getPictureText(i), (byte)5);

          // test element's text
          iWidth = Math.max(iWidth, txtPictureName.getTextSize(_graStartWindow).width);

          // add element's height
          iHeight += txtPictureName.getTextSize(_graStartWindow).height + 3;
        } // if entry is valid
      } // for i


      // set dimension
      dimSize = new Dimension(iWidth, iHeight);
    } // if resized dimension is known

    // return new dimension, clone of size
    return new Dimension(dimSize.width, dimSize.height);
  } // getSize

  /** Called by the engine after image update, NOT use in this class. <br/>
   * @param img the image which is asynchron updated
   * @param infoflags consists several information numbers, e.g. are this ALLBITS...
   * @param x x-coordinate of update area
   * @param y y-coordinate of update area
   * @param width of update area
   * @param height of update area
   * @see ImageObserver
   * @return is ever true
   */
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
    // accept all
    return true;
  }

  /** Set size and layout depending the real size of a new image
   *  @param _imgTemplate valid image, null is ignored
   */
  void setTemplateImage(Image _imgTemplate) {
    // test it
    if (_imgTemplate != null) {
      // declare
      int iPictures;
      boolean boUnresolved;
      Graphics g;
      KText txtPictureName;
      int iNextHeight, iTextHeight;

      // init
      iNextHeight = 10;
      // Only the first image triggers getSize, which sets button sizes and caches dimSize. Later
      // images reuse both.
      boUnresolved = (imgSingleTemplate == null);
      // set image
      imgSingleTemplate = _imgTemplate;
      // get current size
      iLastWidth = imgSingleTemplate.getWidth(this);
      // Image.getWidth and getHeight return -1 while the size is not yet known; that value then
      // drives the gradient, clearing and centering.
      iLastHeight = imgSingleTemplate.getHeight(this);
      // get graphics
      g = imgSingleTemplate.getGraphics();

      // test resolved dimension 
      if (boUnresolved) { 
        // test and initialize single templates size
        getSize(g); 
      } // if recommend size is not known

      // started with GraphicsConfiguration = 3D
      if (g instanceof Graphics2D)
        // set paint to start
        ((Graphics2D)g).setPaint(new GradientPaint(0, 0, Color.white, iLastWidth, iLastHeight, Color.green));
      // clear it
      g.fillRect(0, 0, iLastWidth, iLastHeight);

      // get count of pictures
      iPictures = getPictureCount();

      // over all pictures put one under the other in the imagearea
      for (int i = 0; i < iPictures; i++) {
        // center the picture layout
        arr_butTemplate[i].setLocation(iLastWidth / 2 - arr_butTemplate[i].getWidth() / 2, iNextHeight);
        // draw the single picture
        drawImage(i, ((byte)i == byActivePicture ? (byte)1 : (byte)0));

        // the element's text layout
        iNextHeight += 1 + arr_butTemplate[i].getHeight();
        // Each row takes image height+1 and then text height+5. This totals the same as the +3/+3
        // that getSize reserves, e.g. 32+1+15+5 = 53.
        g.setColor(Color.black);
        // get picture name, centered
        txtPictureName = new KText(getPictureText(i), (byte)5);
        // get height
        iTextHeight = txtPictureName.getTextSize(g).height;
        // paint name
        txtPictureName.paint(g, new Rectangle(0, iNextHeight, iLastWidth, iTextHeight), true);
        // calculate next position
        iNextHeight += iTextHeight + 5;

      } // for i over all pictures
      // This releases the graphics from this method; drawImage obtains and releases its own.
      g.dispose();
    }
  } // setTemplateImage

  /** Getting of the current template image
   *  @return current image
   */
  Image getTemplateImage() {
    return imgSingleTemplate;
  }

  /** Getting former last length of width
   *  @return last known value of width
   */
  int getLastWidth() { return iLastWidth; }

  /** Getting former last length of height
   *  @return last known value of height
   */
  int getLastHeight() { return iLastHeight; }

  /** Getting of active picture's position
   *  @return position of active picture
   */
  byte getActivePictureIndex() {
    // return
    return byActivePicture;
  } // getActivePictureIndex

  /** Setting of position of active picture
   *  @param _byPictureIndex new position of picture
   */
  void setActivePictureIndex(byte _byPictureIndex) {
    // assign
    byActivePicture = (byte)(_byPictureIndex % Math.max(1, getPictureCount()));
  } // setActivePictureIndex

} // KTemplateButtonModel
