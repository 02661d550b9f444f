package ag.kern.design;

import ag.kern.data.KConversion;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class is the one which is used to define
 * properly which kinds of files can be opened through
 * a JFileChooser.
 * The filter tests if the lower-cased filename ends
 * with the extension.
 * @see javax.swing.JFileChooser JFileChooser
 */
public final class KFileFilter extends FileFilter{
	
	/** The default extension to use for all files */
	private final transient String sExtension;
	
	/** The final description which the user will get */
	private final transient String sDescription;
	
	/**
	 * Creates a new Instance of KFileFilter
	 * @param sDefaultExtension The ending which
	 * the filename must end with
	 * @param sFilterName The name for this kind
	 * 			of files
	 */
	public KFileFilter(String sDefaultExtension, String sFilterName) {
		// The extension is compared against a lower-cased name, so only a lower-case extension can
		// match. ".xml" accepts "A.XML", while ".XML" accepts only directories.
		this.sExtension = sDefaultExtension;
		// The description reads like "Images (.gif)".
		StringBuffer sbName = new StringBuffer(sFilterName);
		sbName.append(" (");
		sbName.append(sDefaultExtension);
		sbName.append(')');
		this.sDescription = sbName.toString();
	}//KFileFilter(String, String)
	
	// Methods of super class FileFilter
	
	/**
	 * Is the given file a valid one ?<BR>
	 * Directories are always accepted, as are all files
	 * if there is no extension. Other files must end with
	 * the extension.
	 * @param file The file to test
	 * @return Is the given file a valid one ?
	 */
	public boolean accept(File file) {
		// A null extension accepts every file; a null file is accepted only in that case.
		boolean result = (file != null && file.isDirectory()) ||
											this.sExtension == null;
		
		if (file != null && result == false) {
			// Lower-casing uses the configured locale, not the JVM default.
			String sFile = file.getName().toLowerCase(KConversion.getLocale());
			result = sFile.endsWith(this.sExtension);
		}//if
		
		return result;
	}//accept(File)
	
	/**
	 * The description for the JFileChooser
	 * which kind of Files this Filter accepts.
	 * @see javax.swing.filechooser.FileFilter#getDescription() FileFilter.getDescription()
	 * @return The description for this kind of FileFilter
	 */
	public String getDescription() {
		return this.sDescription;
	}//getDescription()
	
	/**
	 * This method returns the extension which is searched for.
	 * @return The extenstion which is searched for by this FileFilter
	 */
	public String getExtension() {
		return this.sExtension;
	}//getExtension()
	
}//KFileFilter
