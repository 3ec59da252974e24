/*
 * AsyncTask that runs the given operations in order on a background thread. For each one it
 * publishes STARTED, then either COMPLETED or ERROR. onProgressUpdate turns these messages into
 * listener callbacks on the UI thread and passes the owning processor to error callbacks. A
 * failing operation does not stop the rest of the batch, and the task result is always null.
 */
package com.melrora.services.operations;

import android.os.AsyncTask;
import android.util.Log;

public class OperationTask<T extends Operation> extends AsyncTask<T, OperationProgress, Void> {

    private OperationProcessor processor;
    private OperationListener listener;
    
    
    public OperationTask(OperationProcessor processor, OperationListener listener) {
        this.processor = processor;
        this.listener = listener;
    }

    
    @Override
    protected void onProgressUpdate(OperationProgress... progress) {
        super.onProgressUpdate(progress);
        
        // One call may carry several updates; they are dispatched in the order they were
        // published.
        for (OperationProgress progressUpdate : progress)
            if (progressUpdate.getStatus() == OperationProgress.Status.STARTED)
                listener.onStart(progressUpdate.getOperation());
            else if (progressUpdate.getStatus() == OperationProgress.Status.COMPLETED)
                listener.onComplete(progressUpdate.getOperation());
            
            else if (progressUpdate.getStatus() == OperationProgress.Status.ERROR)
                listener.onError(processor, progressUpdate.getOperation(), (Exception)progressUpdate.getData());
    }


    @Override
    protected Void doInBackground(T... operations) {
        // Cancellation is checked once, before the loop; cancelling mid-batch does not skip later
        // operations.
        if (!isCancelled())
            for (T operation : operations) {
                Log.i(this.getClass().getSimpleName(), "Processing operation: " + operation);
                
                try {
                    // STARTED is published before execute, so listeners hear the start before any
                    // outcome.
                    publishProgress(new OperationProgress(OperationProgress.Status.STARTED, operation));
                    operation.execute();
                    publishProgress(new OperationProgress(OperationProgress.Status.COMPLETED, operation));
                }
                catch (Exception ex) {
                    Log.e(this.getClass().getSimpleName(), "ERROR: " + ex);
                    // Any exception from execute is caught here and carried to listeners as the
                    // message data.
                    publishProgress(new OperationProgress(OperationProgress.Status.ERROR, operation, ex));
                }
            }
        
        return null;
    }
}
