/*
 * Downloads sound files over HTTP into a directory under the app's files dir, and names each file
 * by the MD5 of its URL plus ".xmwifi" so that a later request for the same URL is served from
 * disk. fetchSound checks that cache first, then uses a caller-supplied map keyed by URL to merge
 * concurrent requests: the first caller starts a background download and later callers only add
 * their callback. downloadFile writes to a ".downtemp" side file and renames it into place. Under
 * the map's lock it then notifies every queued callback and removes the entry. getPlayablePath
 * separately chooses a local file path for a track.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.opensdk.httputil.FreeFlowConnector;
import com.ximalaya.ting.android.opensdk.httputil.util.freeflow.FreeFlowServiceUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmCommonBusinessDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundFileCache
{
  /**
   * Runs on an AsyncTaskCompat worker, so the queued callbacks fire on that thread; paramString1
   * is both the URL and the map key, and paramString2 is the final file path.
   */
  private static void downloadFile(final Context paramContext, final Map<String, List<ResponseCallback<String>>> paramMap, final String paramString1, final String paramString2)
  {
    AsyncTaskCompat.execute(new Runnable()
    {
      public void run()
      {
        FileOutputStream localFileOutputStream = null;
        HttpURLConnection localHttpURLConnection = null;
        InputStream localInputStream = null;
        try
        {
          SoundFileCache.normalizeUrl(paramContext, paramString1);

          localHttpURLConnection = FreeFlowConnector.openConnection(paramString1, FreeFlowConnector.config, "GET", new FreeFlowServiceUtil.ISetHttpUrlConnectAttribute()
          {
            public void setHttpUrlConnectAttributes(HttpURLConnection paramAnonymousHttpURLConnection)
            {
              // The timeouts are 2 s to connect and 1 s per blocking read; a stall beyond either
              // throws, reaches the catch below and fails every waiter.
              paramAnonymousHttpURLConnection.setConnectTimeout(2000);
              paramAnonymousHttpURLConnection.setReadTimeout(1000);
            }
          });

          localHttpURLConnection.connect();
          int i = localHttpURLConnection.getResponseCode();
          // Any status other than 200, including redirects or 206, counts as a failure; waiters
          // get code 0 with the status in the message.
          if (i != 200)
          {
            if (paramString1 == null)
              return;
            // Locking the same map that fetchSound locks means no callback can be appended between
            // notifying the waiters and removing the entry.
            synchronized (paramMap)
            {
              List localList2 = (List)paramMap.get(paramString1);
              if ((localList2 != null) && (localList2.size() > 0))
              {
                Iterator localIterator2 = localList2.iterator();
                while (localIterator2.hasNext())
                  ((ResponseCallback)localIterator2.next()).onError(new ErrorResponse(0, "resCode == " + i));
              }
              // Dropping the key lets the next fetchSound for this URL start a fresh download.
              paramMap.remove(paramString1);
            }
            return;
          }
          localInputStream = localHttpURLConnection.getInputStream();
          byte[] arrayOfByte = new byte[8192];
          // Writing to a side file means the final path appears only once the body is complete,
          // and fetchSound treats that path's existence as a cache hit; false truncates leftovers
          // from an earlier attempt.
          File localFile = new File(paramString2 + ".downtemp");
          localFileOutputStream = new FileOutputStream(localFile, false);
          // read returns -1 at end of stream, which ends the loop; a zero-byte body leaves an
          // empty file.
          for (int j = localInputStream.read(arrayOfByte); j > 0; j = localInputStream.read(arrayOfByte))
            localFileOutputStream.write(arrayOfByte, 0, j);
          localFileOutputStream.flush();
          new File(paramString2 + ".downtemp").renameTo(new File(paramString2));
          if (paramString1 != null)
          {
            synchronized (paramMap)
            {
              List localList1 = (List)paramMap.get(paramString1);
              if ((localList1 != null) && (localList1.size() > 0))
              {
                Iterator localIterator1 = localList1.iterator();
                while (localIterator1.hasNext())
                  ((ResponseCallback)localIterator1.next()).onSuccess(paramString2);
              }
              paramMap.remove(paramString1);
            }
          }
        }
        catch (Exception localException)
        {
          // Connection, I/O and timeout failures all end here; each waiter gets code 0 and the
          // exception message.
          localException.printStackTrace();
          if (paramString1 != null)
          {
            synchronized (paramMap)
            {
              List localList3 = (List)paramMap.get(paramString1);
              if ((localList3 != null) && (localList3.size() > 0))
              {
                Iterator localIterator3 = localList3.iterator();
                while (localIterator3.hasNext())
                  ((ResponseCallback)localIterator3.next()).onError(new ErrorResponse(0, "错误了==" + localException.getMessage()));
              }
              paramMap.remove(paramString1);
            }
          }
        }
        finally
        {
          // Each close logs its own IOException, so the input stream and the connection are still
          // released after an earlier close fails.
          if (localFileOutputStream != null)
            try
            {
              localFileOutputStream.close();
            }
            catch (IOException localIOException)
            {
              localIOException.printStackTrace();
            }
          if (localInputStream != null)
            try
            {
              localInputStream.close();
            }
            catch (IOException localIOException2)
            {
              localIOException2.printStackTrace();
            }
          if (localHttpURLConnection != null)
            localHttpURLConnection.disconnect();
        }
      }
    });
  }

  /**
   * Only builds the path; resolveFile is what creates the directory.
   */
  public static String getDownloadDir(Context paramContext)
  {
    return paramContext.getFilesDir().getPath() + "/downloadtempfile";
  }

  public static String normalizeUrl(Context paramContext, String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      paramString.startsWith("http://");
    }

    return paramString;
  }

  /**
   * The same URL always maps to the same 32-hex-character name plus ".xmwifi"; URLs that differ
   * only in their query string get different files.
   */
  public static String getCachePath(Context paramContext, String paramString)
  {
    return resolveFile(paramContext, Md5Utils.md5Hex(paramString) + ".xmwifi");
  }

  /**
   * Creates the download directory on demand so that downloadFile can open its temp file there.
   */
  private static String resolveFile(Context paramContext, String paramString)
  {
    String str = getDownloadDir(paramContext);
    File localFile = new File(str);
    if (!localFile.exists())
      localFile.mkdirs();
    return str + File.separator + paramString;
  }

  /**
   * Returns at once when the directory is missing or holds five or fewer entries.
   */
  private static void cleanupTempFiles(Context paramContext)
  {
    File localFile = new File(getDownloadDir(paramContext));
    String[] arrayOfString;
    if (localFile.exists())
    {
      arrayOfString = localFile.list();
      if (arrayOfString.length <= 5)
        return;
    }
    else
    {
      return;
    }
    // The second listing keeps only names ending in ".downtemp"; deleteOnExit removes them only
    // when the VM exits normally, not now.
    arrayOfString = localFile.list(new FilenameFilter()
    {
      public boolean accept(File paramAnonymousFile, String paramAnonymousString)
      {
        boolean bool = paramAnonymousString.endsWith(".downtemp");
        if (!bool)
        {
          paramAnonymousFile.deleteOnExit();
        }
        return bool;
      }
    });
    if (arrayOfString.length > 5)
    {
      int i = arrayOfString.length;
      int j = 0;
      while (j < i)
      {
        String str = arrayOfString[j];
        new File(localFile, str).deleteOnExit();
        j++;
      }
    }
  }

  /**
   * The callback may run synchronously on the caller's thread (null URL or cache hit) or later on
   * the download thread; the same map must be passed on every call for requests to merge.
   */
  public static void fetchSound(Context paramContext, Map<String, List<ResponseCallback<String>>> paramMap, String paramString, ResponseCallback<String> paramResponseCallback)
  {
    if (paramString == null)
    {
      if (paramResponseCallback != null)
      {
        paramResponseCallback.onError(new ErrorResponse(-1, "soundUrl is null"));
      }
      return;
    }
    String str = getCachePath(paramContext, paramString);
    // Because downloadFile renames only after writing the whole body, a partial download is never
    // reported as a hit.
    if (new File(str).exists())
    {
      if (paramResponseCallback != null)
        paramResponseCallback.onSuccess(str);
      return;
    }
    synchronized (paramMap)
    {
      List localList = (List)paramMap.get(paramString);
      // A non-empty list means a download is already running, so two calls for one URL give one
      // download and both callbacks fire.
      if ((localList != null) && (localList.size() > 0))
      {
        localList.add(paramResponseCallback);
      }
      else
      {
        CopyOnWriteArrayList localCopyOnWriteArrayList = new CopyOnWriteArrayList();
        localCopyOnWriteArrayList.add(paramResponseCallback);
        paramMap.put(paramString, localCopyOnWriteArrayList);
        // Cleanup runs only when a new download starts, while the map lock is held.
        cleanupTempFiles(paramContext);
        downloadFile(paramContext, paramMap, paramString, str);
      }
    }
  }

  /**
   * Downloads to the caller-chosen path paramString2 with no cache check. Because the map is new
   * on each call, the lookup never finds a list and a download always starts.
   */
  public static void loadSoundFile(Context paramContext, String paramString1, String paramString2, ResponseCallback<String> paramResponseCallback)
  {
    Map localMap = new ConcurrentHashMap();
    if (paramString1 == null)
    {
      if (paramResponseCallback != null)
      {
        paramResponseCallback.onError(new ErrorResponse(-1, "soundUrl is null"));
      }
      return;
    }
    List localList = (List)localMap.get(paramString1);
    if ((localList != null) && (localList.size() > 0))
    {
      localList.add(paramResponseCallback);
    }
    else
    {
      CopyOnWriteArrayList localCopyOnWriteArrayList = new CopyOnWriteArrayList();
      localCopyOnWriteArrayList.add(paramResponseCallback);
      localMap.put(paramString1, localCopyOnWriteArrayList);
      cleanupTempFiles(paramContext);
      downloadFile(paramContext, localMap, paramString1, paramString2);
    }
  }

  /**
   * Returns "" when the track cannot be played, null when no existing file is found, and otherwise
   * the path. The track's own saved path comes first, then the dispatcher's getDownloadPlayPath
   * when a dispatcher is given; errors from the dispatcher are logged and count as no path.
   */
  public static String getPlayablePath(IXmCommonBusinessDispatcher paramIXmCommonBusinessDispatcher, Track paramTrack)
  {
    if (!paramTrack.canPlayTrack())
      return "";
    String str = paramTrack.getDownloadedSaveFilePath();
    if (TextUtils.isEmpty(str) && paramIXmCommonBusinessDispatcher != null)
    {
      try
      {
        str = paramIXmCommonBusinessDispatcher.getDownloadPlayPath(paramTrack);
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
    }
    if (!TextUtils.isEmpty(str))
    {
      try
      {
        File localFile = new File(str);
        if (localFile.exists())
        {
          // For a path containing ".xm", which includes the ".xmwifi" cache names, the method
          // returns null if isOldTrackDownload returns normally; if it throws, "" is logged and
          // returned.
          if (str.contains(".xm"))
          {
            try
            {
              paramIXmCommonBusinessDispatcher.isOldTrackDownload(paramTrack);
              return null;
            }
            catch (Throwable localThrowable)
            {
              str = "";
            }
          }
          Logger2.log("XmPlayerService:method=getTrackUrl:path=" + str);
          return str;
        }
      }
      catch (Exception localException1)
      {
        // Failures while checking the file are logged, and the method falls through to null.
        localException1.printStackTrace();
      }
    }
    return null;
  }
}
