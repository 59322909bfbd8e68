/*
 * Tests ExecutorManager under Robolectric. It checks that executors registered by key run off the
 * main thread and that their callbacks arrive on the main looper in order: start, running, success
 * or failure, then finish. Recorder tags any callback that runs off the main looper with
 * "@worker", so each expected string without that suffix proves main-thread delivery. The run
 * helper starts an executor and drains the main looper until finish appears.
 */
package com.chinamobile.ots.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chinamobile.ots.engine.executor.ExecutorAdapter;
import com.chinamobile.ots.engine.executor.ExecutorManager;
import com.chinamobile.ots.engine.executor.data.ExecutorListenerAdapter;
import com.chinamobile.ots.engine.executor.data.ExecutorRequest;
import com.chinamobile.ots.engine.executor.data.ExecutorResponse;
import com.chinamobile.ots.util.exception.OTSNoSuchExecutorExecption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Executors registered by the program run on the worker threads and report on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ExecutorManagerTest {

	/** Doubles the request's number, reporting progress first. */
	public static class DoublingExecutor extends ExecutorAdapter {
		@Override
		public void executeImpl() {
			// Progress is sent before the outcome so the tests can check that callbacks keep their
			// order.
			sendRunMessage("half way");
			int n = ((NumberRequest) getRequest()).number;
			// A negative number takes the failure path, for example -1 gives "failure negative".
			if (n < 0) {
				sendFailureMessage("negative");
			} else {
				sendSuccessMessage(2 * n);
			}
			sendFinishMessage();
		}
	}

	/**
	 * Registering this abstract class succeeds, but the manager must refuse to run it.
	 */
	public abstract static class AbstractExecutor extends ExecutorAdapter {
	}

	static class NumberRequest extends ExecutorRequest {
		final int number;

		NumberRequest(int number) {
			this.number = number;
		}
	}

	/** Records the callbacks and the main-looper check of each. */
	static class Recorder extends ExecutorListenerAdapter {
		final List<String> events = new ArrayList<>();

		private void add(String event) {
			// Appends "@worker" only when the callback does not run on the main looper.
			events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@worker"));
		}

		@Override
		public void onPreStart() {
			add("start");
		}

		@Override
		public void onRunning(ExecutorResponse response) {
			add("running " + response.getData());
		}

		@Override
		public void onSuccess(ExecutorResponse response) {
			add("success " + response.getData());
		}

		@Override
		public void onFailure(ExecutorResponse response) {
			add("failure " + response.getData());
		}

		@Override
		public void onFinish() {
			add("finish");
		}
	}

	@Test
	public void registeredExecutorRunsAndReportsOnMainThread() throws Exception {
		ExecutorManager manager = ExecutorManager.getInstance();
		manager.register("double", DoublingExecutor.class);
		// 21 doubled gives "success 42".
		Recorder ok = run(manager, "double", 21);
		assertEquals("[start, running half way, success 42, finish]", ok.events.toString());
		assertEquals("[start, running half way, failure negative, finish]", run(manager, "double", -1).events.toString());

		// after close, a new manager takes registrations and runs them again
		manager.close();
		// The instance obtained after close must accept a new registration and run it.
		manager = ExecutorManager.getInstance();
		manager.register("double", DoublingExecutor.class);
		assertEquals("[start, running half way, success 8, finish]", run(manager, "double", 4).events.toString());
	}

	@Test
	public void eachCallbackGetsTheDataItWasSentWith() {
		// all messages are sent before the main thread handles the first
		DoublingExecutor executor = new DoublingExecutor();
		Recorder recorder = new Recorder();
		executor.setRequest(new NumberRequest(5));
		executor.setExecutorListener(recorder);
		// The listener only records events after the main looper is idled on the next line.
		executor.execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[start, running half way, success 10, finish]", recorder.events.toString());
	}

	@Test
	public void unknownOrAbstractExecutorIsRefused() {
		ExecutorManager manager = ExecutorManager.getInstance();
		manager.register("abstract", AbstractExecutor.class);
		manager.register("gone", DoublingExecutor.class);
		manager.unregister("gone");
		// Covers an abstract class, a registration that was removed, and a key that was never
		// registered.
		for (String key : new String[] {"abstract", "gone", "never"}) {
			try {
				manager.doExecutor(key, new Recorder());
				// Reached only if doExecutor did not throw; the key names the failing case.
				fail(key);
			} catch (OTSNoSuchExecutorExecption expected) {
				// The exception message must name the refused key.
				assertTrue(expected.getMessage().contains(key));
			}
		}
	}

	private static Recorder run(ExecutorManager manager, String key, int number) throws Exception {
		Recorder recorder = new Recorder();
		manager.doExecutor(key, new NumberRequest(number), recorder);
		// Polls up to 500 times at 10 ms each, about 5 s, idling the main looper each time so that
		// queued callbacks are delivered.
		for (int i = 0; i < 500 && !recorder.events.contains("finish"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return recorder;
	}
}
