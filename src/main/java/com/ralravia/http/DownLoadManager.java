/*
 * Downloads files over HTTP into local storage. Each static method URL-encodes only the last path
 * segment of the address, opens an HttpURLConnection and copies the response body into a file in 8
 * KB chunks. The first method writes to a fixed file on external storage, reports progress through
 * a ProgressDialog and lets errors propagate. The other two write into a caller-chosen directory,
 * return false on any exception and delete the file they were writing.
 */
package com.ralravia.http;

import android.app.ProgressDialog;
import android.os.Environment;

import com.ralravia.utils.MyLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownLoadManager
{
    /**
     * Returns null without any network access when external storage is not mounted. On an I/O
     * error the exception propagates and the dialog is left open, because dismiss only runs after
     * a complete copy.
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception
    {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            MyLog.v("update", "getfile");
            // Only the text after the last slash is encoded, so the scheme, host and directory
            // slashes stay intact; for example ".../files/my app.apk" becomes
            // ".../files/my+app.apk", since URLEncoder encodes a space as a plus sign.
            String codeStr = URLEncoder.encode(path.substring(path.lastIndexOf("/") + 1), "utf-8");
            String surl=path.substring(0,path.lastIndexOf("/")+1)+codeStr;
            URL url = new URL(surl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            float f = 1024 * 1024;
            // The total size in megabytes, used only for the label. When the server sends no
            // length, getContentLength gives -1, and both the dialog maximum and this value
            // reflect that.
            float all = 1.0F * conn.getContentLength() / f;
            // 获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            // The target name is the same on every call, so each download overwrites the previous
            // one in the storage root.
            File file = new File(Environment.getExternalStorageDirectory(), "WMParents.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[8192];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1)
            {
                fos.write(buffer, 0, len);
                total += len;
                // Progress is counted in bytes to match the maximum set from the content length.
                // The label shows, for example, 3145728 bytes as 3.0M.
                pd.setProgress(total);
                float t = 1.0F * total / f;
                pd.setProgressNumberFormat(String.format("%.1fM/%.1fM", t, all));
            }
            fos.close();
            bis.close();
            is.close();
            pd.dismiss();
            return file;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns true without downloading when the file already exists. An existing file is neither
     * validated nor refreshed.
     */
    public static boolean getImageFromServer(String resurl, String dirpath, String fileName)
    {	
    	File file=null;
    	try
    	{
                File dir = new File(dirpath);
                if (!dir.exists())
                {
                    dir.mkdirs();
                }
                file = new File(dir, fileName);
                if (!file.exists())
                {
                    String codeStr = URLEncoder.encode(resurl.substring(resurl.lastIndexOf("/") + 1), "utf-8");
                    String surl=resurl.substring(0,resurl.lastIndexOf("/")+1)+codeStr;
                    URL url = new URL(surl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(15000);
                    InputStream is = conn.getInputStream();

                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = bis.read(buffer)) != -1)
                    {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    bis.close();
                    is.close();
                }
                return true;
           
        }
        catch (Exception e)
        {       if(file!=null){
        	        file.delete();
        	}
            e.printStackTrace();
           
            return false;
        }

     
    }
    
    /**
     * Unlike the image method, this has no existence check, so it always downloads and truncates
     * any file already at that path.
     */
    public static boolean getDocFromServer(String resurl,String dirpath,String fileName){
    	  File file = null;
    	  try
          {
                  File dir = new File(dirpath);
                  if (!dir.exists())
                  {
                      dir.mkdirs();
                  }
                  file = new File(dirpath, fileName);
                 
                      String codeStr = URLEncoder.encode(resurl.substring(resurl.lastIndexOf("/") + 1), "utf-8");
                      String surl=resurl.substring(0,resurl.lastIndexOf("/")+1)+codeStr;
                      URL url = new URL(surl);
                      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                      conn.setConnectTimeout(15000);
                      InputStream is = conn.getInputStream();

                      FileOutputStream fos = new FileOutputStream(file);
                      BufferedInputStream bis = new BufferedInputStream(is);
                      int bufferSize = 8192;
                      byte[] buffer = new byte[bufferSize];
                     
                      int len;
                      while ((len = bis.read(buffer)) != -1)
                      {
                          fos.write(buffer, 0, len);
                      }
                      fos.close();
                      bis.close();
                      is.close();
                      return true;
              }
           catch (Exception e)
          {
              // Because there is no existence check, this also removes an older copy at the path
              // when the failure happens before or during the copy.
              if (file != null) {
                  file.delete();
              }
              e.printStackTrace();
              return false;
          }

    }
}
