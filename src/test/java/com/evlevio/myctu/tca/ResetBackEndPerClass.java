package com.evlevio.myctu.tca;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's test listener: each test class starts from the stand-in back end's seed data, whatever
 * the classes before it changed.
 */
public class ResetBackEndPerClass extends RunListener {

	private String testClass;

	@Override
	public void testStarted(Description description) {
		if (!description.getClassName().equals(testClass)) {
			testClass = description.getClassName();
			BackEnd.reset();
		}
	}
}
