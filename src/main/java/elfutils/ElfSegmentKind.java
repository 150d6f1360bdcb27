/*
 * Immutable wrapper for a segment address whose arithmetic returns new values and whose text form
 * is lowercase hex, e.g. 4096 gives "0x1000".
 */
package elfutils;

/** A segment's address. */
public record ElfSegmentKind(long longValue)
{

	public ElfSegmentKind add(final long n)
	{
		return new ElfSegmentKind(longValue + n);
	}

	public ElfSegmentKind subtract(final ElfSegmentKind k)
	{
		return new ElfSegmentKind(longValue - k.longValue);
	}

	@Override
	public String toString()
	{
		return "0x" + Long.toHexString(longValue);
	}

}
