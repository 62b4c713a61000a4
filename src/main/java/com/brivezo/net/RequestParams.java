/*
 * Collects request parameters in two concurrent maps: one holds plain string values and the other
 * holds stream-backed file parts. It also keeps an encoding and an action key that getUrlKey reads
 * back. Callers chain the add overloads, then turn the collection into a request: getGetEntity
 * builds a form-encoded entity from the strings alone, getPostEntity builds a multipart entity
 * from both maps, and encodeUrlParams renders the strings as a query string. Both maps are
 * ConcurrentHashMaps, so they reject null keys and values themselves, and their iteration order is
 * unspecified, so every rendering may list pairs in any order.
 */
package com.brivezo.net;

import android.util.Log;

import com.brivezo.util.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams
{
    private static final String TAG = "net.RequestParams";
    private static String DEFAULT_ENCODING = "UTF-8";

    public RequestParams()
    {
        init();
    }

    public RequestParams(String key)
    {
        init();
        this.urlKey = key;
    }

    public RequestParams(Map<String, String> source)
    {
        init();

        // Entries with a null key or value are dropped by add rather than stored.
        for (Map.Entry<String, String> entry : source.entrySet())
        {
            add(entry.getKey(), entry.getValue());
        }
    }

    public RequestParams(String key, String value)
    {
        init();
        add(key, value);
    }

    public RequestParams(RequestParams params)
    {
        init();
        addAll(params);
    }

    /**
     * Every constructor calls this first, so the maps exist before any add runs.
     */
    private void init()
    {
        urlParams = new ConcurrentHashMap<String, String>();
        fileParams = new ConcurrentHashMap<String, FileWrapper>();
        encoding = DEFAULT_ENCODING;
    }

    /**
     * Writes the same urlKey field that the single-string constructor sets.
     */
    public RequestParams setAction(String action)
    {
        this.urlKey = action;

        return this;
    }

    public RequestParams setEncoding(String encoding)
    {
        this.encoding = encoding;

        return this;
    }

    public String getUrlKey()
    {
        return urlKey;
    }

    public RequestParams add(String key, String value)
    {
        // A ConcurrentHashMap throws on null keys or values, so nulls are skipped here and the
        // call still returns this for chaining. A repeated key overwrites the earlier value.
        if (key != null && value != null)
        {
            urlParams.put(key, value);
        }

        return this;
    }

    /**
     * Primitive values are stored as their decimal or literal text, so add("page", 2) stores "2"
     * and add("ok", true) stores "true".
     */
    public RequestParams add(String key, int value)
    {
        return add(key, String.valueOf(value));
    }

    public RequestParams add(String key, long value) {
        return add(key, String.valueOf(value));
    }

    public RequestParams add(String key, double value) {
        return add(key, String.valueOf(value));
    }

    public RequestParams add(String key, boolean value) {
        return add(key, String.valueOf(value));
    }

    public RequestParams add(String key, File file)
            throws FileNotFoundException
    {
        // The file is opened at once, which is why FileNotFoundException can surface here. Nothing
        // in this class closes the stream. The file's name becomes the part's file name.
        return add(key, new FileInputStream(file), file.getName());
    }

    public RequestParams add(String key, InputStream stream) {
        return add(key, stream, null);
    }

    public RequestParams add(String key, InputStream stream, String fileName) {
        return add(key, stream, fileName, null);
    }

    public RequestParams add(String key, InputStream stream, String fileName, String contentType)
    {
        // A null contentType is kept in the wrapper, and getPostEntity then uses the addPart
        // overload that takes no content type.
        if ((key != null) && (stream != null)) {
            fileParams.put(key, new FileWrapper(stream, fileName, contentType));
        }
        return this;
    }

    /**
     * String pairs are copied by value. File wrappers are shared rather than copied, so both
     * instances end up holding the same stream object. Keys already present here are overwritten.
     */
    public RequestParams addAll(RequestParams params) {

        for (Map.Entry<String, String> entry : params.urlParams.entrySet())
        {
            add(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, RequestParams.FileWrapper> entry : params.fileParams.entrySet())
        {
            add(entry.getKey(), entry.getValue());
        }
        return this;
    }

    private RequestParams add(String key, FileWrapper value)
    {
        if (key != null && value != null)
        {
            fileParams.put(key, value);
        }

        return this;
    }

    /**
     * Removes the key from both maps, because one key may sit in each.
     */
    public RequestParams remove(String key) {
        urlParams.remove(key);
        fileParams.remove(key);
        return this;
    }

    public RequestParams removeFile(String key) {
        fileParams.remove(key);
        return this;
    }

    /**
     * A key held in both maps counts twice: add("a", "1") followed by add("a", stream) gives 2.
     */
    public int size() {
        return urlParams.size() + fileParams.size();
    }

    public int fileSize() {
        return fileParams.size();
    }

    public boolean isFileParam(String key)
    {
        return fileParams.containsKey(key);
    }

    public void clear()
    {
        this.urlParams.clear();
        this.fileParams.clear();
    }

    public String getUrlParams(String key)
    {
        // The null check matters because ConcurrentHashMap.get(null) throws. A key that is absent
        // yields null, not "".
        return key == null ? "" : this.urlParams.get(key);
    }

    public FileWrapper getFileParams(String key) {
        // A null key gets an empty wrapper, while an absent key yields null.
        return key == null ? new FileWrapper(null, null, null) : this.fileParams.get(key);
    }

    /**
     * Meant for display. Values are not escaped, and file parts show the marker FILE, e.g.
     * "name=tom&avatar=FILE".
     */
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet())
        {
            if (result.length() > 0)
            {
                result.append("&");
            }

            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }

        for (Map.Entry<String,FileWrapper> entry : fileParams.entrySet())
        {
            if (result.length() > 0)
            {
                result.append("&");
            }

            result.append(entry.getKey());
            result.append("=");
            result.append("FILE");
        }

        return result.toString();
    }

    /**
     * Lists only the string-parameter keys. File keys are left out.
     */
    public List<String> getKeyList()
    {
        List<String> keys = new ArrayList<String>();

        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            keys.add(entry.getKey());
        }

        return keys;
    }

    public HttpEntity getGetEntity()
    {
        HttpEntity entity = null;

        try
        {
            // Only string parameters go into the form entity, and file parts are ignored. If the
            // encoding name is unsupported, the exception is logged and null is returned.
            entity = new UrlEncodedFormEntity(getParamsList(), encoding);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "generate HttpEntity catch exception.", e);
        }

        return entity;
    }

    public HttpEntity getPostEntity()
    {
        SimpleMultipartEntity mulEntity = new SimpleMultipartEntity();
        // Counts every file entry, including those skipped for a null stream, so that it lines up
        // with lastIndex.
        int currentIndex = 0;

        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            mulEntity.addPart(entry.getKey(), entry.getValue());
        }

        if (!fileParams.isEmpty())
        {
            // Only the entry reached last in iteration is passed isLast = true.
            int lastIndex = fileParams.entrySet().size() - 1;
            for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet())
            {
                FileWrapper file = entry.getValue();
                if (file.inputStream != null)
                {
                    boolean isLast = currentIndex == lastIndex;
                    if (file.contentType != null) {
                        mulEntity.addPart(entry.getKey(), file.getFileName(), file.inputStream, file.contentType, isLast);
                    } else {
                        mulEntity.addPart(entry.getKey(), file.getFileName(), file.inputStream, isLast);
                    }
                }

                currentIndex++;
            }
            return mulEntity;
        }
        return mulEntity;
    }

    protected List<BasicNameValuePair> getParamsList()
    {
        List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();

        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        return lparams;
    }

    /**
     * Each key and value goes through TextUtil.encodeUTF8 whatever the encoding field holds. The
     * pairs are joined with "&", and index only decides whether a separator comes before a pair.
     */
    public String encodeUrlParams()
    {
        StringBuilder sb = new StringBuilder();

        int index = 0;
        for (Map.Entry<String, String> entry : this.urlParams.entrySet())
        {
            if (index != 0) {
                sb.append("&");
            }
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(TextUtil.encodeUTF8(key));
            sb.append("=");
            sb.append(TextUtil.encodeUTF8(value));

            index++;
        }

        return sb.toString();
    }

    protected ConcurrentHashMap<String, String> urlParams;
    protected ConcurrentHashMap<String, FileWrapper> fileParams;
    protected String encoding;
    protected String urlKey;

    /**
     * Pairs a stream with an optional file name and content type for one multipart file part.
     */
    protected static class FileWrapper
    {
        public InputStream inputStream;
        public String fileName;
        public String contentType;

        public FileWrapper(InputStream inputStream, String fileName, String contentType)
        {
            this.inputStream = inputStream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        public String getFileName()
        {
            // When no name was given, the part is sent with the name "nofilename".
            return this.fileName != null ? this.fileName : "nofilename";
        }
    }
}
