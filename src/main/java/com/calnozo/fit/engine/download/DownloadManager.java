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
        FileDownloader.a(SportApp.getAppContext());

        FileDownloader.b();
    }

    private FileDownloadListener listener = new FileDownloadListener() {
        @Override
        protected void a(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void b(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void a(BaseDownloadTask task) {
            TextPair game = new TextPair();
            game.setFirst(task.e());
            game.setSecond(task.h());

            EventBus.a().d(game);
        }

        @Override
        protected void c(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void a(BaseDownloadTask task, Throwable e) {

        }

        @Override
        protected void b(BaseDownloadTask task) {

        }
    };

    public void downloadFile(String url, String path) {
        FileDownloader.a().a(url)
            .a(path)
            .a(listener)
            .c();
    }
}
