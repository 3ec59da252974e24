/*
 * Listener base that logs starts and errors at debug level and ignores cancellations. Subclasses
 * must implement onComplete.
 */
package com.melrora.services.operations;

import android.util.Log;

public abstract class BaseOperationListener implements OperationListener {
    
    @Override
    public void onStart(Operation operation) {
        Log.d("BaseOperationListener", "Operation started: " + operation);
    }

    @Override 
    public abstract void onComplete(Operation operation);

    @Override
    public void onError(OperationProcessor processor, Operation operation, Exception ex) {
        // Only the exception is logged; the operation is not included.
        Log.d("BaseOperationListener", "Operation error: " + ex);
    }

    @Override
    public void onCancelled(OperationProcessor processor, Operation operation) { }
}
