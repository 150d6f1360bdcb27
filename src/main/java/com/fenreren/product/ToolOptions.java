package com.fenreren.product;

/** Options common to all tools. */
public class ToolOptions
{
	/**
	 * Settable as logLevel=N; isLogEnabled passes every level up to this value.
	 */
	public int logLevel = 1;
}
