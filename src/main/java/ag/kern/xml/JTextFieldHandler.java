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
		Component dataComp,
		KXMLComponent element,
		Container label,
		KXMLComponentListener cbx,
		Object custom
	)
{
	Container cnr = label;
	if (dataComp instanceof JTextField){
		JTextField jtf = (JTextField)dataComp;
		cnr = super.initializeComponent(dataComp, element, jtf, cbx, custom);
		String spn = (String)element.getAttribute(KXMLAttribute.COLUMNS);
		if (spn != null){
			jtf.setColumns(Math.max(1, KConversion.parseInt(spn)));
		}
	}else{
		cnr = super.initializeComponent(dataComp, element, cnr, cbx, custom);
	}
	return cnr;
}

}
