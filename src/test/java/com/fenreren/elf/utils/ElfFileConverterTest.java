/*
 * Drives ElfFileConverter.execute with a two-segment fixture and temporary output folders,
 * checking exit codes and the segment_<address>.bin files written.
 */
package com.fenreren.elf.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the converter as its main method does. */
public class ElfFileConverterTest
{

	// ET_EXEC, 64-bit: PT_LOAD 1,2,3,4 at 0x1000 and PT_LOAD 5,6,7,8 at 0x1100
	private static final String ELF = "executableFile=src/test/resources/two-segments.elf";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private int execute(final String... args)
	{
		return new ElfFileConverter().execute(args);
	}

	private byte[] read(final File dir, final String address) throws Exception
	{
		return Files.readAllBytes(new File(dir, "segment_" + address + ".bin").toPath());
	}

	@Test
	public void writesAndMergesSegments() throws Exception
	{
		final File split = tmp.newFolder();
		// The first segment ends at 0x1004, leaving a 0xFC (252) byte gap before 0x1100; with
		// maxGap=16 that gap is too large, so two separate files are expected.
		assertEquals(0, execute(ELF, "outputDir=" + split, "maxGap=16"));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, read(split, "0x1000"));
		assertArrayEquals(new byte[] { 5, 6, 7, 8 }, read(split, "0x1100"));

		final File merged = tmp.newFolder();
		// With maxGap=0x100 (256) the 252-byte gap is allowed, so one file starting at 0x1000 is
		// expected, its gap left zero as new byte[] initializes it.
		assertEquals(0, execute(ELF, "outputDir=" + merged, "maxGap=0x100"));
		final byte[] expected = new byte[0x104];
		for (int i = 0; i < 4; i++)
		{
			expected[i] = (byte)(i + 1);
			expected[0x100 + i] = (byte)(i + 5);
		}
		assertArrayEquals(expected, read(merged, "0x1000"));
	}

	@Test
	public void failsOnBadInput()
	{
		// An unknown option, no options, a missing file, a non-ELF file and a system binary must
		// each give exit code 1.
		assertEquals(1, execute("bogus=1"));
		assertEquals(1, execute());
		assertEquals(1, execute("executableFile=missing.elf"));
		assertEquals(1, execute("executableFile=pom.xml"));
		assertEquals(1, execute("executableFile=/bin/sh"));
	}

}
