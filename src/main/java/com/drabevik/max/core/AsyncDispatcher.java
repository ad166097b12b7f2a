/*
 * Sends check items to a worker thread through a Handler. startWorker() starts the CheckerConfig
 * worker and builds a Handler on its looper, with the worker as the message callback. It then
 * sends an initial message with what 5. After that, post() sends each item as a message with what
 * 1 and the item as obj. Items posted before startWorker() are dropped.
 */
package com.drabevik.max.core;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncDispatcher<T extends CheckItem> {
    public CheckerConfig<T> worker;
    public Handler handler;
    public AtomicBoolean started;

    public AsyncDispatcher(CheckerFetcher<T> checkerFetcher, ResultConverter<T> resultConverter, CheckerConfig.CheckerFactory factory,
                    CheckerConfig.CheckerCallback callback) {
        worker = new CheckerConfig<>(checkerFetcher, resultConverter, factory, callback);
        started = new AtomicBoolean(false);
    }

    public void post(@NonNull T msg) {
        if (!started.get()) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Synchronized so that two threads cannot start the worker twice. It also returns early when
     * the worker already has a looper. started is set only after handler is assigned, so any
     * post() that reads true also finds a handler.
     */
    public void startWorker() {
        synchronized (this) {
            if (started != null && started.get()) {
                return;
            }

            if (worker.getLooper() != null) {
                return;
            }

            if (started != null && !started.get()) {
                worker.start();
                handler = new Handler(worker.getLooper(), worker);

                Message message = handler.obtainMessage();
                message.what = 5;
                handler.sendMessage(message);

                started.set(true);
            }
        }
    }
}
