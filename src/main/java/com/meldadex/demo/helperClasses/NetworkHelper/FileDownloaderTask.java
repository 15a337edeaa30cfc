/*
 * Downloads one file over a URL connection into a private app directory on a background thread,
 * then reports success or failure to a callback. onPreExecute shows a progress dialog,
 * doInBackground calls downloadFromUrl with a fixed URL and file name, and onPostExecute closes
 * the dialog and hands the Boolean result to response. The constructor's context is used both to
 * build the dialogs and to find the private directory.
 */
package com.meldadex.demo.helperClasses.NetworkHelper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloaderTask extends AsyncTask {
    Context context;
    ProgressDialog bar;
    private ProgressDialog pDialog;
    /**
     * Set by the constructor and called once from onPostExecute with no null check, so it must be
     * non-null by the time the task finishes.
     */
    public AsyncResponse response = null;

    public interface AsyncResponse{
        void processFinish(Boolean output);
    }

    public FileDownloaderTask(Context mContext,AsyncResponse asyncResponse) {
        context = mContext;
        response = asyncResponse;
    }

    /**
     * Returns true once the whole response body has been copied into mydir/fileName; any
     * IOException, including a malformed URL, a network error or a file error, is logged and turns
     * into false. FileOutputStream truncates, so an existing file of the same name is overwritten.
     */
    public Boolean downloadFromUrl(String DownloadUrl,String fileName) {
        try {
            URL url = new URL(DownloadUrl);
            // getDir creates the directory if it is missing, so the exists check below only logs.
            File mydir =context.getDir("mydir", Context.MODE_PRIVATE); //Creating an internal dir;
            if (mydir.exists()) {
                Log.e("meldadex", "Folder exists");
            }

            File file = new File(mydir,fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.exists()) {
                Log.e("meldadex", "File exists too");
            }
            Log.e("meldadex",file.getAbsolutePath());
            Log.e("meldadex",mydir.toString());

            long startTime = System.currentTimeMillis();
            Log.d("meldadex", "download begining");
            Log.d("meldadex", "download url:" + url);
            Log.d("meldadex", "downloaded file name:" + fileName);
            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            // try-with-resources closes both streams even when a read or write throws, and closing
            // bis also closes is. The copy moves one byte per call, and the buffers keep that from
            // becoming one system call per byte.
            try (BufferedInputStream bis = new BufferedInputStream(is);
                 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                int inByte;
                while ((inByte = bis.read()) != -1) {
                    bos.write(inByte);
                }
                bos.flush();
            }
            // Integer division truncates the time, so a 1999 ms download logs as 1 sec.
            Log.d("meldadex", "download ready in" + ((System.currentTimeMillis() - startTime) / 1000) + " sec");
        } catch (IOException e) {
            Log.e("meldadex", "Error: " + e);
            return false;
        }
        return true;
    }

    protected void onProgressUpdate(String... progress) {
        // Needs pDialog to exist first through showDialog(0), and progress[0] must parse as an
        // integer within the dialog's 0 to 100 range.
        pDialog.setProgress(Integer.parseInt(progress[0]));
    }

    /**
     * Only id 0 builds a dialog, a horizontal determinate one with a maximum of 100 that is kept
     * in pDialog; every other id returns null.
     */
    protected Dialog showDialog(int id) {
        switch (id) {
            case 0:
                pDialog = new ProgressDialog(context);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        bar = new ProgressDialog(context);
        bar.setTitle("Downloading file ");
        bar.show();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on the worker thread; the Boolean result is passed as an Object to onPostExecute.
        return downloadFromUrl("http://commondatastorage.googleapis.com/io-2013/presentations/1206%20-%20TechTalk-May-16-2013.pdf","sampleDoc.pdf");
    }

    @Override
    protected void onPostExecute(Object result) {
        bar.dismiss();
        // The cast works because doInBackground always returns the Boolean from downloadFromUrl.
        response.processFinish((Boolean) result);
    }
}
