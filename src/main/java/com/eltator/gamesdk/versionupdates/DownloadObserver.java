/*
 * Turns content-change notifications into a once-per-second stream of MESSAGE_PROGRESS messages on
 * the given Handler. The first change, or the first call to start, schedules a single repeating
 * task on a private thread. stop shuts that thread down, clears pending messages and drops the
 * handler, after which the instance can't start polling again.
 */
package com.eltator.gamesdk.versionupdates;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DownloadObserver extends ContentObserver {

    public static final int MESSAGE_PROGRESS = 1;
    private final ScheduledExecutorService scheduler;
    private Handler handler;
    private boolean stopped = false;
    private ScheduledFuture<?> progressTask;

    public DownloadObserver(Handler handler){
        super(handler);
        this.handler = handler;
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void onChange(boolean selfChange) {
        start();
    }

    public void start(){
        stopped = false;
        // one polling task however often the download changes; none once stopped
        if (progressTask == null && !scheduler.isShutdown()) {
            // The task runs immediately and then every second on the scheduler thread, while the
            // messages it sends are handled on the Handler's thread.
            progressTask = scheduler.scheduleAtFixedRate(progressRunnable,0, 1, TimeUnit.SECONDS);
        }
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            sendProgress();
        }
    };

    private void sendProgress() {
        if (null != handler && !stopped){
            handler.sendMessage(handler.obtainMessage(MESSAGE_PROGRESS,""));
        }
    }

    public void stop(){
        stopped = true;
        scheduler.shutdownNow();
        if (handler != null) {
            // Once the handler is nulled, a task run already in progress sends nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
