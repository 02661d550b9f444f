package ag.kern.data;

import java.io.PrintStream;

/**
 * This singleton writes the StackTraces of
 * given exceptions to a {@link PrintStream PrintStream}.<BR>
 * There is a split between printing of messages and of
 * StackTraces to the log stream.<BR>
 * Only the <CODE>print</CODE>- and the <CODE>printStackTrace</CODE>-
 * methods have logging levels.
 */
public final class SingletonLogger{

	/** The only instance of the singleton */
	private static final SingletonLogger LOGGER = new SingletonLogger();
	
	/** A level where all occurring errors will be logged */
	public static final int LEVEL_ERROR = 0; // DO NOT CHANGE THIS VALUE !!
	/** A level where all messages will be logged */
	public static final int LEVEL_ALWAYS = 1; // DO NOT CHANGE THIS VALUE !!
	
	/**
	 * Returns the default logger: An instance of SingletonLogger.
	 * @return The logger to use
	 */
	public static SingletonLogger getLogger() {
		return LOGGER;
	}//getLogger()
	
	/** Which kind of messages will be logged ? */
	private int iLogLevel = LEVEL_ERROR; // DO NOT CHANGE THIS VALUE !!
	
	/** In which stream should the message be got ? */
	private PrintStream strError = null;
	
	/** Only an instance of this class can be used. */
	private SingletonLogger() {
		// Starts on System.err so logging works before any stream is set.
		this.strError = System.err;
	}//SingletonLogger()
	
	/**
	 * Sets the stream for logging messages.
	 * @param strError The stream in which all messages should be printed.
	 */
	public void setErrorStream(PrintStream strError) {
		if(strError != null) {
			// Ignoring null keeps strError from ever being null, so the print methods need no
			// check.
			this.strError = strError;
		}//if(strError != null)
	}//setErrorStream(PrintStream)
	
	/**
	 * Writes a message as part of a stacktrace.
	 * @param sCause The reason for the exception
	 * @param iLevel Is the cause important enough to appear in the log stream ?
	 */
	public void printStackTrace(String sCause, int iLevel) {
		// A call is logged when its level is at least iLogLevel. As iLogLevel stays LEVEL_ERROR
		// (0) in this class, both LEVEL_ERROR and LEVEL_ALWAYS calls are printed.
		if(sCause != null && iLevel >= iLogLevel) {
			// Wrapping the text in an exception makes the printout carry the caller's stack.
			this.printStackTrace(new IllegalArgumentException(sCause), iLevel);
		}//if(sCause != null)
	}//printStackTrace(String, int)
	
	/**
	 * Writes a stacktrace from the given {@link Throwable Throwable} <CODE>tCause</CODE>.
	 * This method tests first if the given level <CODE>iLevel</CODE> is not less than the
	 * local one, before printing the given stacktrace to the log stream.
	 * @param tCause The reason for the stacktrace
	 * @param iLevel Should the StackTrace be logged ?
	 */
	public void printStackTrace(Throwable tCause, int iLevel) {
		if(tCause != null && iLevel >= iLogLevel) {
			tCause.printStackTrace(this.strError);
		}//if(tCause != null)
	}//printStackTrace(Throwable, int)
	
	/**
	 * Writes a message to the log stream.<BR>
	 * If another stream than <CODE>System.err</CODE> is set,
	 * the message will not be printed to the console.
	 * @param sMessage The message
	 * @param iLevel Is the cause important enough to appear in the log stream ?
	 */
	public void print(String sMessage, int iLevel) {
		if(sMessage != null && iLevel >= this.iLogLevel) {
			this.strError.println(sMessage);
		}//if(sMessage != null)
	}//print(String, int)
	
}//SingletonLogger
