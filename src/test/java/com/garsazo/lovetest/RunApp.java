package com.garsazo.lovetest;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command: runs StartApp (the host's part of a launch) under Robolectric outside surefire. */
public class RunApp {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(StartApp.class);
		for (Failure f : r.getFailures()) System.out.println("FAIL " + f + "\n" + f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
