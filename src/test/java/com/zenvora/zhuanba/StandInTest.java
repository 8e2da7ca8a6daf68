package com.zenvora.zhuanba;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.StandInServer;

/** A test class that talks to the stand-in server: the server is up before its tests, and each test settles after. */
public abstract class StandInTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void trackScreens() {
        TestSupport.trackScreens();
    }

    /** Replies still in flight, and the ticks of the screens' countdowns, reach this test's screens, not the next test's. */
    @After
    public void settle() {
        TestSupport.stopTimers();
        TestSupport.settle();
    }
}
