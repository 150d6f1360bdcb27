/*
 * Reads the ELF file named in the configuration, rejects anything whose type is not ET_EXEC, and
 * writes its PT_LOAD segments to binary files. Consecutive loadable segments are merged into one
 * buffer while the gap from the end of the previous one to the start of the next is below maxGap,
 * with the gap zero-filled. Each merged group goes to a file named after its first segment's
 * address. Failures are reported through errorHandler, and run stops at each hasErrors check.
 */
package com.fenreren.elf.utils;

import com.fenreren.product.Tool;
import com.fenreren.product.ToolOptions;

import elfutils.ElfChunk;
import elfutils.ElfDataChunk;
import elfutils.ElfException;
import elfutils.ElfFile;
import elfutils.ElfOptions;
import elfutils.ElfParser;
import elfutils.ElfSection;
import elfutils.ElfSegmentKind;
import elfutils.ErrorInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Extracts the loadable segments of an ELF executable into binary files,
 * merging segments separated by less than the configured gap.
 */
public final class ElfFileConverter extends Tool
{

	@Override
	protected final ToolOptions createOptions()
	{
		return new ElfConfig();
	}

	@Override
	public final void run()
	{
		// config holds the ElfConfig built by createOptions, so this cast holds.
		final ElfConfig cfg = (ElfConfig)config;
		final ElfParser parser = new ElfParser(new ElfOptions());

		// Check parameters
		String exePath = cfg.executableFile;
		if (exePath == null)
		{
			ErrorInfo info = new ErrorInfo();
			info.code = 5;
			info.args = new String[] { "executableFile" };
			errorHandler.reportError(null, null, info);
		}

		if (errorHandler.hasErrors())
		{
			return;
		}
		// Parse the ELF file
		ElfFile elf = parseFile(parser, exePath);
		// parseFile returns null after reporting a read or parse failure, so this check keeps elf
		// from being dereferenced as null.
		if (errorHandler.hasErrors())
		{
			return;
		}

		// Check type of ELF file (2 = ET_EXEC)
		if (elf.type != 2)
		{
			ErrorInfo info = new ErrorInfo();
			info.code = 6;
			info.args = new String[] { exePath };
			errorHandler.reportError(null, null, info);
			return;
		}

		if (errorHandler.hasErrors())
		{
			return;
		}
		
		// regroup loadable segments separated by a small gap together
		ElfSection sec = null;
		// sec is the first segment of the group being built (its address names the output file),
		// psec the last segment merged, and bytes the merged data so far.
		ElfSection psec = null;
		byte[] bytes = null;
		for (ElfSection ns : elf.segments)
		{
			// 1 = PT_LOAD
			if (ns.getType() == 1)
			{
				byte[] nbs = concatChunks(ns);
				// The concatenated chunk data must cover exactly the segment's declared size.
				ElfParser.check(ns.getSize() == nbs.length);
				if (sec == null)
				{
					sec = ns;
					psec = ns;
					bytes = nbs;
				}
				else
				{
					// Example: psec at 0x1000 with size 0x200 ends at 0x1200, and ns at 0x1250
					// gives a gap of 0x50 (80). With maxGap 256 the segments merge, and the 80
					// bytes between them stay zero because new byte[] starts zeroed.
					long gap = ns.getAddress().subtract(psec.getAddress().add(psec.getSize())).longValue();
					ElfParser.check(gap >= 0L);
					if (gap < cfg.maxGap)
					{
						int cgap = (int)gap;
						byte[] nb = new byte[bytes.length + cgap + nbs.length];
						System.arraycopy(bytes, 0, nb, 0, bytes.length);
						System.arraycopy(nbs, 0, nb, bytes.length + cgap, nbs.length);
						bytes = nb;
						psec = ns;
					}
					else
					{
						// A gap too large flushes the current group and starts a new one with ns.
						writeSegment(sec.getAddress(), bytes);
						sec = ns;
						psec = ns;
						bytes = nbs;
					}
				}
			}
		}
		// The last group is still pending after the loop; sec stays null when there is no PT_LOAD
		// segment, and nothing is written.
		if (sec != null)
		{
			writeSegment(sec.getAddress(), bytes); 
		}
	}

	/**
	 * Concatenate all data from data chunks into a single array of bytes, filling
	 * the space before each chunk with 0.
	 */
	private byte[] concatChunks(final ElfSection sec)
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (final ElfChunk ch : sec.getChunks())
		{
			if (!(ch instanceof ElfDataChunk))
			{
				ErrorInfo info = new ErrorInfo();
				info.code = 7;
				info.args = new String[] { new String(ch.getName()), String.valueOf(1), String.valueOf(ch.getType()) };
				errorHandler.reportError(null, null, info);
			}
			final ElfDataChunk c = (ElfDataChunk)ch;
			// Example: a chunk at offset 16 after 10 bytes written gets 6 zero bytes first.
			final int fill = ch.getOffset() - os.size();
			ElfParser.check(fill >= 0);
			try
			{
				os.write(new byte[fill]);
				os.write(c.getData());
			}
			catch (IOException ioe)
			{
				// can't happen
			}
		}
		return os.toByteArray();
	}

	private void writeSegment(final ElfSegmentKind address, final byte[] cbytes)
	{
		File outputDir = new File(((ElfConfig)config).outputDir);
		// An already existing directory is fine here.
		outputDir.mkdirs();
		File f = new File(outputDir, ((ElfConfig)config).outputPrefix + '_' + address.toString()
			+ ((ElfConfig)config).outputSuffix);
		final boolean ok = ElfParser.writeFile(cbytes, 0, cbytes.length, f.getAbsolutePath());
		if (ok)
		{
			if (isLogEnabled(1, false))
			{
				System.out.println("INFO: Successfully generated " + f);
			}
		}
		else
		{
			ErrorInfo info = new ErrorInfo();
			info.code = 2;
			info.args = new String[] { f.getAbsolutePath() };
			errorHandler.reportError(null, null, info);
		}
	}

	private ElfFile parseFile(final ElfParser parser, final String elfFile)
	{
		ElfFile elf = null;
		// A null result means the file could not be read; it is reported and elf stays null.
		byte[] data = ElfParser.readFile(elfFile);
		if (data == null)
		{
			ErrorInfo info = new ErrorInfo();
			info.code = 1;
			info.args = new String[] { elfFile };
			errorHandler.reportError(null, elfFile, info);
		}

		if (data != null)
		{
			try
			{
				elf = parser.parse(elfFile, data);
			}
			catch (final ElfException e)
			{
				errorHandler.reportException(null, elfFile, e);
			}
		}
		return elf;
	}

	public static void main(final String[] args)
	{
		// The process exit status is the value returned by execute.
		System.exit(new ElfFileConverter().execute(args));
	}

}
