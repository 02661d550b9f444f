/*
 * Connects a KXMLComponent to a Swing JList in both directions. initializeComponent sets the
 * selection mode from an attribute and fills the list through redrawValue. It then wraps the list
 * in a scroll pane inside a bordered panel, and that panel is what gets returned. redrawValue
 * loads the data vector as the list items and selects every entry found in the value.
 * actualizeValue writes the current selection back as a java.util.List. A ListSelectionListener
 * passed as actions is attached during initialization, and dispose removes every one again.
 */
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

/**
 * Returns true in every case, so a list never reports invalid input. getSelectedIndex is -1 when
 * nothing is selected, which stores null instead of an empty list.
 */
@SuppressWarnings("unchecked")
public boolean actualizeValue(Component component, KXMLComponent xmlComponent){
	if (component instanceof JList){
		JList j = (JList)component;
		xmlComponent.setValue(
			(j.getSelectedIndex() < j.getModel().getSize() && j.getSelectedIndex() >= 0) ?
			Arrays.asList(j.getSelectedValues()) : null
		);
	}
	return true;
}

public Component createComponent(){
	return new JList();
}

/**
 * The base dispose runs first, then every ListSelectionListener registered on the list is
 * detached.
 */
public void dispose(Component component){
	super.dispose(component);
	ListSelectionListener[] l = component == null ? null : component.getListeners(ListSelectionListener.class);
	int len = l == null ? 0 : l.length;
	if (len > 0 && component instanceof JList){
		JList jl = (JList)component;
		for (int i = 0; i < len; i++){
			jl.removeListSelectionListener(l[i]);
		}
	}
}

public String getShortName(){
	return "List";
}

public Container initializeComponent(
		Component component,
		KXMLComponent xmlComponent,
		Container container,
		KXMLComponentListener keyListener,
		Object actions
	)
{
	Container result = container;
	if (component instanceof JList){
		JList jl = (JList)component;
		// Only the three exact ListSelectionModel constant names are recognised. Any other string,
		// or a missing attribute, leaves the list's current mode as it is.
		String selModel = xmlComponent.getAttribute(KXMLAttribute.LISTSELECTIONMODEL);
		if (selModel != null){
			if ("MULTIPLE_INTERVAL_SELECTION".equals(selModel)){
				jl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			}else if ("SINGLE_INTERVAL_SELECTION".equals(selModel)){
				jl.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			}else if ("SINGLE_SELECTION".equals(selModel)){
				jl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			}
		}
		// Items and selection are loaded before wrapping, so the panel's enabled state and the
		// selection event further down see the loaded state.
		redrawValue(component, xmlComponent);
		JScrollPane scp = new JScrollPane(component);
		scp.setBorder(null);
		result = new JPanel();
		((JPanel)result).setLayout(new BoxLayout((JPanel)result, BoxLayout.X_AXIS));
		// The panel starts with the list's enabled state and uses the text field border, so the
		// whole block looks like a bordered input.
		result.setEnabled(jl.isEnabled());
		result.add(scp);
		((JPanel)result).setBorder(UIManager.getBorder("TextField.border"));
		// The wrapper panel, not the original container, goes to the inherited setup and becomes
		// the result.
		result = super.initializeComponent(component, xmlComponent, result, keyListener, actions);
		if (actions instanceof ListSelectionListener){
			jl.addListSelectionListener((ListSelectionListener)actions);
			// A listener added after the selection was set would miss the initial selection. For
			// example, selected indices {2, 5} produce an event with first index 2, last index 5
			// and valueIsAdjusting true.
			int[] sel = jl.getSelectedIndices();
			if (sel != null && sel.length > 0){
				((ListSelectionListener)actions).valueChanged(
					new ListSelectionEvent(jl, sel[0], sel[sel.length - 1], true)
				);
			}
		}
	}else{
		result = super.initializeComponent(component, xmlComponent, result, keyListener, actions);
	}
	return result;
}

public boolean redrawValue(Component component, KXMLComponent xmlComponent){
	boolean valid = super.redrawValue(component, xmlComponent);
	if (component instanceof JList){
		JList list = (JList)component;
		Object o = xmlComponent.getDataVector();
		// A Vector is used as it is, any other List is copied into a new Vector, and anything
		// else, including null, gives an empty list.
		Vector vct = (o instanceof Vector) ? (Vector)o : (
			(o instanceof List) ? new Vector((List)o) : new Vector()
		);
		Object values = xmlComponent.getValue();
		// The selection is cleared first so no stale indices survive when the items are replaced.
		list.clearSelection();
		list.setListData(vct);
		int sel = -1;
		// Each element is located by equals in the items and added as a one-item interval.
		// Elements that are not found are skipped, so a value of [b, x] over items [a, b, c]
		// selects only index 1.
		if (values instanceof List){
			List l = (List)values;
			for (int i = 0; i < l.size(); i++){
				sel = vct.indexOf(l.get(i));
				if (sel >= 0){
					list.addSelectionInterval(sel, sel);
				}
			}
		}else if (values != null && vct.indexOf(values) != -1){
			// A single value that is not a List is selected only when it is among the items, and
			// the list scrolls to it.
			list.setSelectedValue(values, true);
		}
		// The wrapper panel is found by walking list, viewport, scroll pane, panel, so its enabled
		// state follows the list.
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

protected void redrawInitValue(Component component, KXMLComponent xmlComponent){
	// wird bereits in redrawValue berücksichtigt
}

}
