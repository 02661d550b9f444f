package ag.kern.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

/**
 * Sub template that uses a <code>KTemplateButtonModel</code>.
 */
public final class KModelTemplate extends AbstractSubTemplate {

  private KTemplateButtonModel modTemplate;

  /**
   * Constructor of a model Sub Template.
   * @param _sDefault
   *          name of Default value of Template
   * @param _modTemplate
   *          KModel to start Template from
   */
  public KModelTemplate(final String _sDefault,final KTemplateButtonModel _modTemplate) {
    super(_sDefault);
    modTemplate=_modTemplate;
  }

  /**
   * @see AbstractSubTemplate#getComponent()
   */
  @Override
  public Component getComponent() {
    // This template has no component of its own, so callers get null.
    return null;
  }

  @Override
  public KTemplateButtonModel getModel() {
    return modTemplate;
  }

  public void setPictureText(final int _iIndex,final String _sText) {
    // Must not be called after dispose, because the model reference is cleared there.
    modTemplate.setPictureText(_iIndex,_sText);
  }

  @Override
  protected void dispose(final Container cont,final ActionListener listener,final KeyListener keyl) {
    // The model reference is dropped before the superclass disposes its parts.
    modTemplate=null;
    super.dispose(cont,listener,keyl);
  }
}
