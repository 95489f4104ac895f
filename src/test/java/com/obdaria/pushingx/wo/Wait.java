/*
 * Wraps Screens.waitFor with a fixed ten-second limit and fails the test with "timed out" if the
 * condition never holds.
 */
package com.obdaria.pushingx.wo;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

/** Runs the main looper (its clock too) until done holds, for at most ten seconds. */
class Wait {
	static void until(Callable<Boolean> done) throws Exception {
		assertTrue("timed out", Screens.waitFor(done, 10000));
	}
}
