package com.brivezo.net.async;

import android.os.AsyncTask;

/**
 * 请求任务的基类，由{@link com.brivezo.net.core.AsyncTaskManager}启动。
 * P is bounded by Void: the tasks are started without parameters through RequestTask&lt;?,?&gt;, and the
 * bound makes that call pass a Void[] to doInBackground(Void...), not an Object[].
 */
public abstract class RequestTask<P extends Void, R> extends AsyncTask<P, Void, R> {
}
