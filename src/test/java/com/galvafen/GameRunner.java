/*
 * A JUnit runner based on Robolectric that gives each test method a class-loader configuration of
 * its own.
 */
package com.galvafen;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own, so that each boot is a new process of the app: its
 * static state (Framework.g_Global, the singletons) starts anew as on a device.
 */
public class GameRunner extends RobolectricTestRunner
{
	/**
	 * The counter is atomic, so names stay unique even if tests are created from several threads.
	 */
	private static final AtomicInteger boots = new AtomicInteger();

	public GameRunner(Class<?> test) throws InitializationError
	{
		super(test);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		// The made-up class name "bootN" differs for every test, so no two tests' configurations
		// are equal and no sandbox, with its loaded classes, is shared.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("boot" + boots.incrementAndGet()).build();
	}
}
