/*
 * Moves a scroll bar by three times its unit increment (at least 5) on the event thread, upward
 * when the argument is positive.
 */
package ag.kern.table;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public final class KScrollBarAdjuster implements Runnable
{
	private static final int SCROLLSPEED=3;

	private final int iValue;

	private JScrollBar barScroll;

	public KScrollBarAdjuster(final JScrollBar _ScrollBar,final int _iMouseMoveUp)
	{
		barScroll=_ScrollBar;
		BoundedRangeModel brm=barScroll.getModel();
		if(brm.getMinimum()+brm.getExtent()==brm.getMaximum())
		{
			this.iValue=0;
		}
		else
		{
			final int mult=(_iMouseMoveUp>0) ? -1 : 1;
			// Example: value 100, unit increment 2, moving up gives 100 - 3*5 = 85.
			this.iValue = _ScrollBar.getValue() + mult * SCROLLSPEED * Math.max(_ScrollBar.getUnitIncrement(mult),5);
			SwingUtilities.invokeLater(this);
		}
	}

	@Override
	public void run()
	{
		if(barScroll!=null)
		{
			barScroll.setValue(iValue);
		}
		// Clearing the bar makes any further run do nothing.
		barScroll=null;
	}
}
