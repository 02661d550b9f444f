/*
 * Shared handling for text components. initializeComponent can install a masked KTextDocument,
 * loads the value through redrawValue, passes the container on and attaches a TextUndoListener.
 * actualizeValue reads the text back through the overridable getText, stores the caret position
 * and checks validity. dispose detaches the document and undo listeners.
 */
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

public final boolean actualizeValue(Component component, KXMLComponent xmlComponent){
	boolean valid = true;
	if (component instanceof JTextComponent){
		JTextComponent txt = (JTextComponent)component;
		Caret caret = txt.getCaret();
		if (caret != null){
			// The caret dot is stored so that redrawValue can place the caret there again.
			xmlComponent.setAttribute(KXMLAttribute.CARETPOSITION, String.valueOf(caret.getDot()));
		}
		String v = getText(txt, xmlComponent);
		xmlComponent.setValue(v);
		// The value is valid when the text is not empty or NOTNECESSARY is true. An input
		// verifier, if present, must also accept it.
		valid = !KConversion.isEmptyString(v) ||
			KConversion.parseBoolean(xmlComponent.getAttribute(KXMLAttribute.NOTNECESSARY))
		;
		if (txt.getInputVerifier() != null){
			valid &= txt.getInputVerifier().verify(txt);
		}
		// Only enabled components that fail the check get a NecessaryTextFieldListener, created
		// with a light red colour.
		if (!valid && component.isEnabled()){
			new NecessaryTextFieldListener(txt, new Color(255, 220, 220));
		}
	}
	return valid;
}

public void dispose(Component component){
	Document doc = null;
	if (component instanceof JTextComponent){
		doc = ((JTextComponent)component).getDocument();
	}
	// Listener lists are only reachable on an AbstractDocument, so other documents keep their
	// listeners.
	if (doc instanceof AbstractDocument){
		EventListener[] el = ((AbstractDocument)doc).getListeners(DocumentListener.class);
		int len = el == null ? 0 : el.length;
		for (int i = 0; i < len; i++){
			doc.removeDocumentListener((DocumentListener)el[i]);
		}
		el = ((AbstractDocument)doc).getListeners(UndoableEditListener.class);
		len = el == null ? 0 : el.length;
		for (int i = 0; i < len; i++){
			// A TextUndoListener is disposed before it is removed from the document.
			if (el[i] instanceof TextUndoListener){
				((TextUndoListener)el[i]).dispose();
			}
			doc.removeUndoableEditListener((UndoableEditListener)el[i]);
		}
	}
	super.dispose(component);
}

protected boolean hasLabelWithColon(KXMLComponent xmlComponent){
	return true;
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
	if (component instanceof JTextComponent){
		JTextComponent txt = (JTextComponent)component;
		if (xmlComponent.getAttribute(KXMLAttribute.MASKCLASS) != null){
			KTextDocument doc = new KTextDocument();
			doc.setRejectHandler(new XMLTextRejectHandler(xmlComponent));
			String max = xmlComponent.getAttribute(KXMLAttribute.MASKMAX);
			if (max != null){
				doc.setMaximum(max);
			}
			String min = xmlComponent.getAttribute(KXMLAttribute.MASKMIN);
			if (min != null){
				// An empty MASKMIN becomes "-2147483648". KSpinner treats exactly that string as
				// having no lower bound.
				if (min.length() == 0){
					min = String.valueOf(Integer.MIN_VALUE);
				}
				doc.setMinimum(min);
			}
			// The document is installed before redrawValue, so the initial text already goes
			// through the mask.
			txt.setDocument(doc);
		}
		redrawValue(component, xmlComponent);
		// With no container given, the text component itself serves as the container.
		result = super.initializeComponent(component, xmlComponent, result == null ? txt : result, keyListener, actions);
		new TextUndoListener(txt);
	}else{
		result = super.initializeComponent(component, xmlComponent, result, keyListener, actions);
	}
	return result;
}

/**
 * The method is final and empty, so subclasses cannot draw an initial value separately.
 * redrawValue already loads it.
 */
protected final void redrawInitValue(Component component, KXMLComponent xmlComponent){
}

public boolean redrawValue(Component component, KXMLComponent xmlComponent){
	boolean valid = super.redrawValue(component, xmlComponent);
	// A null value is replaced by "" in the model itself, not just on screen.
	if (xmlComponent.getValue() == null){
		xmlComponent.setValue("");
	}
	if (component instanceof JTextComponent){
		JTextComponent jtc = (JTextComponent)component;
		jtc.setText(KConversion.valueOf(xmlComponent.getValue()));
		// The caret becomes min(current caret, max(text length if enabled else 0, stored
		// CARETPOSITION)). With "hello", caret 5 and stored 2, an enabled field gives min(5,
		// max(5, 2)) = 5, and a disabled one gives min(5, 2) = 2.
		int cp = jtc.getCaret() == null ? 0 : Math.min(
			jtc.getCaretPosition(),
			Math.max(
				(jtc.isEnabled() ? jtc.getText().length() : 0),
				KConversion.parseInt(xmlComponent.getAttribute(KXMLAttribute.CARETPOSITION))
			)
		);
		jtc.setCaretPosition(cp);
		// Every redraw leaves the component editable.
		jtc.setEditable(true);
	}
	return valid;
}

/**
 * Subclasses can override this to supply text other than the displayed text.
 */
protected String getText(JTextComponent txt, KXMLComponent xmlComponent){
	return txt.getText();
}

}
