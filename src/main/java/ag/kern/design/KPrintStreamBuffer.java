package ag.kern.design;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * This class changes the contract of the structure of a print stream to establish a double
 * buffer.
 */
public final class KPrintStreamBuffer extends PrintStream {
	/** Standard error Stream. */
	private final PrintStream strPrint;
	
	/**
	 * Instantiates the super class {@link PrintStream} and creates a double buffer for errors.
	 * @param fosBuffer controlled print stream.
	 * @param strPrint second print stream for parallel buffer.
	 */
	public KPrintStreamBuffer(final OutputStream fosBuffer, final PrintStream strPrint) {
		super(fosBuffer);
		this.strPrint = strPrint;
	}
	/**
	 * @implements write().
	 * @param b    buffer.
	 * @param off  offset
	 * @param len  length
	 */
	@Override
	public void write(final byte[] b, final int off, final int len) {
		if (strPrint != null) {
			// Every block goes to the second stream first, then to the buffer. Text printed
			// through this stream arrives here. Single-byte write(int) is not overridden and
			// reaches only the buffer.
			strPrint.write(b, off, len);
		}
		super.write(b, off, len);
	}
}
