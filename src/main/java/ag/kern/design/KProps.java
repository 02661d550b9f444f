package ag.kern.design;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * This class distributes the properties of language file and redirects error messages out to a specific target.
 */
public final class KProps {
	
	/** Paremeter to hold the size of the old error log file in bytes. */
	private static final int OLDLOGSIZE;
	/** Obtain the up-to-date read access of the error stream. */
	private final static OutputStream ERRORSTREAM;
	/** Object to map (cache) all properties. */
	private static final Properties TEXTS = new Properties();
	
	/*
	 * 1. Obtain the error log file.
	 * 2. Get the proper language.
	 */
	static {
		//Variable for the initial length of the errorlog.
		int nErrorLog = 0;
		OutputStream osErrorLog = null;
		//Determine, if the error log should put out in a file.
		final String sMoveErr = KIniFile.getProperty("MoveLog");
		// A log file is used only when MoveLog is set and is not "no" in any case. A missing entry
		// means no file.
		final String sErrorFile = sMoveErr != null && !sMoveErr.toLowerCase(KConversion.getLocale()).equals("no")
		                        ? KIniFile.getUserFile("error.log") : null;
		if (sErrorFile != null) {
			FileInputStream fisCheck = null;
			try {
				final File fleCheck = new File(sErrorFile);
				//Ensure, the directory exists.
				final String sErrorLogPath = fleCheck.getParent();
				// A failed mkdirs is only logged. Opening the file then fails with
				// FileNotFoundException, which is caught below.
				if (!KConversion.fileExists(sErrorLogPath) && !new File(sErrorLogPath).mkdirs()) {
					SingletonLogger.getLogger().print("Failed to create the directory for file " + sErrorLogPath, SingletonLogger.LEVEL_ERROR);
				}
				//Use a new file, if the current one is larger as 128 KBytes.
				final boolean bOldErrorFile = fleCheck.exists() && fleCheck.length() < 131072;
				osErrorLog = new FileOutputStream(fleCheck.getAbsolutePath(), bOldErrorFile);
				// The stream buffers 1024 bytes without autoflush. Hence the explicit flush before
				// the file length is measured.
				final PrintStream strErrorLog = new PrintStream(new BufferedOutputStream(osErrorLog, 1024), false);
				SingletonLogger.getLogger().setErrorStream(strErrorLog);
				//Redirect ErrOutput to log file.
				System.setErr(strErrorLog);
				if (bOldErrorFile) {
					//Old file exists, add empty lines to separate entries.
					SingletonLogger.getLogger().print("", SingletonLogger.LEVEL_ALWAYS);
				}
				//Always start with abbreviated heading with current time stamp
				SingletonLogger.getLogger().print("Errorlog vom " + new Date(), SingletonLogger.LEVEL_ALWAYS);
				System.err.flush();
				//Store length of the log file in field nErrorLog.
				fisCheck = new FileInputStream(sErrorFile);
				// On a freshly opened file, available gives its length, including the heading just
				// written.
				nErrorLog = fisCheck.available();
			} catch (FileNotFoundException exc) {
				SingletonLogger.getLogger().printStackTrace(exc, SingletonLogger.LEVEL_ERROR);
			} catch (IOException exc) {				
				SingletonLogger.getLogger().printStackTrace(exc, SingletonLogger.LEVEL_ERROR);
			} finally {
				if (fisCheck != null) {
					try {
						fisCheck.close();
					} catch (IOException exc) {
						SingletonLogger.getLogger().printStackTrace(exc, SingletonLogger.LEVEL_ERROR);
					}
				}
			}
		}
		//Create an internal buffer, if there is no real log file.
		if (osErrorLog == null && !KConversion.parseBoolean(KIniFile.getProperty("NoInternalBuffer"))) {
			osErrorLog = new ByteArrayOutputStream();
			//The standard buffer works over both streams, to have error messages in the GUI for post analysis.
			final PrintStream strErrorLog = new KPrintStreamBuffer(osErrorLog, System.err);
			SingletonLogger.getLogger().setErrorStream(strErrorLog);
			//Now redirect System.err to write the syserr buffer and external stream
			System.setErr(strErrorLog);
		}
		//Get the properties.
		//Where is the language file?
		String language = KIniFile.getProperty("language");
		//Is there a strongly defined language? Overwrite default locale and use this way.
		if (language != null && language.length() > 0) {
			//Set the default locale as a merge between language and country.
			final Locale locale = new Locale(language, language);
			Locale.setDefault(locale);
			KConversion.setLocale(locale);
		} else {
			//No language defined, use locale.
			language = Locale.getDefault().getLanguage();
		}
		// Both final fields are assigned exactly once, after every branch above.
		OLDLOGSIZE = nErrorLog;
		ERRORSTREAM = osErrorLog;
		String languageExtension = "en";
		if (language.equalsIgnoreCase("de")) {
			languageExtension = "en";
		}
		//Loading the English text properties.
		final InputStream isProps = KConversion.toResourceStream("design_" + languageExtension + ".properties");
		try {
			// Properties.load reads the stream as ISO-8859-1.
			TEXTS.load(isProps);
			isProps.close();
		} catch (IOException exc) {
			SingletonLogger.getLogger().printStackTrace(exc, SingletonLogger.LEVEL_ERROR);
		}
	}
	
	/**
	 * Returns the length of the old errorlog file.
	 * @return  Length of the old errorlog file.
	 */
	public static int getOldLogSize() {
		return OLDLOGSIZE;
	}
	/**
	 * Returns the error log output stream.
	 * @return Error log output stream. <code>null</code> for no errorlog.
	 */
	public static OutputStream getErrorLog() {
		//Avoid regular unflushed memory.
		System.err.flush();
		return ERRORSTREAM;
	}
	/**
	 * Gets a character from the mnemonic data.
	 * @param  sKey    Key of the mnemonic, a shifted key of the text label.
	 * @return The specific mnemonic character.
	 */
	public static char getCharProperty(final String sKey) {
		//Set the mnemonic character to a default
		char chrProprty = '\0';
		// A mnemonic is stored under the text key plus 'm', e.g. "KtStart00m". Only its first
		// character is used; if it is missing, '\0' is returned and logged.
		final String sMnemonic = TEXTS.getProperty(sKey + 'm');
		if (sMnemonic != null && sMnemonic.length() > 0) {
			chrProprty = sMnemonic.charAt(0);
		} else {
			SingletonLogger.getLogger().printStackTrace("Mnemonic for key " + sKey + " doesn't exist.", SingletonLogger.LEVEL_ERROR);
		}
		return chrProprty;
	}
	/**
	 * Gets a determined string property from looker to establish standard language.
	 * @param  sKey    Key to store the property in the properties hashtable.
	 * @return Value of the key.
	 */
	public static String getProperty(final String sKey) {
		//Is there a valid key ?
		String sProperty = sKey;
		// A null or empty key is returned unchanged without lookup. A missing or empty text falls
		// back to the key, which is logged.
		if (sKey != null && sKey.length() > 0) {
			//Get the property.
			sProperty = TEXTS.getProperty(sKey);
			//Use key itself, if there is no property.
			if (sProperty == null || sProperty.length() == 0) {
				sProperty = sKey;
				//Log the missing key.
				SingletonLogger.getLogger().print(sKey, SingletonLogger.LEVEL_ALWAYS);
			}
		}
		return sProperty;
	}
	/**
	 * Gets a determined string property from looker and insert on marker <code>%1</code> the
	 * sTag-element.
	 * @param  sKey    Key to store the property in the properties hashtable.
	 * @param  sTag    Data object for tagged text.
	 * @return Value of the key.
	 */
	public static String getProperty(final String sKey, final String sTag) {
		//Is there a valid key ?
		String sProperty = getProperty(sKey);
		if (sProperty != null) {
			//Any more tags?
			int nTag = sProperty.indexOf("%1");
			// Only the first two occurrences of %1 are replaced; further ones stay literal.
			// Example: "Copy %1 to %1" with "a<b" gives "Copy a&lt;b to a&lt;b".
			if (nTag > -1) {
				//First, replace the tag
				sProperty = sProperty.substring(0, nTag)
				          + replaceTagChars(sTag)
				          + sProperty.substring(nTag + 2);
				nTag = sProperty.indexOf("%1");
			}
			if (nTag > -1) {
				//Second, replace the tag
				sProperty = sProperty.substring(0, nTag)
				          + replaceTagChars(sTag)
				          + sProperty.substring(nTag + 2);
			}
		}
		return sProperty;
	}
	/**
	 * Gets a determined string property and replaces <code>%1</code> and <code>%2</code> with the
	 * given tags.
	 * @param  sKey    key for property to look in hash tables.
	 * @param  sTag1   Tag to replace %1.
	 * @param  sTag2   Tag to replace %2
	 * @return Value of the key.
	 */
	public static String getProperty(final String sKey, final String sTag1, final String sTag2) {
		// %1 is replaced first, then up to two occurrences of %2.
		String sProperty = getProperty(sKey, sTag1);
		if (sProperty != null) {
			int nTag = sProperty.indexOf("%2");
			if (nTag > -1) {
				//First, replace the tag
				sProperty = sProperty.substring(0, nTag)
				          + replaceTagChars(sTag2)
				          + sProperty.substring(nTag + 2);
				nTag = sProperty.indexOf("%2");
			}
			if (nTag > -1) {
				//Second, replace the tag
				sProperty = sProperty.substring(0, nTag)
				          + replaceTagChars(sTag2)
				          + sProperty.substring(nTag + 2);
			}
		}
		return sProperty;
	}
	/**
	 * HTML text could be a direct line. Replaces the characters '&lt;' and '&gt;' in strings with
	 * elementary HTML-escapes.
	 * @param sTag tag to escape.
	 * @return new string.
	 */
	private static String replaceTagChars(final String sTag) {
		String sRet = sTag;
		if (sRet != null) {
			final StringBuffer bufTag = new StringBuffer(sRet);
			//1. Replace all important characters.
			for (int nShiftPos = bufTag.length()-1; nShiftPos >= 0; nShiftPos--) {
				switch (bufTag.charAt(nShiftPos)) {
					case '<':
						//Replace this character with the HTML escape.
						bufTag.setCharAt(nShiftPos, '&');
						bufTag.insert(nShiftPos + 1, "lt;");
						break;
					case '>':
						//Replace this character with the HTML escape.
						bufTag.setCharAt(nShiftPos, '&');
						bufTag.insert(nShiftPos + 1, "gt;");
						break;
				}
			}
			//2. Create a new string.
			sRet = bufTag.toString();
		}
		return sRet;
	}
	/**
	 * Private default constructor to prevent standard constructor. This class has no functionality, if
	 * the constructor is called, hence this constructor is private.
	 */
	private KProps() {
	}
}
