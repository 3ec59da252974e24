/*
 * Operation that stores the value returned by executeWithResult so it can be read later through
 * getResult, which stays null until execute runs. Name and description are always null.
 */
package com.melrora.services.operations;

public abstract class SingleResultOperation<T> implements NamedOperation { 

    private T result;

    
    public T getResult() {
        return result;
    }

    
    protected abstract T executeWithResult();
    

    @Override
    public String getName() { return null; }

    @Override
    public String getDescription() { return null; }
    
    @Override
    public void execute() {
        result = executeWithResult();
    }
}
