package ag.kern.xml;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * simple xml-parser creating objects via registered creators
 */
public final class KXML {
	/**
	 * map with xml-elements and their handlers, to create them...
	 */
	private static final Hashtable CREATORS = new Hashtable();

	/**
	 * register a new xml-element and its creator-class, to be able to create this element
	 */
	public static void addCreator(String sElementname, IXMLCreator xmlCreator) {
		// A null name or creator is ignored; a duplicate name replaces the earlier creator and is
		// logged.
		if (sElementname != null && xmlCreator != null) {
			Object o = CREATORS.put(sElementname, xmlCreator);
			if (o != null) {
				SingletonLogger.getLogger().printStackTrace("double elementname: " + sElementname, SingletonLogger.LEVEL_ERROR);
			}
		}
	}

	/**
	 * Creates a GUI-component from the given xml-file. this method can only be used for the component
	 * created as root-element in the xml-file
	 */
	public static KXMLComponent parse(String sFilename) {
		KXMLComponent result = null;
		try {
			InputStream is = KConversion.toResourceStream(sFilename);
			// A missing resource yields null; the creator of the root element has to produce a
			// KXMLComponent for this cast.
			result = is == null ? null : (KXMLComponent) parseXMLFile(is, null);
		} catch (IOException e) {
			SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
		}
		return result;
	}

	/**
	 * creates an object from the given xml-file. non-xml-files are rejected.
	 * @param   is      the inputstream of the xml-file to be parsed
	 * @param   sFilename   filepath of file have to be parsed
	 * @return  the created xml-component
	 * @exception   java.io.IOException  definitely, if something goes wrong...
	 */
	public static Object parseXMLFile(InputStream is, String sFilename) throws IOException {
		Object newObject = null;
		if (CREATORS.isEmpty()) {
			throw new IOException(
					"no xml-creator has been added. Add an xml-creator " +
					"via the addCreator-method BEFORE using this method");
		}
		if (is == null) {
			if (sFilename == null) {
				throw new IOException("no source provided for parsing as xml.");
			}
			is = new FileInputStream(sFilename);
		}
		// this array is needed to re-decode the content if another encoding is declared
		byte[] arr_byContent = KConversion.readFully(is, sFilename == null ? is.toString() : sFilename, true);
		String sContent = new String(arr_byContent, "UTF-8");
		String sElement; // current element to be parsed from the stream
		// Splitting on '<' and '>' makes every run between tags a token, so text between tags is
		// read as an element, and attribute values cannot hold these two characters unescaped.
		StringTokenizer tokenizer = new StringTokenizer(sContent, "<>");
		Stack xmlStack = new Stack(); // stack containing the xml-elements to be created in the right order
		boolean bIsXmlFile = true; // test if this is a valid xmlfile
		while (tokenizer.hasMoreTokens()) {
			sElement = tokenizer.nextToken().trim();
			if (sElement.length() == 0) {
				continue;
			}
			// The first non-blank token has to be the xml declaration.
			if (bIsXmlFile && !sElement.startsWith("?xml")) {
				throw new IOException("This file is not a valid xml-file!");
			}
			bIsXmlFile = false;
			// processing instructions:
			if (sElement.charAt(0) == '?' && arr_byContent != null && sElement.length() > 10) {
				// For encoding="ISO-8859-1" the value starts 10 characters after i, so sArgs
				// becomes ISO-8859-1.
				int i = sElement.indexOf("encoding=\"");
				int k = sElement.indexOf('"', i + 11);
				String sArgs = (i == -1 || k == -1) ? null : sElement.substring(i + 10, k);
				// re-decode the original bytes with the declared encoding and skip the declaration
				if (sArgs != null && !"UTF-8".equals(sArgs)) {
					// Parsing restarts on the bytes decoded with the declared charset, and its
					// first token is skipped as the declaration; an unknown charset name throws
					// UnsupportedEncodingException.
					tokenizer = new StringTokenizer(new String(arr_byContent, sArgs), "<>");
					tokenizer.nextToken();
				}
				continue;
			} else if (sElement.charAt(0) == '?') {
				continue;
			}

			// comment-tags:
			if (sElement.charAt(0) == '!' && sElement.length() > 2 && sElement.charAt(1) == '-' &&
					sElement.charAt(2) == '-') {
				// A comment holding '<' or '>' spans several tokens, e.g. "<!-- a > b -->" gives
				// "!-- a" and "b --", so tokens are skipped until one ends with "--".
				if (sElement.length() > 4 && sElement.endsWith("--")) {
					continue;
				}
				while (tokenizer.hasMoreTokens()) {
					sElement = tokenizer.nextToken().trim();
					if (sElement.length() > 1 && sElement.endsWith("--")) {
						break;
					}
				}
				continue;
			}

			// elementclosing tags...
			if (sElement.charAt(0) == '/') {
				// closing tags of elements without a registered creator are ignored
				if (!xmlStack.empty()) {
					// The closing name is not matched against the open element: any closing tag
					// with a registered creator pops the top, and the popped element becomes the
					// result so far.
					Object creatorObject = CREATORS.get(sElement.substring(1));
					if (creatorObject instanceof IXMLCreator) {
						newObject = xmlStack.pop();
					}
				}
				continue;
			}
			// replace empty attribute values ("") with a placeholder:
			int k = sElement.indexOf("\"\"");
			while (k != -1) {
				sElement = sElement.substring(0, k) + "_\"" + sElement.substring(k + 2);
				k = sElement.indexOf("\"\"");
			}
			// now we have an opening tag from the xml-file, like:
			// <label key="value2" attribute2="value3.2" attribute3="Multiword value | key2 = value4" />
			//  or something like <buttongroup>
			boolean bAppendClosingTag = sElement.charAt(sElement.length() - 1) == '/';
			if (bAppendClosingTag) {
				sElement = sElement.substring(0, sElement.length() - 1).trim();
			}

			// filling attributes with stuff:
			int i = sElement.indexOf(' ');
			Properties attributes = new Properties();
			if (i != -1) {
				StringTokenizer stAtts = new StringTokenizer(sElement.substring(i + 1), "\"");
				String sName = null;
				while (stAtts.hasMoreTokens()) {
					boolean bReplace = false; // token is an attribute without a value
					if (sName == null) {
						// the name token may have different forms (for example
						//  "isa =" , "isa=", "isa= ", "isa = ")
						sName = stAtts.nextToken().trim();
						// A name token ending in '=' takes the next token as its value; any other
						// name is stored with an empty value.
						bReplace = sName.charAt(sName.length() - 1) != '=';
						if (sName.lastIndexOf('=') != -1) {
							sName = sName.substring(0, sName.lastIndexOf('=')).trim();
						}
						if (bReplace) {
							// attributes without a value, like: <label isa />
							attributes.setProperty(replaceXMLChars(sName), "");
							sName = null;
						}
					} else {
						// attributes with a value, like: <label isa="value" />
						attributes.setProperty(replaceXMLChars(sName),
								replaceXMLChars(stAtts.nextToken()));
						sName = null;
					}
				}

				sElement = sElement.substring(0, i);
			}

			// An unknown opening tag aborts parsing, while unknown closing tags are skipped.
			Object creatorObject = CREATORS.get(sElement);
			if (!(creatorObject instanceof IXMLCreator)) {
				throw new IOException("No parser registered for this xml-element: " + sElement);
			}
			Object newElement;
			try {
				// each creator gets its own copy of the stack of the enclosing elements
				newElement = ((IXMLCreator) creatorObject)
						.createNewElement((Stack) (xmlStack.clone()), sElement, attributes);
			} catch (InstantiationException e) {
				SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
				// Logged, then rethrown as an IOException that carries the cause.
				throw new IOException(e.getMessage(), e);
			}
			// A self-closing element is never pushed, so it cannot enclose others.
			if (bAppendClosingTag) {
				// single element, closed immediately
				newObject = newElement;
			} else {
				xmlStack.push(newElement);
			}
		} // end of main-while-loop (of parsing the elements)
		// The element closed last, which is the root in a well-formed file; input without any tag
		// gives null.
		return newObject;
	}

	/**
	 * popup errormessage, OK-button only
	 */
	public static void showErrorMessage(IXMLDialogParent dlgParent, String sTitle, String sMessage) {
		KXMLComponent xmlDia = createSimpleDialog(sTitle, sMessage, null, "DbOk00", "OptionPane.errorIcon");
		xmlDia.show(dlgParent, null);
		xmlDia.dispose();
	}

	/**
	 * popup infomessage, OK-button only
	 */
	public static void showInfoMessage(IXMLDialogParent dlgParent, String sTitle, String sMessage) {
		KXMLComponent xmlDia = createSimpleDialog(sTitle, sMessage, null, "DbOk00",
				"OptionPane.informationIcon");
		xmlDia.show(dlgParent, null);
		xmlDia.dispose();
	}

	/**
	 * popup question, YES and NO and optionally CANCEL-options
	 *     returns the result of the dialog
	 */
	public static int showYesNoDialog(IXMLDialogParent dlgParent,
			String sTitle,
			String sMessage,
			boolean bCancel) {
		KXMLComponent xmlDia = createSimpleDialog(sTitle, sMessage, bCancel ? "butYesNoCancel.xml" : "butYesNo.xml",
				"DbYes00", "OptionPane.questionIcon");
		// The value returned by show is passed through unchanged, after the dialog is disposed.
		int iReturn = xmlDia.show(dlgParent, null);
		xmlDia.dispose();
		return iReturn;
	}

	/**
	 * creates the simple dialog used for error/info/question-messages
	 */
	private static KXMLComponent createSimpleDialog(String sTitle,
			String sMessage,
			String sButtonFile,
			String sDefaultButton,
			String sIcon) {
		final KXMLComponent xmlDia = KXML.parse("diaSimple.xml");
		xmlDia.setPrimaryKey(sTitle);
		if (sButtonFile != null) {
			xmlDia.changeButtonFile(sButtonFile);
		}
		if (sDefaultButton != null) {
			xmlDia.setAttribute(KXMLAttribute.DEFAULTBUTTON, sDefaultButton);
		}
		// The message and icon go to the component _S001 of diaSimple.xml.
		final KXMLComponent xmlLabel = xmlDia.getXMLComponent("_S001");
		xmlLabel.setAttribute(KXMLAttribute.LABEL, sMessage);
		if (sIcon != null) {
			xmlLabel.setAttribute(KXMLAttribute.ICON, sIcon);
		}
		return xmlDia;
	}

	/**
	 * replaces xml-special-characters...
	 * mostly used in the parsing process...
	 */
	private static String replaceXMLChars(String sString) {
		String sResult = "";
		// null gives an empty string.
		int iPos = sString == null ? -1 : sString.indexOf('&');
		if (sString == null) {
			sResult = "";
		} else if (iPos == -1) {
			// fast-track for most cases: no special-character to be replaced:
			sResult = sString;
		} else {
			StringBuffer sbReturn = new StringBuffer();
			int i = 0;
			char c = 0;
			int iFocus = 0;
			String[] sTags = { "amp;", "apos;", "gt;", "lt;", "quot;", };
			char[] cReplaces = { '&', '\'', '>', '<', '"', };
			int k = 0;
			int iTagLength = -1;
			// walk through the string starting at the first '&', replacing the entities
			for (i = iPos; i < sString.length() - 3; i++) {
				if (sString.charAt(i) == '&') {
					iTagLength = -1;
					// case-sensitive parsing, as required by the xml-standard
					if (sString.charAt(i + 1) == '#') {
						// Only decimal references are decoded: "&#65;" gives 'A' with k - i = 4; a
						// hex form is logged and left as it is, and a value of 0 stays unchanged.
						k = sString.indexOf(';', i + 2);
						c = 0;
						try {
							// replace numeric character reference with its character...
							c = k > i + 1 ? (char) Integer.parseInt(sString.substring(i + 2, k))
									: 0;
							if (c > 0) {
								iTagLength = k - i;
							}
						} catch (NumberFormatException e) {
							SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
						}
					}
					if (iTagLength == -1) {
						for (k = 0; k < sTags.length; k++) {
							if (sString.startsWith(sTags[k], i + 1)) {
								c = cReplaces[k];
								iTagLength = sTags[k].length();
								break;
							}
						}
					}
					// Text before an entity is copied only when the entity is replaced; unknown
					// entities such as "&foo;" stay in the pending text.
					if (iTagLength != -1 && i > iFocus) {
						sbReturn.append(sString.substring(iFocus, i));
					}
					if (iTagLength != -1) {
						sbReturn.append(c);
						i += iTagLength;
						// "i" now points to the ';' of the replaced entity
						iFocus = i + 1;
					}
				}
			}
			// append the rest after the last replaced entity
			if (sString.length() > 0 && iFocus < sString.length()) {
				sbReturn.append(sString.substring(iFocus, sString.length()));
			}
			sResult = sbReturn.toString();
		}
		return sResult;
	}

	/**
	 * Only static methods; instances are never created.
	 */
	private KXML() {
	}
}
