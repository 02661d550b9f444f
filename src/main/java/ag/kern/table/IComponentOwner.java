package ag.kern.table;

import java.awt.Color;
import java.awt.Point;

/**
 * Komponenten, die Start-,head-Point und Farbe besitzen bzw. liefern.
 */
public interface IComponentOwner
{
  /**
   * Return first possible Point
   * 
   * @return Point startPoint
   */
  public abstract  Point getStartPoint();

  /**
   * Return last possible Point
   * 
   * @return Point headPoint
   */
  public abstract  Point getHeadPoint();

  /**
   * Return allocated Color
   * 
   * @return Color
   */
  public abstract  Color getColor();

  /**
   * Co-Components
   * 
   * @param aPoint Point eines verschobenen Co-Components
   */
  public void moveComponent(final Point aPoint);

  /**
   * Return Co-Component in the specified Point
   * 
   * @param aPoint Point eines verschobenen Co-Components
   * @return KComponent answer Co-Object
   */
  public abstract  KComponent endsContainingPoint(final Point aPoint);
  
} // IComponentOwner
