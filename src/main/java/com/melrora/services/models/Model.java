/*
 * Base for models that own an OperationProcessor and register themselves as its listener. Each
 * operation that completes through that processor calls updated(), which notifies the one optional
 * ModelChangedListener. Start, error and cancel callbacks do nothing here; subclasses may override
 * them.
 */
package com.melrora.services.models;

import com.melrora.services.operations.Operation;
import com.melrora.services.operations.OperationListener;
import com.melrora.services.operations.OperationProcessor;

public abstract class Model implements OperationListener {
    private OperationProcessor operationProcessor;
    private ModelChangedListener modelChangedListener;
    
    
    public ModelChangedListener getModelChangedListener() {
        return modelChangedListener;
    }
    
    
    public OperationProcessor getOperationProcessor() {
        return operationProcessor;
    }
    
    
    public void setModelChangedListener(ModelChangedListener modelChangedListener) {
        this.modelChangedListener = modelChangedListener;
    }
    
    
    /**
     * Does nothing while no listener is set.
     */
    public void updated() {
        if (modelChangedListener != null)
            modelChangedListener.modelUpdated();
    }

    protected Model() {
        this(new OperationProcessor());
    }
    
    protected Model(OperationProcessor operationProcessor) {
        this.operationProcessor = operationProcessor;
        // The processor's shared composite now holds this model, so it gets callbacks for every
        // operation that processor runs, whether or not a per-call listener is passed.
        this.operationProcessor.addListener(this);
    }
    
    
    @Override
    public void onComplete(Operation operation) {
        updated();
    }


    @Override
    public void onStart(Operation operation) { }
    
    @Override
    public void onError(OperationProcessor processor, Operation operation, Exception ex) { }

    @Override
    public void onCancelled(OperationProcessor processor, Operation operation) { }
}
