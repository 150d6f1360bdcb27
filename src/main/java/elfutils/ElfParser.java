/*
 * Checks the ELF magic, takes byte order and word size from the identification bytes, then walks
 * the program header table to build one ElfSection per entry, each holding a single data chunk
 * copied from the file. The static helpers read and write whole files, returning null or false
 * instead of throwing.
 */
package elfutils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** Reads the program headers of 32- and 64-bit ELF files of either byte order. */
public class ElfParser
{

	public ElfParser(final ElfOptions options)
	{
	}

	public ElfFile parse(final String name, final byte[] data) throws ElfException
	{
		final ByteBuffer b = ByteBuffer.wrap(data);
		if (data.length < 4 || b.getInt(0) != 0x7F454C46)
		{
			throw new ElfException("not an ELF file");
		}
		b.order(data[5] == 1 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
		// EI_CLASS 1 (32-bit) gives w=4 and 2 (64-bit) gives w=8; the header offsets below scale
		// with it, e.g. e_phoff at 24+w is 28 or 32, and e_phnum at 32+3w is 44 or 56.
		final int w = data[4] * 4;
		final ElfFile elf = new ElfFile();
		elf.type = b.getShort(16);
		elf.segments = new ElfSection[b.getShort(32 + 3 * w)];
		for (int i = 0; i < elf.segments.length; i++)
		{
			final int p = (int)word(b, 24 + w, w) + i * b.getShort(30 + 3 * w);
			final int offset = (int)word(b, p + w, w);
			final ElfSection s = new ElfSection();
			final ElfDataChunk c = new ElfDataChunk();
			s.type = b.getInt(p);
			// At p+3w both the 32-bit and 64-bit layouts hold p_paddr, and p+4w holds p_filesz.
			s.address = new ElfSegmentKind(word(b, p + 3 * w, w));
			s.size = word(b, p + 4 * w, w);
			c.type = 1;
			c.data = Arrays.copyOfRange(data, offset, offset + (int)s.size);
			s.chunks = new ElfChunk[] { c };
			elf.segments[i] = s;
		}
		return elf;
	}

	private static long word(final ByteBuffer b, final int at, final int w)
	{
		return w == 4 ? b.getInt(at) & 0xFFFFFFFFL : b.getLong(at);
	}

	public static void check(final boolean condition)
	{
		if (!condition)
		{
			throw new IllegalStateException();
		}
	}

	public static byte[] readFile(final String path)
	{
		try
		{
			return Files.readAllBytes(Paths.get(path));
		}
		catch (final IOException e)
		{
			return null;
		}
	}

	public static boolean writeFile(final byte[] data, final int offset, final int length, final String path)
	{
		try (FileOutputStream os = new FileOutputStream(path))
		{
			os.write(data, offset, length);
			return true;
		}
		catch (final IOException e)
		{
			return false;
		}
	}

}
