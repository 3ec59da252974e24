/*
 * Holds the sanatorium service client passed in at construction, so that code built on the shared
 * Model base can reach it.
 */
package com.melrora.bl.models;

import com.melrora.services.ISanatoriumServiceClient;
import com.melrora.services.models.Model;

public class SanatoriumServiceModel extends Model {
    private ISanatoriumServiceClient service;
    public ISanatoriumServiceClient getService() { return service; }

    public SanatoriumServiceModel(ISanatoriumServiceClient service) {
        this.service = service;
    }
}
