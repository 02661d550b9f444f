/*
 * Supplies a JRadioButton under the short name RadioButton, with all behaviour inherited from
 * AbstractButtonHandler.
 */
package ag.kern.xml;

import java.awt.Component;

import javax.swing.JRadioButton;

public final class JRadioButtonHandler extends AbstractButtonHandler {

@Override
public Component createComponent(){
	return new JRadioButton();
}

@Override
public String getShortName(){
	return "RadioButton";
}

}
