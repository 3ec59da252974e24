package com.melrora.services.operations;

/**
 * Operation lifecycle callbacks. OperationTask sends start, complete and error, while cancel comes
 * from OperationProcessor.cancelOperation.
 */
public interface OperationListener {
    
    public void onStart(Operation operation);

    public void onComplete(Operation operation);
    
    public void onError(OperationProcessor processor, Operation operation, Exception ex);
    
    public void onCancelled(OperationProcessor processor, Operation operation);
}
