package ag.kern.xml;

import ag.kern.data.KConversion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.EventListener;

import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public abstract class JTextComponentHandler extends JComponentHandler {

public final boolean actualizeValue(Component dataComp, KXMLComponent element){
	boolean valid = true;
	if (dataComp instanceof JTextComponent){
		JTextComponent txt = (JTextComponent)dataComp;
		Caret caret = txt.getCaret();
		if (caret != null){
			element.setAttribute(KXMLAttribute.CARETPOSITION, String.valueOf(caret.getDot()));
		}
		String v = getText(txt, element);
		element.setValue(v);
		valid = !KConversion.isEmptyString(v) ||
			KConversion.parseBoolean(element.getAttribute(KXMLAttribute.NOTNECESSARY))
		;
		if (txt.getInputVerifier() != null){
			valid &= txt.getInputVerifier().verify(txt);
		}
		if (!valid && dataComp.isEnabled()){
			new NecessaryTextFieldListener(txt, new Color(255, 220, 220));
		}
	}
	return valid;
}

public void dispose(Component dataComp){
	Document doc = null;
	if (dataComp instanceof JTextComponent){
		doc = ((JTextComponent)dataComp).getDocument();
	}
	if (doc instanceof AbstractDocument){
		EventListener[] el = ((AbstractDocument)doc).getListeners(DocumentListener.class);
		int len = el == null ? 0 : el.length;
		for (int i = 0; i < len; i++){
			doc.removeDocumentListener((DocumentListener)el[i]);
		}
		el = ((AbstractDocument)doc).getListeners(UndoableEditListener.class);
		len = el == null ? 0 : el.length;
		for (int i = 0; i < len; i++){
			if (el[i] instanceof TextUndoListener){
				((TextUndoListener)el[i]).dispose();
			}
			doc.removeUndoableEditListener((UndoableEditListener)el[i]);
		}
	}
	super.dispose(dataComp);
}

protected boolean hasLabelWithColon(KXMLComponent element){
	return true;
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
	if (dataComp instanceof JTextComponent){
		JTextComponent txt = (JTextComponent)dataComp;
		if (element.getAttribute(KXMLAttribute.MASKCLASS) != null){
			KTextDocument doc = new KTextDocument();
			doc.setRejectHandler(new XMLTextRejectHandler(element));
			String max = (String)element.getAttribute(KXMLAttribute.MASKMAX);
			if (max != null){
				doc.setMaximum(max);
			}
			String min = (String)element.getAttribute(KXMLAttribute.MASKMIN);
			if (min != null){
				if (min.length() == 0){
					min = String.valueOf(Integer.MIN_VALUE);
				}
				doc.setMinimum(min);
			}
			txt.setDocument(doc);
		}
		redrawValue(dataComp, element);
		cnr = super.initializeComponent(dataComp, element, cnr == null ? txt : cnr, cbx, custom);
		new TextUndoListener(txt);
	}else{
		cnr = super.initializeComponent(dataComp, element, cnr, cbx, custom);
	}
	return cnr;
}

protected final void redrawInitValue(Component dataComp, KXMLComponent element){
}

public boolean redrawValue(Component dataComp, KXMLComponent element){
	boolean valid = super.redrawValue(dataComp, element);
	if (element.getValue() == null){
		element.setValue("");
	}
	if (dataComp instanceof JTextComponent){
		JTextComponent jtc = (JTextComponent)dataComp;
		jtc.setText(KConversion.valueOf(element.getValue()));
		int cp = jtc.getCaret() == null ? 0 : Math.min(
			jtc.getCaretPosition(),
			Math.max(
				(jtc.isEnabled() ? jtc.getText().length() : 0),
				KConversion.parseInt((String)element.getAttribute(KXMLAttribute.CARETPOSITION))
			)
		);
		jtc.setCaretPosition(cp);
		jtc.setEditable(true);
	}
	return valid;
}

protected String getText(JTextComponent txt, KXMLComponent element){
	return txt.getText();
}

}
