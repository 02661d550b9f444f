/*
 * Creates a three-row JTextArea that wraps at word boundaries. It places the area in a scroll pane
 * inside a panel bordered like a text field, with a preferred size of 600×300, and that panel
 * becomes the container passed on. redrawValue keeps that panel's enabled state in step with the
 * area.
 */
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
		Component component,
		KXMLComponent xmlComponent,
		Container container,
		KXMLComponentListener keyListener,
		Object actions
	)
{
	Container result = container;
	if (component instanceof JTextArea){
		JTextArea jta = (JTextArea)component;
		// The text field font is used so the area matches the single-line fields.
		component.setFont(UIManager.getFont("TextField.font"));
		jta.setRows(3);
		// The inherited initializeComponent runs redrawValue, which sets editable back to true.
		jta.setEditable(false);
		jta.setWrapStyleWord(true);
		jta.setLineWrap(true);
		jta.setCaretPosition(0);
		jta.moveCaretPosition(0);
		JScrollPane scp = new JScrollPane(component);
		scp.setBorder(null);
		result = new JPanel();
		((JPanel)result).setLayout(new BoxLayout((JPanel)result, BoxLayout.X_AXIS));
		result.setEnabled(jta.isEnabled());
		result.add(scp);
		((JPanel)result).setBorder(UIManager.getBorder("TextField.border"));
		// A non-null container reaches the inherited setup here, so the wrapper panel is kept
		// rather than replaced by the area.
		result.setPreferredSize(new Dimension(600, 300));
		result = super.initializeComponent(component, xmlComponent, result, keyListener, actions);
	}else{
		result = super.initializeComponent(component, xmlComponent, result, keyListener, actions);
	}
	return result;
}

public final boolean redrawValue(Component component, KXMLComponent xmlComponent){
	boolean valid = super.redrawValue(component, xmlComponent);
	if (component != null){
		// Walks area, viewport, scroll pane, panel to reach the wrapper.
		Component parent = component.getParent();
		if (parent != null){
			parent = parent.getParent();
		}
		if (parent instanceof JScrollPane){
			parent = parent.getParent();
		}
		if (parent != null){
			parent.setEnabled(component.isEnabled());
		}
	}
	return valid;
}

}
