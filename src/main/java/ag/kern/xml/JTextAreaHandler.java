package ag.kern.xml;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JTextAreaHandler extends JTextComponentHandler {

@Override
public Component createComponent(){
	return new JTextArea();
}

@Override
public String getShortName(){
	return "TextArea";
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
	if (dataComp instanceof JTextArea){
		JTextArea jta = (JTextArea)dataComp;
		dataComp.setFont(UIManager.getFont("TextField.font"));
		jta.setRows(3);
		jta.setEditable(false);
		jta.setWrapStyleWord(true);
		jta.setLineWrap(true);
		jta.setCaretPosition(0);
		jta.moveCaretPosition(0);
		JScrollPane scp = new JScrollPane(dataComp);
		scp.setBorder(null);
		cnr = new JPanel();
		((JPanel)cnr).setLayout(new BoxLayout((JPanel)cnr, BoxLayout.X_AXIS));
		cnr.setEnabled(jta.isEnabled());
		cnr.add(scp);
		((JPanel)cnr).setBorder(UIManager.getBorder("TextField.border"));
		cnr.setPreferredSize(new Dimension(600, 300));
		cnr = super.initializeComponent(dataComp, element, cnr, cbx, custom);
	}else{
		cnr = super.initializeComponent(dataComp, element, cnr, cbx, custom);
	}
	return cnr;
}

public final boolean redrawValue(Component dataComp, KXMLComponent element){
	boolean valid = super.redrawValue(dataComp, element);
	if (dataComp != null){
		Component parent = dataComp.getParent();
		if (parent != null){
			parent = parent.getParent();
		}
		if (parent instanceof JScrollPane){
			parent = parent.getParent();
		}
		if (parent != null){
			parent.setEnabled(dataComp.isEnabled());
		}
	}
	return valid;
}

}
