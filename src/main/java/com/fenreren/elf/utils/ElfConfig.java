package com.fenreren.elf.utils;

import com.fenreren.product.ToolOptions;

/** Options of the ELF file converter. */
public class ElfConfig extends ToolOptions
{
	public String executableFile;
	public String outputDir = ".";
	public String outputPrefix = "segment";
	public String outputSuffix = ".bin";
	/**
	 * Zero by default; the test gets one file with 0x100 and two with 16.
	 */
	public int maxGap;
}
