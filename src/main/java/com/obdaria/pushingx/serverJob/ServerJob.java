/*
 * The constructor starts the worker thread at once. addData queues a request and wakes the worker
 * if it is waiting. run waits on this object's monitor while the queue is empty, then polls the
 * entry with the smallest priority value. shutdown sets STATE_DONE, makes the running request
 * ignore later state changes, wakes the worker so it can exit, and discards the queue.
 */
package com.obdaria.pushingx.serverJob;

import java.util.Comparator;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * the default job: runs queued data requests on its own thread, lowest priority value first
 */
public class ServerJob implements Runnable {
	public static final byte STATE_INIT = 0;
	public static final byte STATE_RUNNING = 1;
	public static final byte STATE_WITING = 2;
	public static final byte STATE_DONE = 3;

	public byte state = STATE_INIT;

	private Thread thread;

	private ServerData currentData;

	private Comparator<ServerData> comparator = new Comparator<ServerData>() {

		@Override
		public int compare(ServerData first, ServerData second) {
			// Subtraction is safe for the small priority constants. For example, H (5) against M
			// (6) gives -1, so the H request is polled first.
			return first.priority - second.priority;

		}

	};

	/** Added to from the main thread while the worker polls it, so a thread-safe queue. */
	private Queue<ServerData> datas = new PriorityBlockingQueue<ServerData>(20,
			comparator);

	public ServerJob() {
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * The queue add and notifyAll happen under the same monitor run holds while checking for an
	 * empty queue and waiting. A wakeup therefore cannot slip in between that check and wait.
	 */
	public synchronized void addData(ServerData data) {
		if (state != STATE_DONE) {
			datas.add(data);
			if (state != STATE_RUNNING) {
				synchronized (this) {
					state = STATE_RUNNING;
					this.notifyAll();
				}
			}
		}
	}

	@Override
	public void run() {
		state = STATE_RUNNING;
		while (true) {
			synchronized (this) {
				if (state == STATE_DONE)
					break;
				if (datas.isEmpty()) {
					try {
						state = STATE_WITING;
						// wait releases the monitor so addData can enter. When woken by shutdown,
						// the loop leaves at the null-queue check below.
						this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (datas == null)
					break;
				currentData = datas.poll();
			}
			// doCommand runs outside the lock, so addData and shutdown are not blocked during
			// network I/O.
			if (currentData != null)
				currentData.doCommand();
		}
	}

	/**
	 * Shutting down the current request turns its later setState calls into no-ops, so its
	 * observers hear nothing more.
	 */
	public synchronized void shutdown() {
		state = STATE_DONE;
		if (currentData != null)
			currentData.shutdown();
		synchronized (this) {
			this.notifyAll();
		}
		thread = null;
		datas.clear();
		datas = null;
	}

	/**
	 * @return whether no data is queued
	 */
	public boolean isEmpty() {
		return datas.isEmpty();
	}

}
