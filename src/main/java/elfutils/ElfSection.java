package elfutils;

/** One program header and the segment's contents. */
public class ElfSection
{

	int type;
	/**
	 * File size of the segment and the length of its data chunk.
	 */
	long size;
	ElfSegmentKind address;
	ElfChunk[] chunks;

	public int getType()
	{
		return type;
	}

	public long getSize()
	{
		return size;
	}

	public ElfSegmentKind getAddress()
	{
		return address;
	}

	public ElfChunk[] getChunks()
	{
		return chunks;
	}

}
