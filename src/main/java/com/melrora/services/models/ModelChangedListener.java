/*
 * Callback that Model.updated() invokes to signal that the model's data changed.
 */
package com.melrora.services.models;

public interface ModelChangedListener {
    
    public void modelUpdated();
}
