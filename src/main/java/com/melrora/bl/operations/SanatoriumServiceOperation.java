/*
 * Stores the service client that each subclass calls from its execute override; the subclasses
 * also supply getName and getDescription.
 */
package com.melrora.bl.operations;

import com.melrora.services.ISanatoriumServiceClient;
import com.melrora.services.operations.NamedOperation;

public abstract class SanatoriumServiceOperation implements NamedOperation {
    private ISanatoriumServiceClient service;
    public ISanatoriumServiceClient getService() { return service; }

    protected SanatoriumServiceOperation (ISanatoriumServiceClient service) {
        this.service = service;
    }
}
