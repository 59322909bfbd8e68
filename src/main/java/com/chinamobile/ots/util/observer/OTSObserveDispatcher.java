/*
 * Process-wide registry that maps a channel name to a list of observers and delivers notifications
 * to them synchronously on the calling thread. The holder class creates the singleton on first
 * getInstance(). Registering appends to the name's list, so an observer added twice is called
 * twice; unregistering by name drops the whole list. notify(name, ...) reaches one channel, and
 * notifyAll reaches every channel with the same arguments.
 */
package com.chinamobile.ots.util.observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OTSObserveDispatcher {

    private Map<String, List<OTSBaseObserver>> observerMaps = null;
    /**
     * A shared field that each notifyAll call overwrites, not a local variable.
     */
    private Iterator<Map.Entry<String, List<OTSBaseObserver>>> notifyIterator = null;

    private OTSObserveDispatcher() {
        observerMaps = new HashMap<String, List<OTSBaseObserver>>();
    }

	private static class OTSObserveDispatcherContainer {
		/**
		 * Holder idiom: the JVM initializes this class, and so the instance, on first access,
		 * under class-initialization locking.
		 */
		private static OTSObserveDispatcher instance = new OTSObserveDispatcher();
	}

    public static OTSObserveDispatcher getInstance() {
        return OTSObserveDispatcherContainer.instance;
    }

    public void registerListener(String name, OTSBaseObserver observer) {
        List<OTSBaseObserver> observers = observerMaps.get(name);

        if (observers == null) {
            observers = new ArrayList<OTSBaseObserver>();
        }
        observers.add(observer);
        // put matters only for a newly created list; for an existing list it stores the same list
        // again.
        observerMaps.put(name, observers);
    }

    public void unregisterListener(String name) {
        if (observerMaps != null) {
            observerMaps.remove(name);
        }
    }

    public void unregisterListener(String name, OTSBaseObserver observer) {
        if (observerMaps != null && observerMaps.get(name) != null) {
            if (observerMaps.get(name).contains(observer)) {
                // remove(Object) drops only the first match, so a duplicate registration leaves
                // one copy.
                observerMaps.get(name).remove(observer);
            }
        }
    }

    public void notify(String name, Object... notifyInfo) {
        // An unknown name yields a null list, which the private overload treats as no observers.
        notify(name, observerMaps.get(name), notifyInfo);
    }

    /**
     * 同步方法
     */
    public void notifyAll(Object... notifyInfo) {
        notifyIterator = observerMaps.entrySet().iterator();

        while (notifyIterator.hasNext()) {
            Map.Entry<String, List<OTSBaseObserver>> entry = notifyIterator.next();
            notify(entry.getKey(), entry.getValue(), notifyInfo);
        }
    }

    private void notify(final String name, final List<OTSBaseObserver> observers, final Object... notifyInfo) {
        if (observers != null) {
            for (OTSBaseObserver observer : observers) {
                // Every observer gets the same varargs array. Observers must not add or remove
                // listeners on this name from inside onReceive, because the list is being walked
                // by a for-each loop.
                observer.onReceive(name, notifyInfo);
            }
        }
    }
}
