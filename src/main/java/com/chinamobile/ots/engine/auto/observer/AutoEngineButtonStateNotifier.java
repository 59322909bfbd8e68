/*
 * Broadcasts connect and disconnect events to registered AutoEngineButtonObserver instances
 * through one process-wide notifier. Observers are kept in a CopyOnWriteArrayList, so each notify
 * loop walks a snapshot and an observer may register or unregister during a callback without
 * breaking the loop.
 */
package com.chinamobile.ots.engine.auto.observer;

import java.util.concurrent.CopyOnWriteArrayList;

public class AutoEngineButtonStateNotifier {

    private CopyOnWriteArrayList<AutoEngineButtonObserver> observers;

    private AutoEngineButtonStateNotifier() {
        this.observers = new CopyOnWriteArrayList<AutoEngineButtonObserver>();
    }

    /**
     * Holder class: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class AutoEngineButtonStateNotifierContainer {
        private static final AutoEngineButtonStateNotifier instance = new AutoEngineButtonStateNotifier();
    }

    public static AutoEngineButtonStateNotifier getInstance() {
        return AutoEngineButtonStateNotifierContainer.instance;
    }

    /**
     * contains is checked first, so registering the same observer twice still yields one callback
     * per event.
     */
    public void register(AutoEngineButtonObserver observer) {
        if (!getInstance().getObservers().contains(observer)) {
            getInstance().getObservers().add(observer);
        }
    }

    public void unregister(AutoEngineButtonObserver observer) {
        if (getInstance().getObservers().contains(observer)) {
            getInstance().getObservers().remove(observer);
        }
    }

    public void unregisterAll() {
        getInstance().getObservers().clear();
    }

    /**
     * Calls run in registration order on the calling thread; an exception from one observer stops
     * the rest.
     */
    public void notifyOnConnect() {
        for (AutoEngineButtonObserver observer : getInstance().getObservers()) {
            observer.connect();
        }
    }

    public void notifyOnDisconnect() {
        for (AutoEngineButtonObserver observer : getInstance().getObservers()) {
            observer.disconnect();
        }
    }

    private CopyOnWriteArrayList<AutoEngineButtonObserver> getObservers() {
        return observers;
    }
}
