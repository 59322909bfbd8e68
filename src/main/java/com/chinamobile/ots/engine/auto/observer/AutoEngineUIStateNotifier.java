/*
 * Relays UI lifecycle events (create, start, resume, pause, stop, destroy) from the caller to
 * every registered AutoEngineUIObserver through one process-wide notifier. Only notifyOnCreate
 * passes the AutoEngineViewContainer, so an observer that needs the view must keep it from that
 * call. The observer list is copy-on-write, so each notify loop iterates a snapshot and observers
 * may unregister during a callback.
 */
package com.chinamobile.ots.engine.auto.observer;

import com.chinamobile.ots.engine.auto.view.AutoEngineViewContainer;

import java.util.concurrent.CopyOnWriteArrayList;

public class AutoEngineUIStateNotifier {

    private CopyOnWriteArrayList<AutoEngineUIObserver> observers;

    private AutoEngineUIStateNotifier() {
        this.observers = new CopyOnWriteArrayList<AutoEngineUIObserver>();
    }

    /**
     * Lazy holder: the single notifier is created on first getInstance, and class initialization
     * guarantees it is created once.
     */
    private static class AutoEngineUIStateNotifierContainer {
        private static final AutoEngineUIStateNotifier instance = new AutoEngineUIStateNotifier();
    }

    public static AutoEngineUIStateNotifier getInstance() {
        return AutoEngineUIStateNotifierContainer.instance;
    }

    /**
     * Duplicate registrations are ignored, so each observer gets one call per event.
     */
    public void register( AutoEngineUIObserver observer) {
        if (!getInstance().getObservers().contains(observer)) {
            getInstance().getObservers().add(observer);
        }
    }

    public void unregister(AutoEngineUIObserver observer) {
        if (getInstance().getObservers().contains(observer)) {
            getInstance().getObservers().remove(observer);
        }
    }

    public void unregisterAll() {
        getInstance().getObservers().clear();
    }

    /**
     * Observers run in registration order on the caller's thread; if one throws, later observers
     * are not notified.
     */
    public void notifyOnCreate(AutoEngineViewContainer ui) {
        for (AutoEngineUIObserver observer : getInstance().getObservers()) {
            observer.onCreate(ui);
        }
    }

    public void notifyOnResume() {
        for (AutoEngineUIObserver observer : getInstance().getObservers()) {
            observer.onResume();
        }
    }

    public void notifyOnPause() {
        for (AutoEngineUIObserver observer : getInstance().getObservers()) {
            observer.onPause();
        }
    }

    public void notifyOnStart() {
        for (AutoEngineUIObserver observer : getInstance().getObservers()) {
            observer.onStart();
        }
    }

    public void notifyOnStop() {
        for (AutoEngineUIObserver observer : getInstance().getObservers()) {
            observer.onStop();
        }
    }

    /**
     * Forwards to the observer's onDestory method; registrations stay in place, so callers that
     * are done must unregister.
     */
    public void notifyOnDestory() {
        for (AutoEngineUIObserver observer : getInstance().getObservers()) {
            observer.onDestory();
        }
    }

    private CopyOnWriteArrayList<AutoEngineUIObserver> getObservers() {
        return observers;
    }
}
