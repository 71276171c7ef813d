/*
 * Boots the game under Robolectric and takes one of two paths, chosen by the system property
 * input: with no file it stops at the title and saves a screenshot; with a file it replays the
 * file's steps.
 */
package com.galvafen;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric, its host here:
 * {@code mvn test -Dtest=Start [-Dinput=FILE]}. With an input file it boots and follows its steps
 * (see {@link Driver#run}); without one it boots, waits for the title's
 * "press any key" and saves target/title.png.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		String input = System.getProperty("input");
		Driver d = new Driver();
		// An unset property and an empty one both take the screenshot path.
		if (input == null || input.isEmpty())
		{
			d.bootToTitle().frames(100);
			System.out.println("saved " + d.screen("title"));
			return;
		}
		d.boot();
		// Only boot(), not bootToTitle(), runs first, so the file's steps decide how far the start
		// goes.
		d.run(Files.readAllLines(Path.of(input), StandardCharsets.UTF_8));
	}
}
