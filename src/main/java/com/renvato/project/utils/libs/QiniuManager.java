/*
 * Holds one Qiniu UploadManager for the whole app, built once with a fixed upload configuration
 * and reached through getInstance().
 */
package com.renvato.project.utils.libs;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class QiniuManager {

    private UploadManager uploadManager;

    private QiniuManager() {
        init();
    }

    void init() {
        // Files above 1 MiB (1048576 bytes) are uploaded in 512 KiB chunks, so a 3 MiB file is
        // sent as 6 chunks. No recorder is set for chunk records.
        Configuration config = new Configuration.Builder()

                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值

                .connectTimeout(10)            // 链接超时
                .useHttps(true)                // 是否使用https上传域名
                .responseTimeout(60)           // 服务器响应超时
                .recorder(null)           // recorder分片上传时，已上传片记录器
                .recorder(null, null)     // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                .zone(FixedZone.zone2)        // 设置区域
                .build();

        // 重用uploadManager。一般地，只需要创建一个uploadManager对象

        uploadManager = new UploadManager(config);
    }

    /**
     * 单例对象实现
     */
    public static QiniuManager getInstance() {
        return ManagerBuilder.builder;

    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    public static class ManagerBuilder {
        /**
         * The JVM creates this instance when the holder class is first used, normally through
         * getInstance, so it is built once without explicit locking.
         */
        private static QiniuManager builder = new QiniuManager();
    }
}
