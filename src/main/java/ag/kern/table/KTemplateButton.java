package ag.kern.table;

/** 
 * Class for available templates 
 * (is used by <a href="./KTemplateButtonModel.html">KTemplateButtonModel</a>.<br/><br/>
 */
public final class KTemplateButton {
  /**
   * Picture ID, fixed at construction; the model turns it into the image key through
   * String.valueOf.
   */
  private final byte byIndex;
  /**
   * Geometry stays 0 until the model's getSize sets the size and setTemplateImage sets the
   * location; hit testing reads these values.
   */
  private int iLeft, iTop, iWidth, iHeight;
  private String sPictureText;

  /** An constructor */
  public KTemplateButton(byte _byIndex) { 
    super();

    byIndex = _byIndex;
    
    sPictureText = null;
    iLeft = 0;
    iTop = 0;
    iWidth = 0;
    iHeight = 0;
  }

  /** Getting of number of template picture */
  public byte getIndex() { return byIndex; }
  /** Getting of text for display */
  public String getPictureText() { return sPictureText; }
  /** Setting the text of picture */
  public void setPictureText(String _sPictureText) { sPictureText = _sPictureText; }
  /** Getting of x coordinate of top-left position */
  public int getLeft() { return iLeft; }
  /** Getting of y coordinate of top-left position */
  public int getTop() { return iTop; }
  /** Getting of width */
  public int getWidth() { return iWidth; }
  /** Getting of height */
  public int getHeight() { return iHeight; }
  /** Setting of location */
  public void setLocation(int _iLeft, int _iTop) { iLeft = _iLeft; iTop = _iTop; }
  /** Setting of size */
  public void setSize(int _iWidth, int _iHeight) { iWidth = _iWidth; iHeight = _iHeight; }

}
