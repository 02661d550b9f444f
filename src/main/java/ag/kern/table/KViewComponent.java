package ag.kern.table;

import java.awt.Component;
import java.awt.Graphics;

/** 
 * Class for showing data on the layer
 */
public final class KViewComponent extends Component {
  /**
   * paint passes every call on to this parent, so paint must not run after dispose.
   */
  private transient IViewOfTable ktvParent;
  private transient int iMoveX, iMoveY;
  private final transient byte byType;

  /** An constructor */
  public KViewComponent(IViewOfTable _ktvParentViewOfTable, byte _byAreaType) {
    super();

    // for safe usage, only area types 0 to 4 are valid
    byType = ((_byAreaType < 0 || _byAreaType >= 5) ? 0 : _byAreaType);

    iMoveX = 0;
    iMoveY = 0;
    ktvParent = _ktvParentViewOfTable;
  } // KViewComponent

  /** Set move x
   *  @param _iMoveX new value
   */
  public void setMoveX(int _iMoveX) { iMoveX = _iMoveX; }
  /** Set move y
   *  @param _iMoveY new value
   */
  public void setMoveY(int _iMoveY) { iMoveY = _iMoveY; }
  /** Get move x value
   *  @return move value
   */
  public int getMoveX() { return iMoveX; }
  /** Get move y value
   *  @return move value
   */
  public int getMoveY() { return iMoveY; }

  /** Draw this component
   *    @param _gra graphics to use
   */
  public void paint(Graphics _gra) {
    // paint this layer
    ktvParent.paintArea(_gra, byType);
  } // paint

  /** Set parent reference null
   */
  void dispose() {
    ktvParent = null;
  } // dispose

} // KViewComponent
