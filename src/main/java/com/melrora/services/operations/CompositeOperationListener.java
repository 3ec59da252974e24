/*
 * Fans each OperationListener callback out to a set of listeners, so several observers share one
 * operation's events. Because the listeners live in a HashSet, duplicates collapse into one entry
 * and the order in which listeners are called is unspecified. Composites can nest:
 * OperationProcessor places its shared composite inside each per-task composite.
 */
package com.melrora.services.operations;

import java.util.HashSet;

public class CompositeOperationListener implements OperationListener {
    
    /**
     * Membership follows each listener's equals and hashCode, so a listener added twice is called
     * once.
     */
    private HashSet<OperationListener> listeners;
    
    
    /**
     * The set is sized to the argument count. For an empty argument list, every callback is a
     * no-op until listeners are added.
     */
    public CompositeOperationListener(OperationListener... listeners) {
        this.listeners = new HashSet<OperationListener>(listeners.length);
        
        for (OperationListener listener : listeners)
            this.listeners.add(listener);
    }


    public void addListener(OperationListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(OperationListener listener) {
        this.listeners.remove(listener);
    }
    
    
    /**
     * Each callback iterates over a copy, so a listener may add or remove listeners inside it.
     */
    @Override
    public void onStart(Operation operation) {
        for (OperationListener listener : listeners.toArray(new OperationListener[listeners.size()]))
            listener.onStart(operation);
    }

    @Override
    public void onComplete(Operation operation) {
        for (OperationListener listener : listeners.toArray(new OperationListener[listeners.size()]))
            listener.onComplete(operation);
    }

    @Override
    public void onError(OperationProcessor processor, Operation operation, Exception ex) {
        for (OperationListener listener : listeners.toArray(new OperationListener[listeners.size()]))
            listener.onError(processor, operation, ex);
    }

    @Override
    public void onCancelled(OperationProcessor processor, Operation operation) {
        for (OperationListener listener : listeners.toArray(new OperationListener[listeners.size()]))
            listener.onCancelled(processor, operation);
    }
}
