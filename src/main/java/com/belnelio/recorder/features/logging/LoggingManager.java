/*
 * Turns on debug logging at application setup. Unless the preferences force logging, it first
 * stores the logging flag as on. In either case it then injects the logging wrapper with the app's
 * preferences and crash reporter.
 */
package com.belnelio.recorder.features.logging;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.utils.debuglogger.timberwrapper.TimberWrapper;
import com.belnelio.values.Values;

public class LoggingManager
{
	public static void configureLogging(RecorderApplication context)
	{
		Values values = RecorderApplication.getValues(context);
		if (TimberWrapper.isLoggingForced(values.getPreferences()))
		{
			// If we're forcing logging, inject it.
			TimberWrapper.inject(context, values.getPreferences(),
					context.getComponent().getCrashReporter().get(), false,
					true);
		}
		else
		{
			// The flag is written only when it is off, so a preference that is already on is left
			// untouched.
			if (!isLoggingEnabled(values))
			{
				TimberWrapper.setLoggingEnabled(values.getPreferences(), true);
			}

			TimberWrapper.inject(context, values.getPreferences(),
					context.getComponent().getCrashReporter().get(), false,
					true);
		}
	}

	private static boolean isLoggingEnabled(Values values)
	{
		return TimberWrapper.isLoggingEnabled(values.getPreferences());
	}

}
