package ag.kern.xml;

import ag.kern.data.KConversion;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A listener that observes necessary text-components, it
 * indicates, if the component has an invalid (empty) value.
 */
public final class NecessaryTextFieldListener implements DocumentListener, PropertyChangeListener {

	/**
	 * The background color for an empty text.
	 */
	private final transient Color colEmpty;
	private final transient JTextComponent txtNecessary;

	/**
	 * Set while checkText changes the background, so propertyChange does not take the empty-marker
	 * color as the new default.
	 */
	private transient boolean bInternalColorChange = false;
	private transient Color colDefault = null;

	/**
	 * Register a documentlistener for the given text-component, to
	 * indicate if this component has any text.
	 * @param txtNecessary must be instance of jtextcomponent or NULL
	 * @param colEmpty may be NULL
	 */
	public NecessaryTextFieldListener(final JTextComponent txtNecessary, final Color colEmpty) {

		this.colEmpty = colEmpty;
		this.txtNecessary = txtNecessary;

		if (this.txtNecessary != null) {
			// The default is captured before the field may be colored as empty; a blank or
			// whitespace-only field is marked only while enabled.
			this.colDefault = this.txtNecessary.getBackground();
			this.txtNecessary.getDocument().addDocumentListener(this);
			if (this.txtNecessary.isEnabled() && KConversion.valueOf(this.txtNecessary.getText()).trim().length() == 0) {
				this.txtNecessary.setBackground(this.colEmpty);
			}

			// Registered after the initial coloring, so that change is not taken as a new default.
			this.txtNecessary.addPropertyChangeListener(this);
		}
	}

	/**
	 * Check, if the properties-change is an "BACKGROUND"-change event.
	 * For such an event (and the source is the txtNecessary) the default-color
	 * will be reset, because a new default-color was set by the users of
	 * the NecessaryTextFieldListener.
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(final PropertyChangeEvent evtChange) {
		if (!bInternalColorChange && evtChange != null
			&& evtChange.getSource() == txtNecessary
			&& "background".equals(evtChange.getPropertyName())) {
			this.colDefault = this.txtNecessary.getBackground();
		}
	}

	/**
	 * Check the text (missing or not-null).
	 * @see javax.swing.event.DocumentListener#changedUpdate(DocumentEvent)
	 */
	public void changedUpdate(final DocumentEvent event) {
		checkText();
	}

	/**
	 * Check the text (missing or not-null).
	 * @see javax.swing.event.DocumentListener#insertUpdate(DocumentEvent)
	 */
	public void insertUpdate(final DocumentEvent event) {
		checkText();
	}

	/**
	 * Check the text (missing or not-null).
	 * @see javax.swing.event.DocumentListener#removeUpdate(DocumentEvent)
	 */
	public void removeUpdate(final DocumentEvent event) {
		checkText();
	}

	/**
	 * Helper to check for a valid text and change the color of the component according to
	 * it. Text-validity is != 0 && != NULL, colchanges are when
	 * a) invalid && enabled => background changed to indicate the invalidity
	 * b) invalid && !enabled => the background gets the initial background-color
	 * c) valid ==> the background gets the initial background-color
	 */
	private void checkText() {

		if (txtNecessary != null) {
			bInternalColorChange = true;
			// Enabling or disabling triggers no document event, so the color follows only with the
			// next edit.
			txtNecessary.setBackground((txtNecessary.isEnabled()
										&& KConversion.valueOf(txtNecessary.getText()).trim().length() <= 0)
										? colEmpty : colDefault);
			bInternalColorChange = false;
		}
	}
}
