/*
 * Operation that also exposes a name and a description string.
 */
package com.melrora.services.operations;

public interface NamedOperation extends Operation {
    
    public String getName();
    public String getDescription();
}
