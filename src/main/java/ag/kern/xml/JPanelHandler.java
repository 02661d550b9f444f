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
		Component dataComp,
		KXMLComponent element,
		Container label,
		KXMLComponentListener cbx,
		Object custom
	)
{
	Container cnr = label;
	if (dataComp instanceof JPanel){
		JPanel pnl = (JPanel)dataComp;
		String type = element.getChildCount() == 0 ?
			(String)element.getAttribute(KXMLAttribute.TYPE) : null
		;
		if (type != null && "Color".equals(type)){
			String enabled = (String)element.getAttribute(KXMLAttribute.ENABLED);
			dataComp.setBackground(getColor(element.getValue()));
			dataComp.setSize(20, 20);
			pnl.setBorder(BorderFactory.createRaisedBevelBorder());
			pnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
			pnl.setOpaque(false);
			String pk = element.getPrimaryKey();
			JLabel lbl = new JLabel(KProps.getProperty(pk));
			super.setFont(lbl, element);
			lbl.setEnabled(enabled == null || KConversion.parseBoolean(enabled));
			pnl.add(dataComp);
			pnl.add(lbl);
			char mnc = KProps.getCharProperty(pk);
			if (mnc > (char)0){
				lbl.setDisplayedMnemonic(mnc);
			}
			lbl.setLabelFor(dataComp);
			dataComp.addMouseListener(cbx);
		}
		cnr = pnl;
	}
	return super.initializeComponent(dataComp, element, cnr, cbx, custom);
}

@Override
public final boolean redrawValue(Component dataComp, KXMLComponent element){
	boolean valid = super.redrawValue(dataComp, element);
	String type = (String)element.getAttribute(KXMLAttribute.TYPE);
	boolean isColor = type != null && "Color".equals(type);

	if((isColor||(type!=null))&&dataComp instanceof JPanel)
	{
		JPanel pnl = (JPanel)dataComp;
		if (isColor){
			pnl.setBackground(getColor(element.getValue()));
		}
		if (type != null){
			Dimension ms=dataComp.getMaximumSize();
			ms.height=dataComp.getPreferredSize().height;
			pnl.setMaximumSize(ms);
		}
		
	}
	return valid;
}

private Color getColor(Object value){
	Color c = null;
	if (value instanceof String || value instanceof Color){
		try{
			c = (value instanceof Color) ? (Color)value :
				new Color(Integer.parseInt(value.toString(), 16))
			;
		}catch(NumberFormatException nfe){
			SingletonLogger.getLogger().printStackTrace(nfe, 0);
		}
	}
	return c;
}

}
