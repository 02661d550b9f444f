/*
 * Swing text document that only lets an edit through when the resulting text still parses as an
 * int inside an optional range. Every insert and remove first builds the full text that would
 * result, parses it and checks it against the bounds before handing the change to PlainDocument.
 * Rejected inserts are reported to an optional handler, the last removed text is kept in a field,
 * and whole-text reads in a German locale turn commas into dots.
 */
package ag.kern.xml;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * document accepting only integer numbers within an optional minimum and maximum
 */
public class KTextDocument extends PlainDocument {
	private transient String sMaximum = null;
	private transient String sMinimum = null;
	private transient String sRemove = null;
	/**
	 * Fixed when the document is created, so a later change of the KConversion locale is not seen
	 * by this instance.
	 */
	private transient boolean bGermanLocale = "de".equals(KConversion.getLocale().getLanguage().toLowerCase
			(KConversion.getLocale()));
	// the reject-handler is set per document instance
	private transient ITextRejectHandler hanReject = null;

	public KTextDocument() {
		super();
	}

	/**
	 * Passing null stops notifications, so rejected input is then dropped without any callback.
	 */
	public final void setRejectHandler(ITextRejectHandler hanReject) {
		this.hanReject = hanReject;
	}

	public final String getMaskMaximum() {
		return sMaximum == null ? String.valueOf(Integer.MAX_VALUE) : sMaximum;
	}

	/**
	 * The value is parsed first, so an unparsable string throws and leaves the previous bound in
	 * place; null removes the bound.
	 */
	public final void setMaximum(String sMaximum) throws NumberFormatException {
		if (sMaximum != null) {
			parseNumber(sMaximum);
		}
		this.sMaximum = sMaximum;
	}

	public final String getMaskMinimum() {
		return sMinimum == null ? String.valueOf(Integer.MIN_VALUE) : sMinimum;
	}

	public final void setMinimum(String sMinimum) throws NumberFormatException {
		if (sMinimum != null) {
			parseNumber(sMinimum);
		}
		this.sMinimum = sMinimum;
	}

	/**
	 * The maximum is exclusive and the minimum inclusive; with neither bound set, every int passes
	 * except Integer.MAX_VALUE itself.
	 */
	private boolean checkNumberMaxMin(int i) {
		boolean b = sMaximum == null ? i < Integer.MAX_VALUE : i < KConversion.parseInt(sMaximum);
		if (b) {
			b = sMinimum == null ? i >= Integer.MIN_VALUE : i >= KConversion.parseInt(sMinimum);
		}
		return b;
	}

	/**
	 * Null, blank text and a lone '+' or '-' all count as 0, so a user can start typing with a
	 * sign; anything else is trimmed and goes to Integer.parseInt.
	 */
	private int parseNumber(String s) throws NumberFormatException {
		int i = 0;
		if (s == null) {
			i = 0;
		} else {
			s = s.trim();
			if (s.length() != 0 && (s.length() != 1 || (s.charAt(0) != '-' && s.charAt(0) != '+'))) {
				i = Integer.parseInt(s);
			}
		}
		return i;
	}

	private void undoRemove(int offset) throws BadLocationException {
		if (sRemove != null && offset == -1) {
			super.insertString(offset, sRemove, null);
		}
		sRemove = null;
	}

	public void insertString(int offset, String s, AttributeSet attributeSet) throws BadLocationException {
		if (s != null && offset >= 0 && offset <= super.getLength()) {
			boolean bValid = true;
			String sText = super.getText(0, offset) + s + super.getText(offset, super.getLength() - offset);
			if (bValid) {
				try {
					// check maximum and minimum
					bValid = checkNumberMaxMin(parseNumber(sText));
					// check if String to long
					if (bValid) {
						// Text of 16 or more characters passes only if its tail from index 15 on
						// parses to 0, for example a blank tail.
						bValid = sText.length() < 16 || parseNumber(sText.substring(15)) == 0;
					}
				} catch (NumberFormatException e) {
					bValid = false;
				}
			}
			if (bValid) {
				sRemove = null;
				super.insertString(offset, s, attributeSet);
			} else {
				undoRemove(offset);
				if (hanReject != null) {
					hanReject.textRejected(sText, s, offset, this);
				}
			}
		}

	}

	public void remove(int offset, int length) throws BadLocationException {
		boolean bValid = true;
		if (offset >= 0 && offset + length <= super.getLength()) {
			String sText = super.getText(0, offset) + super.getText(offset + length, super.getLength() - offset -
					length);
			if (bValid && !KConversion.isEmptyString(sText)) {
				// check only if String not empty
				try {
					// check min and max
					bValid = checkNumberMaxMin(parseNumber(sText));
				} catch (NumberFormatException nfeExp) {
					// A parse failure is only logged; bValid stays true, so the removal still goes
					// through.
					SingletonLogger.getLogger().printStackTrace(nfeExp, SingletonLogger.LEVEL_ERROR);
				}
			}
		}
		if (bValid) {
			sRemove = super.getText(offset, length);
			super.remove(offset, length);
		}
	}

	public String getText(int offset, int length) throws BadLocationException {
		String s = super.getText(offset, length);
		if (bGermanLocale && offset == 0 && length == super.getLength()) {
			s = s.replace(',', '.');
		}
		return s;
	}
}
