/*
 * Runs version checks for a collection of websites on a fixed thread pool that shares one pooled
 * HTTP client, and lets another thread stop the run. run builds the client, wraps each enabled
 * site in a Task, marks the others SKIPPED and submits the tasks. It then polls every 200 ms until
 * the pool terminates, shouldRun is cleared or the thread is interrupted, and finally shuts the
 * connection manager down. cancel clears the shared flag and force-stops the pool.
 */
package app2date.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.log4j.Logger;

public class TaskRunner {

    private static final Logger logger = Logger.getLogger(TaskRunner.class);

    private ExecutorService executorService;
    /**
     * Written by cancel and read by run, possibly on different threads; nothing here sets it back
     * to true, so a cancelled runner marks every site SKIPPED on later runs.
     */
    public AtomicBoolean shouldRun = new AtomicBoolean(true);

    public TaskRunner() {}

    /**
     * executorService stays null until run builds the pool, so an early cancel only clears the
     * flag, which run checks right after building tasks.
     */
    public void cancel() {
        shouldRun.set(false);
        if (executorService != null)
            executorService.shutdownNow();
    }

    public void run(Collection<Website> websites, int maxThreads) throws Exception {
        /*
         * configure the HttpClient parameters and bring up the connection manager and http client
         */
        if (websites == null || websites.size() == 0)
            return;
        BasicHttpParams params = new BasicHttpParams();
        // Every task shares this one client, so the thread-safe connection manager caps
        // connections at 100 in total across the pool.
        ConnManagerParams.setMaxTotalConnections(params, 100);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        HttpClient hc = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);

        /*
         * prep the executor and futures...
         */
        List<Task> tasks = new ArrayList<Task>();
        for (Website ws : websites) {
            // Disabled sites, and every site once cancelled, are marked SKIPPED and get no task.
            if (ws.isEnabled() && shouldRun.get()) {
                tasks.add(new Task(hc, ws));
            } else {
                ws.setState(Website.State.SKIPPED);
            }
        }
        if (!shouldRun.get()) {
            logger.info("aborting task execution");
            hc.getConnectionManager().shutdown();
            return;
        }

        logger.info("executing " + tasks.size() + " tasks using max of " + maxThreads + " threads");

        executorService = Executors.newFixedThreadPool(maxThreads);
        List<Future<String>> futures = new ArrayList<Future<String>>(tasks.size());
        for (Task task : tasks) {
            futures.add(executorService.submit(task));
        }

        /*
         * initiate shut down of executor pool first
         */
        executorService.shutdown();

        List<Future<String>> completed = new ArrayList<Future<String>>();

        /*
         * wait on the futures and check to see when all tasks are completed
         */
        while (shouldRun.get() && !executorService.isTerminated() && !Thread.interrupted()) {
            // Each pass logs and drops finished futures so each is reported once; get does not
            // wait here because isDone is already true.
            for (Future<String> task : futures) {
                if (task.isDone()) {
                    logger.info("task finished: " + task.get());
                    completed.add(task);
                }
            }
            futures.removeAll(completed);
            completed.clear();
            Thread.sleep(200L);
        }
        hc.getConnectionManager().shutdown();
        logger.info("tasks completed");
    }
}
