/*
 * Runnable whose run does nothing; ExpertFragment posts it on the refresh layout after 100 ms.
 */
package com.cylatro.ghcpatientadr;

class EmptyRunnable implements Runnable {
    final ExpertFragment owner;

    EmptyRunnable(ExpertFragment expertFragment) {
        owner = expertFragment;
    }

    @Override
    public void run() {

    }
}
