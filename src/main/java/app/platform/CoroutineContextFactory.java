/*
 * Builds coroutine contexts from a supervisor job, with an exception handler that discards every
 * exception. The createDefaultCoroutineContext method can clear the job through bit 0 of its flags
 * before delegating.
 */
package app.platform;

import app.coroutine.context.AbstractContextElement;
import app.coroutine.context.CoroutineContext;
import app.coroutine.job.CoroutineExceptionHandler;
import app.coroutine.job.Job;
import app.coroutine.job.Supervisor;

public abstract class CoroutineContextFactory 
{
	public static final CoroutineContext createCoroutineContext(Job job) 
	{
		CoroutineContext context = Supervisor.supervisorJob(job);
		CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.KEY;
		// Handler that silently ignores every exception
		final class DefaultExceptionHandler extends AbstractContextElement implements CoroutineExceptionHandler 
		{
			public DefaultExceptionHandler(CoroutineExceptionHandler.Key key)
			{
				super(key);
			}

			@Override
			public void handleException(CoroutineContext context, Throwable exception) 
			{
			}
		}
		// Adding the handler under CoroutineExceptionHandler.KEY installs the no-op handler as the
		// context's exception handler.
		return context.plus(new DefaultExceptionHandler(key));
	}

	public static CoroutineContext createDefaultCoroutineContext(Job job, int flags, Object marker)
	{
		// When bit 0 is set the job is dropped, so flags 1 and 3 pass null while flags 2 keeps the
		// job. The marker argument is not read.
		if ((flags & 1) != 0)
		{
			job = null;
		}

		return createCoroutineContext(job);
	}

}
