/*
 * Unit of work whose execute() may throw any exception. When processed, it runs on an
 * OperationTask background thread.
 */
package com.melrora.services.operations;

public interface Operation {
    
    public void execute() throws Exception;
}
