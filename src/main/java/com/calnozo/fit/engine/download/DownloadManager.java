package com.calnozo.fit.engine.download;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.entity.holder.TextPair;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;

public class DownloadManager {

    private static class DownloadHolder {
        private static final DownloadManager instance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return DownloadHolder.instance;
    }

    private DownloadManager() {
        FileDownloader.setup(SportApp.getAppContext());

        FileDownloader.enableAvoidDropFrame();
    }

    private FileDownloadListener listener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            TextPair pair = new TextPair();
            pair.setFirst(task.getUrl());
            pair.setSecond(task.getPath());

            EventBus.getDefault().post(pair);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };

    public void downloadFile(String url, String path) {
        FileDownloader.getImpl().create(url)
            .setPath(path)
            .setListener(listener)
            .start();
    }
}
