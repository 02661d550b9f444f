/*
 * Creates JTextFields. initializeComponent hands the field itself to the inherited setup as the
 * container, so the field is not wrapped. It then applies the COLUMNS attribute with a lower limit
 * of 1.
 */
package ag.kern.xml;

import ag.kern.data.KConversion;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;

public class JTextFieldHandler extends JTextComponentHandler {

@Override
public Component createComponent(){
	return new JTextField();
}

@Override
public String getShortName(){
	return "TextField";
}

public final Container initializeComponent(
		Component component,
		KXMLComponent xmlComponent,
		Container container,
		KXMLComponentListener keyListener,
		Object actions
	)
{
	Container result = container;
	if (component instanceof JTextField){
		JTextField jtf = (JTextField)component;
		result = super.initializeComponent(component, xmlComponent, jtf, keyListener, actions);
		String columns = xmlComponent.getAttribute(KXMLAttribute.COLUMNS);
		if (columns != null){
			// A column count below 1, such as "0" or "-3", becomes 1.
			jtf.setColumns(Math.max(1, KConversion.parseInt(columns)));
		}
	}else{
		result = super.initializeComponent(component, xmlComponent, result, keyListener, actions);
	}
	return result;
}

}
