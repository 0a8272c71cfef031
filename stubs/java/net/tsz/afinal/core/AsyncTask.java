/*
 * Stand-in for afinal's AsyncTask, written for this project from its callers:
 * it hands on to android.os.AsyncTask.
 */
package net.tsz.afinal.core;

public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
