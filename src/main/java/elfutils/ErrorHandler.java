/*
 * Formats coded errors from a message table or prints exception messages, counting each report so
 * callers can test hasErrors afterward.
 */
package elfutils;

import java.text.MessageFormat;

/** Prints each reported error on standard error and counts them. */
public class ErrorHandler
{

	private static final String[] MESSAGES = { null, "Cannot read {0}", "Cannot write {0}", null, null,
		"Missing parameter {0}", "{0} is not an executable", "Chunk {0} is not of type {1} but {2}" };

	private int errors;

	public void reportError(final Object source, final String file, final ErrorInfo info)
	{
		// The code indexes MESSAGES and the args fill its placeholders, e.g. code 2 with
		// {"out.bin"} and file f prints "ERROR: f: Cannot write out.bin".
		report(file, MessageFormat.format(MESSAGES[info.code], (Object[])info.args));
	}

	public void reportException(final Object source, final String file, final Exception e)
	{
		report(file, e.getMessage());
	}

	public boolean hasErrors()
	{
		return errors > 0;
	}

	private void report(final String file, final String message)
	{
		errors++;
		System.err.println("ERROR: " + (file == null ? "" : file + ": ") + message);
	}

}
