/*
 * A small working replacement for the video cloud SDK (com.iqiyi.sdk.android.vcop), which no
 * registry serves. The cloud is a folder on this machine: the system property vcop.cloud.dir,
 * by default vcop-cloud under the temp folder. Signing in is a plain stand-in that grants a token
 * for a non-empty key and secret. An upload copies the file into the folder on a thread of its
 * own, paced in steps like a network upload, and keeps its metadata beside it.
 */
package com.iqiyi.sdk.android.vcop.api;

import android.os.Bundle;

import com.iqiyi.sdk.android.vcop.authorize.Authorize2AccessToken;
import com.iqiyi.sdk.android.vcop.unit.FetchVideoStatusResponseMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class VCOPClient {
    public static final String CLOUD_DIR_PROPERTY = "vcop.cloud.dir";
    public static final String UPLOADING = "A00001";
    public static final String NOT_FOUND = "Q00404";
    private static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;
    private static final long STEP_PAUSE_MS = 50;

    private final String key;
    private final String secret;
    private Authorize2AccessToken token;
    private final Map<String, AtomicBoolean> running = new ConcurrentHashMap<String, AtomicBoolean>();

    public VCOPClient(String key, String secret, Authorize2AccessToken token) {
        this.key = key;
        this.secret = secret;
        this.token = token;
    }

    public ReturnCode authorize() {
        if (key == null || key.isEmpty() || secret == null || secret.isEmpty()) {
            return new ReturnCode("A00101", "invalid key or secret");
        }
        token = new Authorize2AccessToken(UUID.randomUUID().toString(), System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        return new ReturnCode(ReturnCode.SUCCESS, "success");
    }

    public Authorize2AccessToken getToken() {
        return token;
    }

    /** Returns the new file's id at once; the copy reports to the listener as it goes. */
    public String upload(final String filePath, final Map<String, String> metadata, final UploadResultListener listener) {
        if (token == null) {
            listener.onError(new VCOPException("not authorised", null));
            return null;
        }
        final String fileId = UUID.randomUUID().toString().replace("-", "");
        final AtomicBoolean cancelled = new AtomicBoolean();
        running.put(fileId, cancelled);
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(fileId, filePath, metadata, listener, cancelled);
            }
        }, "vcop-upload-" + fileId).start();
        return fileId;
    }

    private void copy(String fileId, String filePath, Map<String, String> metadata, UploadResultListener listener,
                      AtomicBoolean cancelled) {
        File dir = cloudDir();
        File part = new File(dir, fileId + ".part");
        try {
            dir.mkdirs();
            File source = new File(String.valueOf(filePath));
            long total = source.length();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[(int) Math.min(Math.max(total / 10, 1), 1 << 20)];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (cancelled.get()) {
                        throw new IOException("upload cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    listener.onProgress(fileId, (int) (done * 100 / total));
                    Thread.sleep(STEP_PAUSE_MS);
                }
            }
            Properties properties = new Properties();
            properties.putAll(metadata);
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileId + ".properties")), "UTF-8")) {
                properties.store(writer, filePath);
            }
            if (!part.renameTo(new File(dir, fileId))) {
                throw new IOException("cannot store " + fileId);
            }
            running.remove(fileId);
            Bundle result = new Bundle();
            result.putString("code", ReturnCode.SUCCESS);
            listener.onFinish(fileId, result);
        } catch (IOException | InterruptedException e) {
            part.delete();
            running.remove(fileId);
            if (!cancelled.get()) {
                listener.onError(new VCOPException("upload of " + filePath + " failed", e));
            }
        }
    }

    public FetchVideoStatusResponseMsg getVideoStatus(String fileId) {
        if (fileId != null && running.containsKey(fileId)) {
            return new FetchVideoStatusResponseMsg(UPLOADING);
        }
        boolean stored = fileId != null && new File(cloudDir(), fileId).isFile();
        return new FetchVideoStatusResponseMsg(stored ? ReturnCode.SUCCESS : NOT_FOUND);
    }

    /** Stops a running upload; its partial file is removed. */
    public void cancelUpload(String fileId) {
        AtomicBoolean cancelled = running.get(fileId);
        if (cancelled != null) {
            cancelled.set(true);
        }
    }

    private static File cloudDir() {
        return new File(System.getProperty(CLOUD_DIR_PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "vcop-cloud").getPath()));
    }
}
