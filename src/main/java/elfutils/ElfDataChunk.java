package elfutils;

/** A chunk holding bytes from the file. */
public class ElfDataChunk extends ElfChunk
{

	/**
	 * Only the bytes stored in the file; the length equals the section's size.
	 */
	byte[] data;

	public byte[] getData()
	{
		return data;
	}

}
