package elfutils;

/** A piece of a segment, at an offset from its start. */
public class ElfChunk
{

	byte[] name = {};
	int type;
	/**
	 * Counted from the segment start; the parser leaves it at 0.
	 */
	int offset;

	public byte[] getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public int getOffset()
	{
		return offset;
	}

}
