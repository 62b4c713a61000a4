/*
 * Static helpers for files, streams, installed apps, services, the soft keyboard and system
 * screens, with no shared state between calls. The file helpers build on one another: the
 * cache-dir and temp-image methods call copyFile, copyFileFromAssets delegates to saveFile, and
 * most stream work ends in close so streams are released even on failure. Almost every method
 * catches its own exceptions, prints the stack trace and reports failure through its return value
 * (false, null or an empty string) instead of throwing.
 */
package com.brivezo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 常用方法工具类
 * 
 */
public final class Utility {

    /**
     * 创建档案 若无父档案夹将自动创建
     * 
     * @param dir
     * @param file
     * @return
     */
    public static File createFile(String dir, String file) {
        // mkdirs result is ignored, so an existing folder is fine; if creating the folder or file
        // fails, the returned File may point at nothing on disk.
        File folder = new File(dir);
        folder.mkdirs();
        File f = new File(dir, file);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /** 连接字符串成为档案路径 */
    public static String joinFilePath(String path1, String path2) {
        // Example with '/': ("a/", "b") and ("a", "/b") join directly to "a/b" and "a/b", while
        // ("a", "b") gets a separator inserted, giving "a/b". An empty path1 never counts as
        // ending in a separator.
        boolean hasSeparator = path1.length() > 0 && path1.charAt(path1.length() - 1) == File.separatorChar;
        if (!hasSeparator) {
            hasSeparator = path2.length() > 0 && path2.charAt(0) == File.separatorChar;
        }
        return hasSeparator ? path1 + path2 : path1 + File.separatorChar + path2;
    }

    /** 根据原始档名计算出MD5档名 */
    public static String getFileNameFromUrl(String filePath) {
        if (filePath == null) {
            return "";
        }

        // Only the suffix is chosen from the input, by plain substring search, so "x/pic.JPG?s=1"
        // gets ".jpg.data", a path containing both ".jpg" and ".png" takes the jpg branch, and any
        // other type gets no suffix.
        String type = "";
        if (filePath.contains(".jpg") || filePath.contains(".JPG")) {
            type = ".jpg.data";
        } else if (filePath.contains(".png") || filePath.contains(".PNG")) {
            type = ".png.data";
        }

        // The whole input string, not just its last segment, is hashed, so the same URL always
        // maps to the same cache name.
        filePath = MD5.makeMd5(filePath);
        return filePath + type;
    }

    /**
     * 获取SD卡剩余容量(以MB为单位)
     * 
     * @return
     */
    public static int getFreeSpaceOnSdcard() {
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs statFs = new StatFs(sdcard);
        long blockSize = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        // Free bytes are available blocks times block size, then divided twice by 1024; e.g. 1000
        // blocks of 4096 bytes is 4,096,000 bytes, about 3.9 MB, which the cast truncates to 3.
        double availableSpare = (double) (blocks * blockSize) / 1024 / 1024;

        return (int) availableSpare;
    }

    /**
     * 获取SD卡路径
     * 
     * @return
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /** 获取快取档案所在目录 */
    public static String getFilePath(String dir, String folder) {
        // Creates dir and then dir/folder as needed and returns the absolute path of the inner
        // folder whether or not creation succeeded.
        File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File fileFolder = new File(dir, folder);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        return fileFolder.getAbsolutePath();
    }

    /**
     * 
     * 读入Stream
     * 
     * @param inputStream
     * @param enc
     * @return
     */
    public static String readStream(InputStream inputStream, String enc) {
        // Stays "" if reading or decoding fails, including an unknown encoding name, so callers
        // cannot tell a failure from an empty stream.
        String result = "";
        ByteArrayOutputStream outPutbuffer = null;
        try {
            outPutbuffer = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(buf)) != -1) {
                outPutbuffer.write(buf, 0, count);
            }
            byte[] datas = outPutbuffer.toByteArray();
            result = new String(datas, enc);
        } catch (Exception ioFail) {
            ioFail.printStackTrace();
        } finally {
            // Both streams are closed here on every path, so the caller's inputStream is consumed
            // and unusable afterwards.
            close(outPutbuffer);
            close(inputStream);
        }
        return result;
    }

    /** 复制檔案 */
    public static boolean copyFile(String fromFileUrl, String toFileUrl) {
        // Empty or null paths give false without touching the disk.
        if (TextUtils.isEmpty(fromFileUrl) || TextUtils.isEmpty(toFileUrl)) {
            return false;
        }

        File src = new File(fromFileUrl);
        File newFile = new File(toFileUrl);
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(src));
            // FileOutputStream truncates an existing destination, so the target is overwritten
            // rather than appended to.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(newFile));
            byte[] b = new byte[1024];
            int len = -1;
            while ((len = bufferedInputStream.read(b)) != -1) {
                bufferedOutputStream.write(b, 0, len);
            }
            // Flush before reporting success so buffered bytes reach the file; the finally block
            // closes both streams afterwards.
            bufferedOutputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(bufferedInputStream);
            close(bufferedOutputStream);
        }
    }

    /**
     * The stream is always closed. fileName is returned even when inStream is null; null is
     * returned when writing fails.
     */
    public static String saveFile(String fileName, InputStream inStream) {
        if (inStream != null) {
            FileOutputStream fos = null;
            try {
                // An existing file at fileName is truncated before the new bytes are written.
                fos = new FileOutputStream(fileName);

                byte[] buf = new byte[1024];
                int len = -1;
                while ((len = inStream.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                close(fos);
                close(inStream);
            }
        }
        return fileName;
    }

    /**
     * 建立暫存图(固定檔名)
     * 
     * @return 返回固定暫存图档名
     */
    public static String createTempImage(Context context, String filePath) {
        // Every call targets the same cache file name, so a second call replaces the image the
        // first one produced.
        return copyFile2CacheDir(context, filePath, "brivezoTemp.jpg");
    }

    /**
     * Returns the absolute path of the copy in the app cache directory, or null if the copy fails.
     * Deleting first means no bytes from a previous file with the same name remain.
     */
    public static String copyFile2CacheDir(Context context, String filePath, String name) {
        String tempPhoto = null;
        File image = new File(context.getCacheDir(), name);
        try {
            if (image.exists()) {
                image.delete();
            }
            image.createNewFile();
            tempPhoto = image.getAbsolutePath();
            boolean success = copyFile(filePath, tempPhoto);
            if (!success) {
                tempPhoto = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            tempPhoto = null;
        }
        return tempPhoto;
    }

    /**
     * 建立暫存图(固定檔名)
     * 
     * @return 返回固定暫存图档名
     */
    public static String createTempImage(Context context, Bitmap bm) {
        return convertBitmap2CacheDir(context, bm, "brivezoTemp.jpg");
    }

    /**
     * Unlike copyFile2CacheDir, an existing file is not deleted first; the write itself is left to
     * BitmapUtil.convertBitmap2PNGFile, and its false result turns the return value into null.
     */
    public static String convertBitmap2CacheDir(Context context, Bitmap bm, String fileName) {
        String tempPhoto = null;
        File image = new File(context.getCacheDir(), fileName);
        try {
            image.createNewFile();
            tempPhoto = image.getAbsolutePath();
            boolean success = BitmapUtil.convertBitmap2PNGFile(bm, tempPhoto);
            if (!success) {
                tempPhoto = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tempPhoto = null;
        }
        return tempPhoto;
    }

    /**
     * 由Assets資源夾還原檔案至應用私有檔案
     * 
     * @param fromAssets
     * @param toFile
     */
    public static boolean retrieveFileFromAssets(Context context, String fromAssets, String toFile) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getAssets().open(fromAssets);
            // openFileOutput writes into the app's private files directory and takes a plain file
            // name; a name containing a path separator throws, which the catch turns into false.
            fileOutputStream = context.openFileOutput(toFile, Context.MODE_PRIVATE);

            byte[] data = new byte[1024];
            int bytesRead = 0;
            // Copies until read returns -1 (or 0), in 1024-byte chunks.
            while ((bytesRead = inputStream.read(data)) > 0) {
                fileOutputStream.write(data, 0, bytesRead);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(fileOutputStream);
            close(inputStream);
        }
    }

    /**
     * 由assets资料夹复制档案到指定路径
     * 
     * @param fromAssets
     * @param toPath
     */
    public static String copyFileFromAssets(Context context, String fromAssets, String toPath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getAssets().open(fromAssets);
            // saveFile closes the input stream and returns toPath, or null when writing fails, as
            // when the asset cannot be opened.
            return saveFile(toPath, inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(fileOutputStream);
            close(inputStream);
        }
    }

    /**
     * 
     * Close关闭可关闭物件
     * 
     */
    public static boolean close(Closeable resource) {
        // True only when a non-null resource closed without error; null or a failing close gives
        // false.
        if (resource != null) {
            try {
                resource.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断制定包名的App是否存在手机，可用来判断是否安装了指定App
     * 
     * @param packageName
     * @return
     */
    public static boolean isAppExist(Context context, String packageName) {
        boolean bRet = false;
        // An empty or null name is never found. Otherwise every installed package is scanned and
        // names are compared ignoring case.
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageMgr = context.getPackageManager();
            List<PackageInfo> lstPackageInfo = packageMgr.getInstalledPackages(0);
            for (int i = 0; i < lstPackageInfo.size(); i++) {
                PackageInfo pInfo = lstPackageInfo.get(i);
                if (packageName.equalsIgnoreCase(pInfo.packageName)) {
                    bRet = true;
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * 安装应用
     * 
     * @param context
     * @param realPath
     *            apk路径
     */
    public static void installApk(Context context, String realPath) {
        // Does nothing for an empty path; the intent carries FLAG_ACTIVITY_NEW_TASK so a
        // non-Activity context can start it.
        if (!TextUtil.isEmpty(realPath)) {
            Intent installIntent = getInstallIntent(realPath);
            context.startActivity(installIntent);
        }
    }

    public static Intent getInstallIntent(String realPath) {
        Intent intent;
        if (TextUtil.isEmpty(realPath)) {
            intent = null;
        } else {
            // Mode 644 lets other processes, such as the package installer, read the APK. The
            // chmod process is started but not waited for, so the intent is built before it may
            // have finished.
            chmod("644", realPath);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + realPath), "application/vnd.android.package-archive");
        }
        return intent;
    }

    /**
     * 设定档案权限
     * 
     * @param permission
     * @param path
     */
    public static void chmod(String permission, String path) {
        try {
            // Arguments are passed as an array, so the path is not split on spaces by a shell; a
            // failing command is not detected, only exceptions from exec are printed.
            String[] command = { "chmod", permission, path };
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Checks only the top activity of the most recent task; an empty task list or any
            // other exception falls through to false.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String curPackageName = cn.getPackageName();
            if (!TextUtils.isEmpty(curPackageName) && curPackageName.equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取服务是否已经启动
     * 
     * @return
     */
    public static boolean isServiceStarted(Context ctx, Class<? extends Service> clazz) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 50 running services are inspected, and a match is by fully qualified
        // class name, regardless of which package runs it.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(50);

        boolean isStarted = false;
        String clazzName = clazz.getName();
        for (int i = 0; i < CollectionUtil.size(serviceList); i++) {
            if (clazzName.equals(serviceList.get(i).service.getClassName())) {
                isStarted = true;
                break;
            }
        }

        return isStarted;
    }

    /**
     * 判断下载的档案是不是apk
     * 
     * @param origin
     * @return
     */
    public static boolean isApkFile(Context context, String origin) {
        boolean result = false;
        try {
            // getPackageArchiveInfo returns null when the file cannot be parsed as a package,
            // which makes the result false.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(origin,
                    PackageManager.GET_ACTIVITIES);
            result = (null != info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void showSoftInputWindow(final Context context, final View v) {
        // The keyboard request runs once after 600 ms on the Timer's background thread, and
        // cancelling the timer inside the task ends that thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, 0);
                timer.cancel();
            }
        }, 600);
    }

    public static void hideSoftInputWindow(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a focused view there is no window token, so nothing is hidden.
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSoftInputWindow(Activity activity, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A view not attached to a window has a null token and is skipped.
            if (imm.isActive() && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startSystemSettings(Context context) {
        try {
            Intent intent;
            // Above API 10 the generic settings action is used; older devices get an explicit
            // component for the settings app. A failure to start either is only printed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            } else {
                intent = new Intent();
                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings");
                intent.setComponent(comp);
                intent.setAction("android.intent.action.VIEW");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
