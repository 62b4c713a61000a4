/*
 * Turns the raw HttpResult callbacks of HttpRequest into typed success, error and login-expired
 * callbacks on an IOnRespondWrapperListener. Each query or post method starts a GET or POST
 * through execGet or execPost, and its anonymous IOnRespondListener hands the result to a handle
 * method that branches on status. Status 0 means success, and the data string is parsed with
 * ParseUtil into the shape the caller asked for. Status -99 means the login has expired, and any
 * other status is reported as an error. Methods that need a JSON key check it first; when it is
 * missing they report the error at once, start no request and return null.
 */
package com.brivezo.net;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.saletv.R;
import com.brivezo.app.MovieApp;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequestWrapper
{
    /**
     * A null result shows nothing. An empty server message falls back to the generic network-error
     * string.
     */
    public static void toastResultError(HttpResult result)
    {
        if (result != null)
        {
            String toastMsg = result.getMessage();

            if (TextUtil.isEmpty(toastMsg))
            {
                toastMsg = TextUtil.getString(MovieApp.sInstance, R.string.status_network_error);
            }

            ToastUtil.showShort(MovieApp.sInstance, toastMsg);
        }
    }

    /**
     * Uses the same -99 status that the handle methods route to performLoginExpired.
     */
    public static boolean isLoginExpired(HttpResult result)
    {
        return result != null && result.getStatus() == -99;
    }

    /**
     * Checks only the status. On success the listener receives null as its data.
     */
    public static RequestTask<?, ?> query(HttpRequest request, final IOnRespondWrapperListener<Void> listener)
    {
        return request.execGet(new IOnRespondListener()
        {
            @Override
            public void updateResult(int token, HttpResult result)
            {
                RequestWrapper.handleVoidResult(result, listener);
            }
        });
    }

    /**
     * The value under jsonKey in the response data is converted to clazz and delivered as a single
     * object.
     */
    public static <T> RequestTask<?, ?> queryObject(HttpRequest request, final String jsonKey, final Class<T> clazz, final IOnRespondWrapperListener<T> listener)
    {
        RequestTask task = null;
        // A missing key calls onError synchronously, before this method returns, and the returned
        // task is null.
        if (TextUtils.isEmpty(jsonKey))
        {
            HttpResult result = HttpResultFactory.makeProcessResponseExceptionResult();
            performError(listener, result);
        }
        else
        {
            task = request.execGet(new IOnRespondListener()
            {
                @Override
                public void updateResult(int token, HttpResult result)
                {
                    RequestWrapper.handleObjectResult(result, jsonKey, clazz, listener);
                }
            });
        }

        return task;
    }

    /**
     * The value under arrayKey is parsed into a List of clazz.
     */
    public static <T> RequestTask<?, ?> queryArray(HttpRequest request, final String arrayKey, final Class<T> clazz, final IOnRespondWrapperListener<List<T>> listener)
    {
        RequestTask task = null;
        if (TextUtils.isEmpty(arrayKey))
        {
            HttpResult result = HttpResultFactory.makeProcessResponseExceptionResult();
            performError(listener, result);
        }
        else
        {
            task = request.execGet(new IOnRespondListener()
            {
                @Override
                public void updateResult(int token, HttpResult result)
                {
                    RequestWrapper.handleArrayResult(result, arrayKey, clazz, listener);
                }
            });
        }
        return task;
    }

    /**
     * Collects the named top-level fields of the response as strings. A null or empty key array
     * fails at once without starting a request.
     */
    public static RequestTask<?, ?> queryFields(HttpRequest request, final String[] fieldKeys, final IOnRespondWrapperListener<Map<String, String>> listener)
    {
        RequestTask task = null;
        if ((fieldKeys == null) || (fieldKeys.length == 0))
        {
            HttpResult result = HttpResultFactory.makeProcessResponseExceptionResult();
            performError(listener, result);
        }
        else
        {
            task = request.execGet(new IOnRespondListener()
            {
                @Override
                public void updateResult(int token, HttpResult result)
                {
                    RequestWrapper.handleFieldsResult(result, fieldKeys, listener);
                }
            });
        }

        return task;
    }

    /**
     * Delivers the whole parsed data object without picking out a key.
     */
    public static <T> RequestTask<?, ?> queryJsonObject(HttpRequest request, final IOnRespondWrapperListener<JSONObject> listener)
    {
        return request.execGet(new IOnRespondListener()
        {
            @Override
            public void updateResult(int token, HttpResult result)
            {
                RequestWrapper.handleJsonObjectResult(result, listener);
            }
        });
    }

    /**
     * Does the same as query but sends the request with execPost.
     */
    public static RequestTask<?, ?> post(HttpRequest request, final IOnRespondWrapperListener<Void> listener)
    {
        return request.execPost(new IOnRespondListener()
        {
            @Override
            public void updateResult(int token, HttpResult result)
            {
                RequestWrapper.handleVoidResult(result, listener);
            }
        });
    }

    /**
     * The POST counterpart of queryArray, and it shares handleArrayResult with it.
     */
    public static <T> RequestTask<?, ?> postArray(HttpRequest request, final String jsonKey, final Class<T> clazz, final IOnRespondWrapperListener<List<T>> listener)
    {
        RequestTask task = null;
        if (TextUtils.isEmpty(jsonKey))
        {
            HttpResult result = HttpResultFactory.makeProcessResponseExceptionResult();
            performError(listener, result);
        }
        else
        {
            task = request.execPost(new IOnRespondListener()
            {
                @Override
                public void updateResult(int token, HttpResult result)
                {
                    RequestWrapper.handleArrayResult(result, jsonKey, clazz, listener);
                }
            });
        }
        return task;
    }

    /**
     * A null listener turns the callback into a no-op.
     */
    static <T> void performSuccess(IOnRespondWrapperListener<T> listener, T data)
    {
        if (listener != null)
        {
            listener.onSuccess(data);
        }
    }

    /**
     * The result is read before the listener check, so it must be non-null. An empty message is
     * swapped for the network-error string so that onError always gets text.
     */
    static void performError(IOnRespondWrapperListener<?> listener, HttpResult result)
    {
        String error = result.getMessage();
        if (TextUtil.isEmpty(error))
        {
            error = TextUtil.getString(MovieApp.sInstance, R.string.status_network_error);
        }
        if (listener != null)
        {
            listener.onError(result.getStatus(), error);
        }
    }

    /**
     * The progress dialog is dismissed even when there is no listener. The listener receives a
     * new, empty Intent.
     */
    static void performLoginExpired(IOnRespondWrapperListener<?> listener)
    {
        Progress.dismissProgress();
        if (listener != null)
        {
            Intent intent = new Intent();
            listener.onLoginExpired(intent);
        }
    }

    static void handleVoidResult(HttpResult result, IOnRespondWrapperListener<Void> listener)
    {
        int status = result.getStatus();

        if (status == 0)
        {
            performSuccess(listener, null);
        }
        else if (status == -99)
        {
            performLoginExpired(listener);
        }
        else
        {
            performError(listener, result);
        }
    }

    static <T> void handleObjectResult(HttpResult result, String jsonKey, Class<T> clazz, IOnRespondWrapperListener<T> listener)
    {
        int status = result.getStatus();

        if (status == 0)
        {
            String data = result.getData();
            JSONObject jsonObj = ParseUtil.parseJSONObject(data);
            // The key lookup and the conversion share one try block. Any failure in them is
            // reported as a response-processing error, not with the server's own status.
            try
            {
                String jsonObjData = ParseUtil.parseString(jsonObj, jsonKey);
                T object = ParseUtil.parseObject(jsonObjData, clazz);
                performSuccess(listener, object);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                performError(listener, HttpResultFactory.makeProcessResponseExceptionResult());
            }

        }
        else if (status == -99)
        {
            performLoginExpired(listener);
        }
        else
        {
            performError(listener, result);
        }
    }

    static <T> void handleJsonObjectResult(HttpResult result, IOnRespondWrapperListener<JSONObject> listener)
    {
        int status = result.getStatus();

        if (status == 0)
        {
            String data = result.getData();
            JSONObject jsonObj = ParseUtil.parseJSONObject(data);
            listener.onSuccess(jsonObj);

        }
        else if (status == -99)
        {
            performLoginExpired(listener);
        }
        else
        {
            performError(listener, result);
        }
    }

    static <T> void handleArrayResult(HttpResult result, String arrayKey, Class<T> clazz, IOnRespondWrapperListener<List<T>> listener)
    {
        int status = result.getStatus();

        if (status == 0)
        {
            String data = result.getData();
            JSONObject jsonObj = ParseUtil.parseJSONObject(data);

            String arrayData = ParseUtil.parseString(jsonObj, arrayKey);
            List<T> list = ParseUtil.parseArray(arrayData, clazz);

            performSuccess(listener, list);
        }
        else if (status == -99)
        {
            performLoginExpired(listener);
        }
        else
        {
            performError(listener, result);
        }
    }

    static <T> void handleFieldsResult(HttpResult result, String[] fieldKeys, IOnRespondWrapperListener<Map<String, String>> listener)
    {
        int status = result.getStatus();

        if (status == 0)
        {
            // Values are collected in order of fieldKeys, and a repeated key keeps the last value
            // read.
            Map res = new HashMap();

            String data = result.getData();
            JSONObject jsonObj = ParseUtil.parseJSONObject(data);
            for (int i = 0; i < fieldKeys.length; i++)
            {
                String key = fieldKeys[i];
                // fastjson's getString returns null for an absent key and turns other values into
                // text. For keys {"id","name"} and data {"id":5}, the map becomes
                // {"id":"5","name":null}.
                String value = jsonObj.getString(fieldKeys[i]);
                res.put(key, value);
            }

            performSuccess(listener, res);
        }
        else if (status == -99)
        {
            performLoginExpired(listener);
        }
        else
        {
            performError(listener, result);
        }
    }
}
