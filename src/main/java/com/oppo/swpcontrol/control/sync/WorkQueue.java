/*
 * Runs submitted tasks on nThreads daemon threads that share one LinkedList guarded by its own
 * monitor. execute appends to the tail and wakes one waiting worker, and each worker takes from
 * the head. Tasks are therefore taken in submission order, but with several threads they may
 * finish out of order.
 */
package com.oppo.swpcontrol.control.sync;

import java.util.LinkedList;

/**
 * A fixed set of worker threads that run queued tasks in the order they were given.
 */
public class WorkQueue {
	private final LinkedList<Runnable> queue = new LinkedList<Runnable>();

	public WorkQueue(int nThreads) {
		for (int i = 0; i < nThreads; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						Runnable r;
						synchronized (queue) {
							while (queue.isEmpty()) {
								try {
									queue.wait();
								} catch (InterruptedException ignored) {
									return;
								}
							}
							r = queue.removeFirst();
						}
						try {
							r.run();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
			}, "WorkQueue-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	public void execute(Runnable r) {
		synchronized (queue) {
			queue.addLast(r);
			queue.notify();
		}
	}
}
