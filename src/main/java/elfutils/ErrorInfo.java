package elfutils;

/** An error code and the arguments of its message. */
public class ErrorInfo
{
	/**
	 * Index into ErrorHandler's message table; the args fill its placeholders.
	 */
	public int code;
	public String[] args;
}
