/*
 * Keeps a registry of running HttpRequestTasks so that ApiClient can cancel one by the id submit
 * returned. submit adds each task to the list before starting it on AsyncTask.EXECUTOR, so the
 * task is already listed when it finishes. A finished task removes itself in onPostExecute, a
 * cancelled one in onCancelled.
 */
package com.tellero.callback;

import com.tellero.util.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tracks submitted tasks so they can be found and cancelled by id; submitting, finding and removing
 * lock the list.
 */
public class HttpTaskManager {
	/**
	 * Lookups scan this list in order and compare each task's taskId.
	 */
	private final static List tasks = new ArrayList(0);

	public static int submit(RequestPacket pkt, PacketListener listener,int calbackId) {
		HttpRequestTask task = new HttpRequestTask(listener,calbackId);
		synchronized (tasks) {
			tasks.add(task);
		}
		task.executeOnExecutor(AsyncTask.EXECUTOR,
				new RequestPacket[] {pkt});
		return task.getTaskId();
	}

	public static HttpRequestTask findTask(int taskId) {
		synchronized (tasks) {
			for (Iterator it = tasks.iterator(); it.hasNext();) {
				HttpRequestTask task = (HttpRequestTask) it.next();
				if (task.taskId == taskId) {
					return task;
				}
			}
		}
		return null;
	}

	protected static void removeTask(HttpRequestTask task) {
		synchronized (tasks) {
			// Removing a task that is not in the list does nothing.
			if (tasks.contains(task)) {
				tasks.remove(task);
			}
		}
	}

	protected static void removeTaskById(int taskId) {
		synchronized (tasks) {
			for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
				HttpRequestTask task = (HttpRequestTask) iterator.next();
				if (task.taskId == taskId) {
					iterator.remove();
					break;
				}
			}
		}
	}

	/**
	 * The task is removed before it is cancelled, so the later removal by id in onCancelled finds
	 * nothing. The result is false when no task has the id.
	 */
	public static boolean cancel(int taskId, boolean mayInterruptIfRunning) {
		HttpRequestTask task = findTask(taskId);
		if (task != null) {
			removeTask(task);
			return task.cancel(mayInterruptIfRunning);
		}
		return Boolean.valueOf(false);
	}

	@Override
	protected void finalize() throws Throwable {
		if (tasks.size() > 0) {
			tasks.clear();
		}
		super.finalize();
	}
}
