package elfutils;

/** Data that can't be parsed as ELF. */
public class ElfException extends Exception
{

	/**
	 * Thrown by parse when the leading magic bytes don't match.
	 */
	public ElfException(final String message)
	{
		super(message);
	}

}
