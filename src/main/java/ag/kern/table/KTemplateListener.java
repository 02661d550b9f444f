package ag.kern.table;

/** 
 * Interface Template user interactions
 */
public interface KTemplateListener {

  /** Event will send, if the user presses the mouse button at an template position
   *  @param _kitEvent with information
   */
  public void templateClick(KTableEvent _kitEvent);
  /** Event will send, if the user double-clicks at an template position
   *  @param _kitEvent with information
   */
  public void templateDoubleClick(KTableEvent _kitEvent);
  /** Event will send, if the mouse pointer leaves the template
   *  @param _kitEvent with information
   */
  public void templateExit(KTableEvent _kitEvent);
  /** Event will send, if the user start to drag an icon at an template position to move or copy
   *  @param _kitEvent with information
   */
  public void moveIcon(KTableEvent _kitEvent);
  /** Event will send, if the mouse pointer moves out
   *  @param _kitEvent with information
   */
  public void exitIcon(KTableEvent _kitEvent);

} // KTemplateListener
