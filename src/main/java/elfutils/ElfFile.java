package elfutils;

/** A parsed ELF file: its type and its program headers. */
public class ElfFile
{
	public int type;
	/**
	 * One entry per program header, in header order, whatever its type.
	 */
	public ElfSection[] segments;
}
