/*
 * Starts each operation on a new AsyncTask. Callbacks go to a composite of the processor itself,
 * its registered listeners and, optionally, a per-call listener. Registered listeners, such as a
 * Model, hear every operation, while a per-call listener hears only its own. cancelOperation
 * notifies only the registered listeners.
 */
package com.melrora.services.operations;

public class OperationProcessor implements OperationListener {
    
    /**
     * Shared set of registered listeners, held by reference in every task started here.
     */
    private CompositeOperationListener listener;
    

    public OperationProcessor() {
        this.listener = new CompositeOperationListener();
    }
    
    
    public synchronized <T extends Operation> void process(T operation, OperationListener listener) {
        // The shared composite is nested rather than copied, so listeners added after this call
        // still receive this operation's callbacks.
        new OperationTask<T>(this, new CompositeOperationListener(listener, this, this.listener)).execute(operation);
    }


    public synchronized <T extends Operation> void process(T operation) {
        new OperationTask<T>(this, new CompositeOperationListener(this, listener)).execute(operation);
    }
    
    
    public synchronized void cancelOperation(Operation operation) {
        listener.onCancelled(this, operation);
    }
    
    
    public void addListener(OperationListener listener) {
        this.listener.addListener(listener);
    }

    public void removeListener(OperationListener listener) {
        this.listener.removeListener(listener);
    }
    
    
    @Override
    public void onStart(Operation operation) { }

    @Override
    public void onComplete(Operation operation) { }

    @Override
    public void onError(OperationProcessor processor, Operation operation, Exception ex) { }
    
    @Override
    public void onCancelled(OperationProcessor processor, Operation operation) { }
}
