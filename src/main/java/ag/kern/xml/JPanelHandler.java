/*
 * Builds JPanels for KXMLComponents. A childless component whose TYPE is "Color" becomes a 20×20
 * bevelled swatch painted with the value's colour. The swatch and a label are placed left-aligned
 * in a new transparent panel, and that panel becomes the container passed on. redrawValue repaints
 * the swatch colour. For any TYPE it also limits the panel's maximum height to its preferred
 * height.
 */
package ag.kern.xml;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;
import ag.kern.design.KProps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JPanelHandler extends JComponentHandler {

@Override
public Component createComponent(){
	return new JPanel();
}

@Override
public String getShortName(){
	return "Panel";
}

@Override
public Container initializeComponent(
		Component component,
		KXMLComponent xmlComponent,
		Container container,
		KXMLComponentListener keyListener,
		Object actions
	)
{
	Container result = container;
	if (component instanceof JPanel){
		JPanel pnl = (JPanel)component;
		// TYPE is read only when there are no children, so a panel with children is never turned
		// into a swatch.
		String type = xmlComponent.getChildCount() == 0 ?
			xmlComponent.getAttribute(KXMLAttribute.TYPE) : null
		;
		if (type != null && "Color".equals(type)){
			String enabled = xmlComponent.getAttribute(KXMLAttribute.ENABLED);
			component.setBackground(getColor(xmlComponent.getValue()));
			component.setSize(20, 20);
			pnl.setBorder(BorderFactory.createRaisedBevelBorder());
			// From here on pnl is the wrapper panel. The component itself stays the swatch and is
			// placed inside the wrapper.
			pnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
			pnl.setOpaque(false);
			String pk = xmlComponent.getPrimaryKey();
			// The label text and mnemonic are both looked up through KProps with the primary key.
			// A mnemonic of char 0 means none is set.
			JLabel lbl = new JLabel(KProps.getProperty(pk));
			super.setFont(lbl, xmlComponent);
			lbl.setEnabled(enabled == null || KConversion.parseBoolean(enabled));
			pnl.add(component);
			pnl.add(lbl);
			char mnc = KProps.getCharProperty(pk);
			if (mnc > (char)0){
				lbl.setDisplayedMnemonic(mnc);
			}
			lbl.setLabelFor(component);
			// keyListener is also registered as a mouse listener, so clicks on the swatch reach
			// it.
			component.addMouseListener(keyListener);
		}
		result = pnl;
	}
	return super.initializeComponent(component, xmlComponent, result, keyListener, actions);
}

@Override
public final boolean redrawValue(Component component, KXMLComponent xmlComponent){
	boolean valid = super.redrawValue(component, xmlComponent);
	String type = xmlComponent.getAttribute(KXMLAttribute.TYPE);
	boolean isColor = type != null && "Color".equals(type);

	if((isColor||(type!=null))&&component instanceof JPanel)
	{
		JPanel pnl = (JPanel)component;
		if (isColor){
			pnl.setBackground(getColor(xmlComponent.getValue()));
		}
		if (type != null){
			// Only the height is reduced. For example, a maximum of 32767×32767 with a preferred
			// height of 20 becomes 32767×20.
			Dimension ms=component.getMaximumSize();
			ms.height=component.getPreferredSize().height;
			pnl.setMaximumSize(ms);
		}
		
	}
	return valid;
}

/**
 * A Color is returned unchanged, and a String is read as a hex RGB number, so "ff0000" gives red.
 * Any other type, or a string that cannot be parsed, gives null.
 */
private Color getColor(Object value){
	Color c = null;
	if (value instanceof String || value instanceof Color){
		try{
			c = (value instanceof Color) ? (Color)value :
				new Color(Integer.parseInt(value.toString(), 16))
			;
		}catch(NumberFormatException nfe){
			// The parse failure is logged and the method falls through to return null.
			SingletonLogger.getLogger().printStackTrace(nfe, SingletonLogger.LEVEL_ERROR);
		}
	}
	return c;
}

}
