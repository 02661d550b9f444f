/*
 * Callbacks for table events, each receiving the KTableEvent: arrow change, create and
 * double-click, table double-click, and mouse and key events.
 */
package ag.kern.table;

public interface KTableListener {
  public void arrowChange(KTableEvent evtObject);

  public void arrowDoubleClick(KTableEvent evtObject);

  public void arrowCreate(KTableEvent evtObject);

  public void tableDoubleClick(KTableEvent evtObject);

  public void mouseEvent(KTableEvent evtObject);

  public void keyEvent(KTableEvent evtObject);
}
