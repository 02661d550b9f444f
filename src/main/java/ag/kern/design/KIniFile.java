package ag.kern.design;

import ag.kern.data.KConversion;
import ag.kern.data.SingletonLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

/**
 * This singleton presents the preferences the Kern Designer reads
 * from the <CODE>kern.ini</CODE> file in its installation directory.
 */
public final class KIniFile{
	
	/** Shall windows be closed on escape ? */
	public static final String KEY_CLOSEONESCAPE = "CloseOnEscape";
	/** In which language should the Designer be opened ? */
	public static final String KEY_LANGUAGE = "language";
	/** Where was the Designer opened last time ? */
	public static final String KEY_LASTPOSITION = "LastPosition";
	/** Which size had the Designer last time ? */
	public static final String KEY_LASTSIZE = "LastSize";
	/** Shall the first frame stay open if a second one gets opened ? */
	public static final String KEY_LEAVESTARTFRAME = "LeaveStartFrame";
	/** Which LookAndFeel to use ? */
	public static final String KEY_LOOKANDFEEL = "LookAndFeel";
	/** Shall frames be maximized when opening ? */
	public static final String KEY_MAXIMIZEFRAMES = "MaximizeFrames";
	/** The key for the maximized frames */
	public static final String KEY_MAXIMIZEDFRAMES = "MaximizedFrames";
	/** The key for the move log */
	public static final String KEY_MOVELOG = "MoveLog";
	/** The key for not using an internal buffer */
	public static final String KEY_NOINTERNALBUFFER = "NoInternalBuffer";
	
	/** The key for the full desktop */
	public static final String KEY_FULLDESKTOP = "fulldesktop";
	
	/** The font to use by all windows and dialogs */
	public static final String KEY_FONT = "font";
	
	/** The properties read from the kern.ini file */
	private static final Properties KERN = new Properties();
	
	/** The directory in which the Designer has been installed */
	private static final String KERNDIR;
	static {
		String sDirectoryPath = "";
		// For example "/ag/kern/design/KIniFile.class".
		final String CLASS_END = '/' + KIniFile.class.getName().replace('.', '/') + ".class";
		URL urlPath = KConversion.class.getResource(CLASS_END);
		if (urlPath != null) {
			// For a jar this is like "file:/opt/kern/kern.jar!/ag/kern/design/KIniFile.class"; for
			// a class folder it is like "/opt/kern/classes/ag/kern/design/KIniFile.class".
			sDirectoryPath = urlPath.getPath();
			if (sDirectoryPath != null && sDirectoryPath.length() > CLASS_END.length()) {
				// Also drops one more character, the jar's '!'. The cut at the last '/' below then
				// gives the folder holding the jar, or the parent of the class folder:
				// "file:/opt/kern" or "/opt/kern".
				sDirectoryPath = sDirectoryPath.substring(0, sDirectoryPath.length()-CLASS_END.length()-1);
				
				int iDir = sDirectoryPath.lastIndexOf('/');
				if (iDir == -1) {
					iDir = sDirectoryPath.lastIndexOf(File.separatorChar);
					if (iDir != -1) sDirectoryPath = sDirectoryPath.substring(0, iDir);
				}//if
				else sDirectoryPath = sDirectoryPath.substring(0, iDir);
				
				if (sDirectoryPath.startsWith("file:")) {
					// Strips "file:" and adds a trailing separator, so "file:/opt/kern" becomes
					// "/opt/kern/". Only "%20" is decoded below.
					sDirectoryPath = sDirectoryPath.substring(5, sDirectoryPath.length()).replace('/', File.separatorChar)+File.separatorChar;
					
					for (int i = sDirectoryPath.indexOf("%20") ; i != -1 ;
																			i = sDirectoryPath.indexOf("%20")) {
						sDirectoryPath = sDirectoryPath.substring(0, i) + ' ' + sDirectoryPath.substring(i+3);
					}//for(i)
				}//if(file URL)
			}//if(path longer than class name)
		}//if(urlPath != null)
		if (sDirectoryPath != null) {
			// Leading characters are dropped until an existing path remains; if none exists the
			// path ends up empty.
			while (sDirectoryPath.length() > 0 && !KConversion.fileExists(sDirectoryPath))
				sDirectoryPath = sDirectoryPath.substring(1);
			String sPossibleDirectory = sDirectoryPath;
			try {
				// An empty path resolves to the working directory here.
				sDirectoryPath = checkDirectoryEnd(new File(sPossibleDirectory).getAbsolutePath());
			}//try to get an absolute path to the directory
			catch(SecurityException secEx) {
				// Without permission to resolve the absolute path, the relative one is kept.
				sDirectoryPath = sPossibleDirectory;
			}//catch(SecurityException)
		}//if(sDirectoryPath != null)
		// KERNDIR ends with a separator unless it is empty, so getUserFile() can append names
		// directly.
		KERNDIR = sDirectoryPath == null ? "" : checkDirectoryEnd(sDirectoryPath);
		
		String sKern = KERNDIR + "kern.ini";
		if (KConversion.fileExists(sKern)) {
			FileInputStream stIniFile = null;
			try {
				stIniFile = new FileInputStream(sKern);
				// A read error is logged and the properties stay empty, so getProperty() returns
				// null for every key.
				KERN.load(stIniFile);
			} catch (IOException e) {
				SingletonLogger.getLogger().printStackTrace(e, SingletonLogger.LEVEL_ERROR);
			}//catch(IOException)
			finally {
				if(stIniFile != null) {
					try {
						stIniFile.close();
					}//try to close stream
					catch(IOException ioEx) {
						SingletonLogger.getLogger().printStackTrace(ioEx, SingletonLogger.LEVEL_ERROR);
					}//catch(IOException)
				}//if(stIniFile != null)
			}//finally
		}//if
	}//static initializer
	
	/**
	* Converts all separators in the given directory <CODE>sDir</CODE>
	* to the system separator and ensures it ends with one.
	* @param sDir The directory to check
	* @return The directory with a separator at its end
	*/
	private static String checkDirectoryEnd(String sDir) {
		// Both separator kinds are normalized. A null or empty directory gives "" with no
		// separator added.
		String sResult = sDir == null ? "" : sDir.replace('/', File.separatorChar)
																			.replace('\\', File.separatorChar);
		if(sResult.length() > 0 && sResult.charAt(sResult.length()-1) != File.separatorChar) {
			sResult = sResult + File.separatorChar;
		}//if(sResult has no file separation sign)
		
		return sResult;
	}//checkDirectoryEnd(String)
	
	/**
	 * Returns the value of {@link java.util.Properties}' method <CODE>getProperty(String)</CODE>
	 * for the given key <CODE>sKey</CODE>.
	 * @param sKey The key to the property
	 * @return The property to the coded key or <CODE>null</CODE> if it does not exist
	 */
	public static String getProperty(String sKey) {
		return KERN.getProperty(sKey);
	}//getProperty(String)
	
	/**
	 * Returns the absolute filename of the given file
	 * name <CODE>sFilename</CODE> in the directory of the
	 * <CODE>kern.ini</CODE>-file.
	 * @param sFilename The file to test
	 * @return The absolute path to the given file
	 */
	public static String getUserFile(String sFilename) {
		return KERNDIR + sFilename;
	}//getUserFile(String)
	
	/**
	 * If the given value <CODE>sValue</CODE> is <CODE>null</CODE>,
	 * the property will be removed from the {@link Properties Properties}.
	 * @param sKey  The key to the property to set
	 * @param sValue The value to set for the property
	 */
	public static void setProperty(String sKey, String sValue) {
		// A null key is ignored.
		if(sKey != null) {
			if(sValue == null) KERN.remove(sKey);
			else KERN.setProperty(sKey, sValue);
		}//if(sKey != null)
	}//setProperty(String, String)
	
	/** Only static elements shall be used ! */
	private KIniFile() {}
	
}//KIniFile
