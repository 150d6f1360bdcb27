/*
 * Parses name=value arguments into public fields of a tool-specific options object by reflection,
 * runs the tool only if every argument was accepted, and turns the error count into an exit code.
 */
package com.fenreren.product;

import elfutils.ErrorHandler;

import java.lang.reflect.Field;

/** A command-line tool taking name=value options. */
public abstract class Tool implements Runnable
{

	protected ToolOptions config;

	protected final ErrorHandler errorHandler = new ErrorHandler();

	protected abstract ToolOptions createOptions();

	public final int execute(final String[] args)
	{
		config = createOptions();
		for (final String arg : args)
		{
			try
			{
				final int eq = arg.indexOf('=');
				final Field f = config.getClass().getField(arg.substring(0, eq));
				final String value = arg.substring(eq + 1);
				// Integer.decode accepts hex, so maxGap=0x100 stores 256; an argument without '='
				// makes substring throw and is reported like an unknown field.
				f.set(config, f.getType() == int.class ? Integer.decode(value) : value);
			}
			catch (final Exception e)
			{
				errorHandler.reportException(null, arg, e);
			}
		}
		if (!errorHandler.hasErrors())
		{
			run();
		}
		return errorHandler.hasErrors() ? 1 : 0;
	}

	protected final boolean isLogEnabled(final int level, final boolean force)
	{
		return force || config.logLevel >= level;
	}

}
