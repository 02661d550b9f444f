package ag.kern.data;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * This singleton provides some methods for conversion
 * of data from one class to another one.
 * These methods are not all related to the
 * package they are used in.
 */
public final class KConversion {

	/** The local for this runtime */
	private static Locale locDefault = null;

	/**
	* Converts all reserved characters from the given string <CODE>sLink</CODE>
	* to valid URL-links.
	* @param sLink The link to convert
	* @return The URL-link
	*/
	public static String convertLink(String sLink) {
		// A null link is not accepted, because the buffer cannot be built from it.
		StringBuffer bufLink = new StringBuffer(sLink);
		
		// The reserved characters and their escaped forms
		char[] vReserved =    {'%', '!', '#', '*', '/', '?', '"'};	
		// '%' must come first so the percent signs of later escapes are not escaped again; "?"
		// becomes "%3F", not "%253F".
		String[] vConverted = {"%25", "%21", "%23", "%2A", "%2F", "%3F", "%22"};
		for (int i = 0 ; i < vReserved.length ; i++) {
			int iIndex = KConversion.getCharIndex(bufLink, vReserved[i], 0);
			while (iIndex != -1) {
				bufLink.replace(iIndex, iIndex + 1, vConverted[i]);
				// Resume three characters on, past the escape just inserted; for '%' this skips
				// over the "%25" written here.
				iIndex = KConversion.getCharIndex(bufLink, vReserved[i], iIndex + 3);
			}//while(iIndex != -1)
		}//for i
		
		/*
		* The unsafe characters are only excluded if they
		* are whitespace characters.
		*/
		for (int i = bufLink.length()-1 ; i >= 0  ; i--) {
			// Walking backwards, each replacement only lengthens the tail already visited, so the
			// indices still to visit stay valid.
			char cToTest = bufLink.charAt(i);
			if(!Character.isWhitespace(cToTest)) continue;
			// Pads to two hex digits: a tab (9) gives "%09" and a space (32) gives "%20". Digits
			// come out in lower case, so a newline gives "%0a".
			String sPrefix = cToTest < 16 ? "%0" : "%";
			bufLink.replace(i, i + 1, sPrefix + Integer.toString(cToTest, 16));
		}//for(i)
		
		return bufLink.toString();
	}//convertLink(String)
	
	/**
	 * Reads all the bytes that are available in the
	 * given <CODE>InputStream</CODE> <CODE>strIn</CODE>.
	 * @param strIn The input stream
	 * @param sFileName The logical filename (e.g. of an image file)
	 * @param bClose Should the given input stream be closed ?
	 * @return All bytes stored in the <CODE>InputStream</CODE>
	 * @exception IOException If the <CODE>InputStream</CODE>
	 * 			cannot be read
	 */
	public static byte[] readFully(InputStream strIn, String sFileName,
												boolean bClose) throws IOException{
		// A null stream, as from a missing resource, becomes an IOException naming sFileName.
		if (strIn == null) throw new IOException("Could not open " + sFileName + " !");
		
		byte[] vBytes;
		try {
			// available() is only a starting size; the array grows below when more bytes arrive.
			vBytes = new byte[strIn.available()];
			int iSumRead = 0;
			byte[] vRead = new byte[1024];
			int iRead = strIn.read(vRead, 0, vRead.length);
			
			while (iRead != -1) {
				if(iSumRead + iRead > vBytes.length){
					// Grows to the bytes stored so far plus this chunk, copying what was already
					// stored.
					byte[] vBuffer = new byte[iSumRead + iRead];
					System.arraycopy(vBytes, 0, vBuffer, 0, iSumRead);
					vBytes = vBuffer;
				}//if(iSumRead + iRead)
				System.arraycopy(vRead, 0, vBytes, iSumRead, iRead);
				iSumRead += iRead;
				iRead = strIn.read(vRead, 0, vRead.length);
			}//while(iRead != -1)
		}//try
		finally {
			// Runs on success and on a read failure, so with bClose true the stream is closed
			// either way.
			if (bClose) strIn.close();
		}//finally
		
		return vBytes;
	}//readFully(InputStream)
	
	/**
	 * Tests if the given String <CODE>str</CODE> is <CODE>null</CODE>
	 * or consists of whitespace only.
	 * @param str The String to test
	 * @return Is the given String empty ?
	 */
	public static boolean isEmptyString(String str) {
		boolean result = true;
		
		// null and "" skip the loop with result still true.
		if(str != null && str.length() > 0) {
			for (int i = 0 ; i < str.length() ; i++) {
				result &= Character.isWhitespace(str.charAt(i));
				if(!result) break;
			}//for
		}//if(str != null)
		
		return result;
	}//isEmptyString(String)
	
	/**
	 * Sets the local to be used in the whole project.
	 * @param locToUse The local to be set as default
	 */
	public static void setLocale(Locale locToUse) {
		// Passing null restores the fallback to the JVM default in getLocale().
		locDefault = locToUse;
	}//setLocale(Locale)
	
	/**
	 * Returns the default local for this runtime.
	 * @return The default local for this runtime
	 */
	public static Locale getLocale() {
		Locale result = locDefault;
		if(result == null) result = Locale.getDefault();
		return result;
	}//getLocale()
	
	/**
	 * Returns the HTML-representation of the given color
	 * <CODE>rgb</CODE>.
	 * @param rgb The color as an RGB value
	 * @return The HTML-representation for a color
	 */
	public static String getHTMLColor(int rgb) {
		// Setting bit 24 forces seven hex digits, so dropping the first leaves exactly six with
		// leading zeros: 0x0000FF gives "10000ff", then "0000FF". The alpha byte is discarded.
		return Integer.toHexString((rgb & 0x00FFFFFF) | 0x01000000).substring(1).toUpperCase();
	}//getHTMLColor(int)
	
	/**
	 * Converts the given value <CODE>obj</CODE>
	 * to its string representation and then parses this
	 * value as a Boolean. If the given argument <CODE>obj</CODE>
	 * is already a Boolean value (e.g. extends {@link Boolean Boolean}),
	 * the result of its <CODE>booleanValue()</CODE> method is
	 * returned.
	 * @param obj The value to convert
	 * @return The logical value of the given Object
	 */
	public static boolean parseBoolean(Object obj) {
		boolean bValue = false;
		
		// null and any other type yield false.
		if (obj instanceof Boolean) bValue = ((Boolean)obj).booleanValue();
		else if (obj instanceof String) bValue = parseBoolean((String)obj);
		
		return bValue;
	}//parseBoolean(Object)
	
	/**
	 * String representation of {@link Boolean Boolean}s are
	 * always <CODE>"true"</CODE>.
	 * @param str The string where data is contained
	 * @return The logical value of the given String
	 */
	public static boolean parseBoolean(String str) {
		// Case-sensitive: only exactly "true" is true; "TRUE", " true" and null are false.
		return "true".equals(str);
	}//parseBoolean(String)
	
	/**
	 * Converts the given value <CODE>obj</CODE>
	 * to its string representation and then parses this
	 * value as an int. If the given argument <CODE>obj</CODE>
	 * is already an {@link Number Number}, the result of its <CODE>intValue()</CODE>
	 * method is returned.<BR>
	 * If the given int is not a correct int, -1 will be returned.
	 * @param obj The value to convert
	 * @return The int value of the given Object
	 */
	public static int parseInt(Object obj) {
		// A valid "-1" also parses to -1, so callers cannot tell it apart from a failure.
		int iValue = -1;
		
		if(obj instanceof String) {
			String sValue = ((String)obj).trim();
			
			if(sValue.length() > 0) {
				int iDecimalPoint = sValue.indexOf('.');
				
				try {
					// Digits after a decimal point are cut, not rounded: "12.7" gives 12 and
					// "-3.9" gives -3. ".5" leaves an empty string and so gives -1.
					iValue = Integer.parseInt(iDecimalPoint < 0 ? sValue : sValue.substring(0, iDecimalPoint));
				}//try to parse the String
				catch(NumberFormatException nfe) {
					// will be thrown if the String is not a valid number
					iValue = -1;
				}//catch(NumberFormatException)
			}//if(String has Chars)
		}//if(obj is a String)
		else if(obj instanceof Number)
			iValue = ((Number)obj).intValue();
		
		return iValue;
	}//parseInt(Object)
	
	/**
	 * Converts the given Object <CODE>obj</CODE> to its trimmed String
	 * representation.<BR>
	 * If the given Object is <CODE>null</CODE> or consists only of
	 * whitespace, <CODE>null</CODE> will be returned.
	 * @param obj The Object to parse
	 * @return The String representation of the given Object
	 */
	public static String parseString(Object obj) {
		String str = null;
		
		if(obj != null) {
			str = obj.toString();
			
			// Whitespace-only text yields null rather than "".
			if(!KConversion.isEmptyString(str)) {
				str = str.trim();
			}
			else str = null;
		}//if(obj != null)
		
		return str;
	}//parseString(Object)
	
	/**
	 * Replaces all characters which are single byte XML
	 * entities with their correct representation.
	 * @param str The String to convert
	 * @return The converted String
	 */
	public static String replaceChars(String str) {
		String sResult;
		
		if (str == null) sResult = "";
		else {
			StringBuffer bufSource = new StringBuffer(str);
			for (int i = 0; i < bufSource.length(); i++) {
				String sAppendix;
				// A match turns the character into '&' and inserts the rest of the entity after
				// it. The inserted text holds none of these characters, so scanning on through it
				// changes nothing: "a<b" becomes "a&lt;b".
				switch (bufSource.charAt(i)) {
					case '<' :
						sAppendix = "lt;";
						break;
					case '>' :
						sAppendix = "gt;";
						break;
					case '&' :
						sAppendix = "amp;";
						break;
					case '"' :
						sAppendix = "quot;";
						break;
					case '\''	:
						sAppendix = "apos;";
						break;
					// 174 and 169 are written as numeric character references.
					case 174 :
						sAppendix = "#174;";
						break;
					case 169 :
						sAppendix = "#169;";
						break;
					default	:
						sAppendix = null;
						break;
				}//switch
				
				if (sAppendix != null) {
					bufSource.setCharAt(i, '&');
					bufSource.insert(i + 1, sAppendix);
				}//if
			}//for (i)
			sResult = bufSource.toString();
		}//else
		
		return sResult;
	}//replaceChars(String)
	
	/**
	 * Handles the Object <CODE>obj</CODE> as a String and converts it
	 * into its String representation.<BR>
	 * If the parameter <CODE>obj</CODE> is <CODE>null</CODE> an empty
	 * String will be returned.
	 * @param obj The Object to transform into a String
	 * @return The String representation
	 */
	public static String valueOf(Object obj) {
		String sResult = "";
		
		if (obj != null) {
			sResult = obj.toString();
			// A toString() that returns null still yields "".
			if (sResult == null) sResult = "";
		}//if(obj != null)
		
		return sResult;
	}//valueOf(Object)
	
	/**
	 * If the given <CODE>String</CODE> <CODE>sText</CODE> is
	 * longer than the given number <CODE>iMax</CODE>, the <CODE>String</CODE>
	 * <CODE>sText</CODE> will be cut at the right position
	 * by substituting whitespace by line breaks.
	 * @param sText The text to cut to more lines
	 * @param iMax The max number of chars in a line
	 * @return The cut text
	 */
	public static String cutText(String sText, int iMax) {
		String sResult = sText;
		
		// Null and texts no longer than iMax are returned unchanged.
		if (sResult != null && sResult.length() > iMax) {
			String sLeft = sResult;
			StringBuffer bufResult = new StringBuffer(128);
			while (sLeft.length() > iMax) {
				if (bufResult.length() > 0) bufResult.append('\n');
				// A space at index iMax or before keeps the line within iMax characters, and the
				// space itself is dropped. "hello world foo" with iMax 8 gives
				// "hello\nworld\nfoo".
				int iStart = sLeft.lastIndexOf(' ', iMax);
				// only a found space is skipped, a forced cut keeps all characters
				int iSkip = 1;
				if (iStart == -1) {
					iStart = iMax;
					// With iMax 0 a forced cut at 0 would make no progress, so one character is
					// dropped per round instead.
					if (iMax > 0) iSkip = 0;
				}//if(no space found)
				bufResult.append(sLeft.substring(0, iStart));
				sLeft = sLeft.substring(iStart + iSkip);
			}//while
			if (bufResult.length() > 0) bufResult.append('\n');
			bufResult.append(sLeft);
			sResult = bufResult.toString();
		}//if(sText != null)
		
		return sResult;
	}//cutText(String, int)
	
	/**
	 * Converts all signs which refer to new lines in the
	 * given <CODE>StringBuffer</CODE> <CODE>bufText</CODE>
	 * to an end-tag like &lt;br&gt;.
	 * @param bufText The text to parse
	 * @return The converted <CODE>StringBuffer</CODE>
	 */
	public static StringBuffer convertEndTags(StringBuffer bufText) {
		// A null buffer is returned as null.
		if(bufText != null) {
			final char END_LINE = '\n';
			// The next search starts at i, which now holds '<', so it moves past it. Each '\n' is
			// replaced by "<br>", and the line break itself is not kept.
			for (int i = getCharIndex(bufText, END_LINE, 0) ; i != -1 ;
													i = getCharIndex(bufText, END_LINE, i)) {
				bufText.setCharAt(i, '<');
				bufText.insert(i+1, "br>");
			}//for (i)
		}//if(bufText != null)
		
		return bufText;
	}//convertEndTags(StringBuffer)
	
	/**
	 * Gets the index of the first occurrence of the given
	 * character <CODE>cToSearch</CODE> in the given
	 * <CODE>StringBuffer</CODE> <CODE>bufText</CODE>.
	 * @param bufText The text to test
	 * @param cToSearch The character to search for
	 * @param iStartAt The index of the <CODE>char</CODE> to start
	 * 				the search at
	 * @return The index of the found <CODE>char</CODE>.
	 * 			<BR> <B>Note:</B> If the wanted character is not found, -1 will be returned.
	 */
	public static int getCharIndex(StringBuffer bufText, char cToSearch, int iStartAt) {
		int index = -1;
		int indexEnd = bufText == null ? 0 : bufText.length();
		
		// A negative start is treated as 0; a null buffer gives -1.
		for (int i = Math.max(0, iStartAt) ; i < indexEnd ; i++) {
			if (bufText.charAt(i) == cToSearch) {
				index = i;
				break;
			}//if(char equal)
		}//for
		
		return index;
	}//getCharIndex(StringBuffer, char)
	
	/**
	 * Tests if a file with the given filename <CODE>sFilename</CODE>
	 * exists.<BR>
	 * Note that if <CODE>sFilename</CODE> is <CODE>null</CODE>,
	 * this method returns always <CODE>false</CODE>.
	 * @param sFilename The file to test
	 * @return Does a file with the given name exist ?
	 */
	public static boolean fileExists(String sFilename) {
		boolean bFileExists;
		
		try {
			// If a security manager forbids the check, the file counts as missing.
			bFileExists = (sFilename != null && new File(sFilename).exists());
		} catch (SecurityException e) {
			bFileExists = false;
		}//catch
		
		return bFileExists;
	}//fileExists(String)
	
	/**
	 * Converts the given String <CODE>sFileName</CODE> so that it can be used as
	 * a filename.
	 * @param sFileName The name to convert
	 * @return The converted String representing a valid filename
	 */
	public static String replaceCharsInFileName(String sFileName) {
		if (sFileName != null) {
			String sResult = sFileName.replace('\t', ' ');
			// Collapses any run of spaces and tabs into one space: "a \t b" becomes "a b".
			int i = sResult.indexOf("  ");
			while (i != -1) {
				sResult = sResult.substring(0, i) + ' ' + sResult.substring(i + 2);
				i = sResult.indexOf("  ");
			}//while
			// Characters that are not allowed or are awkward in file names become '_': "a/b:c"
			// becomes "a_b_c".
			sResult = sResult.replace('\\', '_')
									.replace('/', '_')
									.replace(':', '_')
									.replace('*', '_')
									.replace('?', '_')
									.replace('"', '_')
									.replace('<', '_')
									.replace('>', '_')
									.replace('|', '_')
									.replace('&', '_')
									.replace('\'', '_');
			sFileName = sResult;
		}//if(sFileName != null)
		
		// null is returned as null.
		return sFileName;
	}//replaceCharsInFileName(String)
	
	/**
	 * Creates a ressource for the given path <CODE>sPath</CODE>.<BR>
	 * <u>Information:</u><BR>
	 * The complete path to the ressource is created automatically
	 * by adding the whole package path to its filename.<BR>
	 * For example, you can get the image with the filename
	 * xy.gif if you call the method with the String <CODE>"xy.gif"</CODE>.
	 * @param sPath The filename to test
	 * @return The InputStream to the ressource
	 */
	public static InputStream toResourceStream(String sPath) {
		// The leading '/' makes the path absolute on the class path. A missing resource yields
		// null, which readFully turns into an IOException.
		return KConversion.class.getResourceAsStream("/ag/kern/resources/" + sPath);
	}//toResourceStream(String)
	
	/** Only static elements shall be used ! */
	private KConversion() {}
	
}//KConversion
