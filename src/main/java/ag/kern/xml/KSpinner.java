/*
 * Builds a numeric field with a vertical scroll bar. KSpinner is itself a JTextField in a
 * BorderLayout holding an inner text field and the bar, and it forwards text, document, caret, key
 * listener and colour calls to the inner field. The bar's value is the negated number, so moving
 * up raises the number. Bar moves rewrite the text and text edits move the bar, and two flags stop
 * each update from echoing back. Arrow and page keys on the inner field move the bar, and
 * KTextDocument mask bounds set the bar's range.
 */
package ag.kern.xml;

import ag.kern.data.KConversion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.InputVerifier;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public final class KSpinner extends JTextField implements AdjustmentListener, DocumentListener, KeyListener {

private transient JTextField texInput;
private transient JScrollBar barScroll;
/**
 * True while the bar is writing the text, so insertUpdate leaves the bar alone.
 */
private transient boolean bTextByAdjusting;
/**
 * True while the text is moving the bar, so adjustmentValueChanged leaves the text alone.
 */
private transient boolean bAdjustingByText;
  
public KSpinner(){
	super.setLayout(new BorderLayout());
	bTextByAdjusting = false;	
	bAdjustingByText = false;
	texInput = new JTextField();
	texInput.addKeyListener(this);
	barScroll = new JScrollBar(JScrollBar.VERTICAL);
	barScroll.setFocusable(false);
	// ohne sichtbaren Anteil sind alle Werte bis zum Minimum erreichbar
	barScroll.setVisibleAmount(0);
	barScroll.addAdjustmentListener(this);
	barScroll.setPreferredSize(
		new Dimension(
			barScroll.getPreferredSize().width, texInput.getPreferredSize().height
		)
	);
	// The overridden setDocument installs the document on the inner field, sets the bar range and
	// registers this spinner as document listener.
	this.setDocument(new KTextDocument());
	super.add(texInput, BorderLayout.CENTER);
	super.add(barScroll, BorderLayout.EAST);
}

/**
 * Bar value -6 writes "6". The caret keeps its old position but is clamped to the new text length,
 * so caret 3 in "100" stays 3 after "99" would clamp it to 2.
 */
public void adjustmentValueChanged(AdjustmentEvent ae){
	if (ae != null && !bAdjustingByText){
		bTextByAdjusting = true;
		int cp = texInput.getCaretPosition();
		texInput.setText(String.valueOf(-ae.getValue()));
		texInput.setCaretPosition(Math.min(cp, texInput.getText().length()));
		bTextByAdjusting = false;
	}
}

// DocumentListener
public void changedUpdate(DocumentEvent de){
	// changedUpdate and removeUpdate share the same resync as insertUpdate.
	insertUpdate(de);
}

public void insertUpdate(DocumentEvent de){
	if (!bTextByAdjusting){
		bAdjustingByText = true;
		// An empty text puts the bar at 0.
		if (texInput.getText() == null || texInput.getText().length() == 0){
			barScroll.setValue(0);
		}else{
			barScroll.setValue(-KConversion.parseInt(texInput.getText()));
		}
		bAdjustingByText = false;
	}
}

public void removeUpdate(DocumentEvent de){
	insertUpdate(de);
}

// KeyListener
public void keyPressed(KeyEvent ke){
	// The bar is negated, so subtracting moves the number up. For example, text 5 is bar -5, and
	// VK_UP gives -6, which shows as text 6. The event is consumed so the inner field does not
	// also handle the key.
	if (ke != null && !ke.isConsumed()){
		switch(ke.getKeyCode()){
			case KeyEvent.VK_PAGE_UP:
				barScroll.setValue(barScroll.getValue() - barScroll.getBlockIncrement());
				ke.consume();
				break;
			case KeyEvent.VK_PAGE_DOWN:
				barScroll.setValue(barScroll.getValue() + barScroll.getBlockIncrement());
				ke.consume();
				break;
			case KeyEvent.VK_UP:
				barScroll.setValue(barScroll.getValue() - 1);
				ke.consume();
				break;
			case KeyEvent.VK_DOWN:
				barScroll.setValue(barScroll.getValue() + 1);
				ke.consume();
				break;
		}
	}
}

public void keyReleased(KeyEvent ke){
}

public void keyTyped(KeyEvent ke){
}

/**
 * Key listeners go to the inner field, which receives the typing. The null check matters because
 * the inherited constructor can call overridden methods before texInput is assigned.
 */
public void addKeyListener(KeyListener listener){
	if (texInput != null && listener != null) texInput.addKeyListener(listener);
}

public Document getDocument(){
	return texInput == null ? null : texInput.getDocument();
}

public String getText(){
	return texInput.getText();
}

public void moveCaretPosition(int pos){
	if (texInput != null) texInput.moveCaretPosition(pos);
}

public void removeKeyListener(KeyListener listener){
	if (texInput != null && listener != null) texInput.removeKeyListener(listener);
	super.removeKeyListener(listener);
}

public void requestFocus(){
	if (texInput != null) texInput.requestFocus();
}

public void setCaretPosition(int pos){
	if (texInput != null) texInput.setCaretPosition(pos);
}

public void setColumns(int columns){
	if (texInput != null) texInput.setColumns(columns);
}

public void setDocument(Document doc){
	if (texInput != null) texInput.setDocument(doc);
	if (doc instanceof KTextDocument){
		String maxVal = ((KTextDocument)doc).getMaskMaximum();
		// The listener is detached while the range changes, so clamping the bar cannot rewrite the
		// text.
		barScroll.removeAdjustmentListener(this);
		// Mask maximum "10" sets the bar minimum to -9.
		if (maxVal != null) barScroll.setMinimum(
			-KConversion.parseInt(maxVal) + 1
		);
		maxVal = ((KTextDocument)doc).getMaskMinimum();
		if (maxVal != null){
			// Negating Integer.MIN_VALUE overflows back to Integer.MIN_VALUE, so this bound is
			// mapped to Integer.MAX_VALUE directly.
			if (maxVal.equals(String.valueOf(Integer.MIN_VALUE))){
				barScroll.setMaximum(Integer.MAX_VALUE);
			}else{
				barScroll.setMaximum(-KConversion.parseInt(maxVal));
			}
		}
		barScroll.addAdjustmentListener(this);
		// The bar is reset to 0 after the listener is back, so a change in value can write "0"
		// into the text.
		barScroll.setValue(0);
		doc.addDocumentListener(this);
	}
}

public void setEnabled(boolean enable){
	texInput.setEnabled(enable);
	barScroll.setEnabled(enable);
}

public boolean isEnabled(){
	return texInput == null ? super.isEnabled() : texInput.isEnabled();
}

public void setInputVerifier(InputVerifier iv){
	if (texInput != null && iv != null) texInput.setInputVerifier(iv);
}

public void setText(String text){
	texInput.setText(text);
}

/**
 * When this field has no foreground of its own, the inner field's foreground is returned.
 */
public Color getForeground(){
	Color fore = super.getForeground();
	return fore == null && texInput != null ? texInput.getForeground() : fore;
}

public void setDisabledTextColor(Color color){
	super.setDisabledTextColor(color);
	if (texInput != null) texInput.setDisabledTextColor(color);
}

public void setBackground(Color color){
	super.setBackground(color);
	if (texInput != null) texInput.setBackground(color);
}

/**
 * Only the two child components are refreshed, and each only once it exists.
 */
public void updateUI(){
	if (texInput != null) texInput.updateUI();
	if (barScroll != null) barScroll.updateUI();
}

}
