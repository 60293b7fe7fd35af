package com.cylatro.ghcpatientadr;

import android.content.Context;

import com.cylatro.ghcpatientadr.bean.UserInfo;

/**
 * Definition for the message thread scheduler
 * Currently the interval of a query is 5000 ms
 * The Application should init the Message Thread at start and stop the message thread on quit
 *
 */
public class MessageTimer {

    /**
     * Read by MsgThread's loop and cleared by stopMsgTimer or by the reLogin handling in
     * ChatMessageCallback.
     */
    boolean running;

    private MsgThread msgThread;

    private static MessageTimer instance;

    private UserInfo userInfo;

    Context context;

    private boolean started = false;

    private MessageTimer() {
    }

    public static MessageTimer getSingleMsgTimer() {
        if (instance == null) {
            instance = new MessageTimer();
            return instance;
        }
        return instance;
    }

    /**
     * Must run before startMsgThread, which throws if no thread has been created.
     */
    public void initMsgTimer(Context context) {
        this.context = context;
        msgThread = new MsgThread();

    }

    public void stopMsgTimer() {
        // The loop only notices this after its current sleep, up to 5000 ms later.
        running = false;
    }

    public void startMsgThread(boolean start) throws RuntimeException {
        started = start;
        if (start) {
            if (msgThread == null) {
                throw new RuntimeException("Please invoke initMsgTimer first!");
            }
            // A Thread can be started only once, so a second start with the same thread throws
            // IllegalThreadStateException.
            msgThread.start();

        }
    }

    private boolean isLoggedIn() {
        return userInfo != null && userInfo.getToken() != null && userInfo.getConsumerId() != null;
    }

    /**
     * Thread that sends requests to the server retrieving new messages
     */
    class MsgThread extends Thread {

        final MessageTimer messageTimer = MessageTimer.this;

        private MsgThread() {
        }

        @Override
        public void run() {
            super.run();
            running = true;
            while (running) {
                // Reread on every pass, so login and logout take effect within one interval.
                userInfo = PatientApplication.getCurrentUser();

                if (isLoggedIn()) {
                    ChatApi.reciveMessage(userInfo.getConsumerId(), userInfo.getToken(), new ChatMessageCallback(MsgThread.this));
                }

                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                    // An interrupt only shortens the current sleep; the loop keeps running while
                    // running is true.
                    e.printStackTrace();
                }

            }
        }
    }
}
