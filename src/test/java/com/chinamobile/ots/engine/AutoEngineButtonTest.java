/*
 * Drives the floating start/stop button through its service manager, then checks the automation UI
 * notifier. Robolectric binds the manager to a real instance of the button service, and the main
 * looper is idled after each step so that posted work runs before the next step. The button is
 * taken as the first view the service added to its window manager. The second test checks that
 * registering twice delivers each event once and that unregister stops delivery.
 */
package com.chinamobile.ots.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.chinamobile.ots.engine.auto.observer.AutoEngineButtonObserver;
import com.chinamobile.ots.engine.auto.observer.AutoEngineButtonStateNotifier;
import com.chinamobile.ots.engine.auto.observer.AutoEngineUIObserver;
import com.chinamobile.ots.engine.auto.observer.AutoEngineUIStateNotifier;
import com.chinamobile.ots.engine.auto.view.AutoEngineViewContainer;
import com.chinamobile.ots.engine.auto.view.button.AutoEngineButtonCallBack;
import com.chinamobile.ots.engine.auto.view.button.AutoEngineButtonService;
import com.chinamobile.ots.engine.auto.view.button.AutoEngineButtonServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The floating start/stop button (its clicks reach the manager's callback) and the automation-UI observers. */
@RunWith(RobolectricTestRunner.class)
public class AutoEngineButtonTest {

	@Test
	public void buttonStartsAndStopsTheTest() {
		Application app = RuntimeEnvironment.getApplication();
		AutoEngineButtonService service = Robolectric.setupService(AutoEngineButtonService.class);
		// Makes bindService hand back this service's binder, so the manager talks to the instance
		// built above.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AutoEngineButtonService.class),
				service.onBind(new Intent()));
		final List<String> events = new ArrayList<>();
		AutoEngineButtonObserver observer = new AutoEngineButtonObserver() {
			@Override
			public void connect() {
				events.add("connect");
			}

			@Override
			public void disconnect() {
				events.add("disconnect");
			}
		};
		AutoEngineButtonStateNotifier.getInstance().register(observer);
		AutoEngineButtonServiceManager manager = new AutoEngineButtonServiceManager(app);
		manager.setCallback(new AutoEngineButtonCallBack() {
			@Override
			public void startTest() {
				events.add("start");
			}

			@Override
			public void stopTest() {
				events.add("stop");
			}
		});
		manager.bindSuspensionControlBtnService();
		idle();
		manager.showSuspensionControlButton();
		idle();
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		View button = windows.getViews().get(0);
		assertEquals(View.VISIBLE, button.getVisibility());
		// The first click, before setSuspensionControlButtonStop, reaches startTest.
		button.performClick();
		idle();
		manager.setSuspensionControlButtonStop();
		idle();
		// After setSuspensionControlButtonStop the same click reaches stopTest and shows the
		// stopping_test toast checked below.
		button.performClick();
		idle();
		// A single connect from the bind, and no disconnect yet, because unbinding comes after
		// this check.
		assertEquals("[connect, start, stop]", events.toString());
		assertEquals(app.getString(com.chinamobile.ots.library.R.string.stopping_test), ShadowToast.getTextOfLatestToast());
		manager.hideSuspensionControlButton();
		idle();
		// Hiding keeps the view attached but INVISIBLE.
		assertEquals(View.INVISIBLE, button.getVisibility());
		manager.unBindSuspensionControlBtnService();
		AutoEngineButtonStateNotifier.getInstance().unregister(observer);
	}

	@Test
	public void uiLifecycleReachesRegisteredObservers() {
		final List<String> events = new ArrayList<>();
		AutoEngineUIObserver observer = new AutoEngineUIObserver() {
			public void onCreate(AutoEngineViewContainer ui) {
				events.add("create");
			}

			public void onResume() {
				events.add("resume");
			}

			public void onPause() {
			}

			public void onStart() {
			}

			public void onStop() {
			}

			public void onDestory() {
				events.add("destroy");
			}
		};
		AutoEngineUIStateNotifier notifier = AutoEngineUIStateNotifier.getInstance();
		notifier.register(observer);
		// Registered twice on purpose; the expected list still holds one create and one resume.
		notifier.register(observer);
		notifier.notifyOnCreate(null);
		notifier.notifyOnResume();
		notifier.unregister(observer);
		// Sent after unregister, so "destroy" must not appear.
		notifier.notifyOnDestory();
		assertEquals("[create, resume]", events.toString());
	}

	/**
	 * Runs everything queued on the main looper; without it, posted callbacks and view changes
	 * would not have happened by the asserts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
