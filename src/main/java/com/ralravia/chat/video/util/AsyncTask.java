package com.ralravia.chat.video.util;

/**
 * 异步任务：即系统的AsyncTask
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
