/*
 * Container whose readText always throws NullPointerException and whose listEntries returns null.
 * openStream runs a task on a new thread pool that throws; get wraps that in an
 * ExecutionException, which is printed, and null is returned.
 */
package org.readium.r2_streamer.model.container;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DirectoryContainer implements Container {

    @Override
    public final String readText(String path) {
        throw new NullPointerException();
    }

    @Override
    public final InputStream openStream(final String path) {
        ExecutorService executor = Executors.newCachedThreadPool();
        try {
            return executor.submit(new Callable<InputStream>() {
                @Override
                public InputStream call() {
                    throw new NullPointerException();
                }
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        } finally {
            // The pool is shut down whether the task failed or not.
            executor.shutdown();
        }
        return null;
    }

    @Override
    public final List<String> listEntries() {
        return null;
    }

}
