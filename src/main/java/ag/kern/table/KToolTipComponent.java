package ag.kern.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/** 
 * Class for showing tooltip on the layer
 */
public final class KToolTipComponent extends Component {
  /**
   * Starts as ""; the text is set only through setToolTip.
   */
  private transient String sText;

  /** An constructor */
  public KToolTipComponent(Color _colBackground) {
    super();

    super.setBackground(_colBackground);
    sText = "";
  }

  /** Update ToolTip on this screen window area
   *    @param _sNew_Text valid
   *    @param _pointNew_Position to display
   */
  public void setToolTip(String _sNew_Text, Point _pointNew_Position) {
    // declare
    boolean bNoChange;
    // If exactly one side is null, nothing is resized when the other side is empty, so null and ""
    // count as the same.
    Dimension dimText;

    // test for new string
    if (sText == null && _sNew_Text == null)
      bNoChange = true;
    else if (sText != null && _sNew_Text != null)
      bNoChange = sText.equals(_sNew_Text);
    else
      bNoChange = (sText != null && sText.length() == 0 || _sNew_Text != null && _sNew_Text.length() == 0);

    // test if toolTip does not change
    if (bNoChange)
      // change only location
      super.setLocation(_pointNew_Position);
    else {
      // analyse the given text, centered
      final Graphics g = super.getGraphics();
      // getGraphics returns null when the component is not displayable. The text then measures 0x0
      // and the bounds become 9x2.
      dimText = new KText(_sNew_Text, (byte)5).getTextSize(g);
      if (g != null)
        g.dispose();
      // correct the dimension
      dimText.width += 9;
      // Padding around the text: 60x15 text becomes 69x17.
      dimText.height += 2;
      // set bounds
      super.setBounds(_pointNew_Position.x, _pointNew_Position.y, dimText.width, dimText.height);
    } // if not bNoChange

    // assign new text
    sText = _sNew_Text;
    // do it
    super.repaint();
  } // setToolTip

  /** Get preferred size of layer
   *    @return preferred Dimension
   */
  public Dimension getPreferredSize() {
    // returns own size
    return super.getSize();
  } // getPreferredSize

  /** Paint the tooltip component
   *    @param _gra to use for painting 
   */
  public void paint(Graphics _gra) {
    // Nothing is drawn for a plain Graphics.
    if (_gra instanceof Graphics2D) {
      super.paint(_gra);
      // set color
      _gra.setColor(super.getBackground());
      // draw box into the text box
      Dimension dimOld = super.getSize();
      // create polygon
      Polygon polBox = new Polygon(new int[] {0, dimOld.width - 1, dimOld.width - 1, 0}
        , new int[] {0, 0, dimOld.height - 1, dimOld.height - 1}, 4);
      // fill the box
      ((Graphics2D)_gra).fill(polBox);

      // draw around border in black
      _gra.setColor(Color.black);
      ((Graphics2D)_gra).draw(polBox);

      // the text, centered
      new KText(sText, (byte)5).paint(
        _gra, new Rectangle(0, 0, dimOld.width, dimOld.height), false);
    }
  } // paint

  /** Set text reference null
   */
  public void dispose() {
    // After this, paint draws no text until setToolTip is called again.
    sText = null;
  } // dispose

} // KToolTipComponent
