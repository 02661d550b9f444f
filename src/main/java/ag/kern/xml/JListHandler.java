package ag.kern.xml;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class JListHandler extends JComponentHandler {

@SuppressWarnings("unchecked")
public boolean actualizeValue(Component dataComp, KXMLComponent element){
	if (dataComp instanceof JList){
		JList j = (JList)dataComp;
		element.setValue(
			(j.getSelectedIndex() < j.getModel().getSize() && j.getSelectedIndex() >= 0) ?
			Arrays.asList(j.getSelectedValues()) : null
		);
	}
	return true;
}

public Component createComponent(){
	return new JList();
}

public void dispose(Component dataComp){
	super.dispose(dataComp);
	ListSelectionListener[] l = dataComp == null ? null : dataComp.getListeners(ListSelectionListener.class);
	int len = l == null ? 0 : l.length;
	if (len > 0 && dataComp instanceof JList){
		JList jl = (JList)dataComp;
		for (int i = 0; i < len; i++){
			jl.removeListSelectionListener(l[i]);
		}
	}
}

public String getShortName(){
	return "List";
}

public Container initializeComponent(
		Component dataComp,
		KXMLComponent element,
		Container label,
		KXMLComponentListener cbx,
		Object custom
	)
{
	Container cnr = label;
	if (dataComp instanceof JList){
		JList jl = (JList)dataComp;
		String selModel = (String)element.getAttribute(KXMLAttribute.LISTSELECTIONMODEL);
		if (selModel != null){
			if ("MULTIPLE_INTERVAL_SELECTION".equals(selModel)){
				jl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}else if ("SINGLE_INTERVAL_SELECTION".equals(selModel)){
				jl.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			}else if ("SINGLE_SELECTION".equals(selModel)){
				jl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}
		}
		redrawValue(dataComp, element);
		JScrollPane scp = new JScrollPane(dataComp);
		scp.setBorder(null);
		cnr = new JPanel();
		((JPanel)cnr).setLayout(new BoxLayout((JPanel)cnr, BoxLayout.X_AXIS));
		cnr.setEnabled(jl.isEnabled());
		cnr.add(scp);
		((JPanel)cnr).setBorder(UIManager.getBorder("TextField.border"));
		cnr = super.initializeComponent(dataComp, element, cnr, cbx, custom);
		if (custom instanceof ListSelectionListener){
			jl.addListSelectionListener((ListSelectionListener)custom);
			int[] sel = jl.getSelectedIndices();
			if (sel != null && sel.length > 0){
				((ListSelectionListener)custom).valueChanged(
					new ListSelectionEvent(jl, sel[0], sel[sel.length - 1], true)
				);
			}
		}
	}else{
		cnr = super.initializeComponent(dataComp, element, cnr, cbx, custom);
	}
	return cnr;
}

public boolean redrawValue(Component dataComp, KXMLComponent element){
	boolean valid = super.redrawValue(dataComp, element);
	if (dataComp instanceof JList){
		JList list = (JList)dataComp;
		Object o = element.getDataVector();
		Vector vct = (o instanceof Vector) ? (Vector)o : (
			(o instanceof List) ? new Vector((List)o) : new Vector()
		);
		Object values = element.getValue();
		list.clearSelection();
		list.setListData(vct);
		int sel = -1;
		if (values instanceof List){
			List l = (List)values;
			for (int i = 0; i < l.size(); i++){
				sel = vct.indexOf(l.get(i));
				if (sel >= 0){
					list.addSelectionInterval(sel, sel);
				}
			}
		}else if (values != null && vct.indexOf(values) != -1){
			list.setSelectedValue(values, true);
		}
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

protected void redrawInitValue(Component dataComp, KXMLComponent element){
	// wird bereits in redrawValue berücksichtigt
}

}
