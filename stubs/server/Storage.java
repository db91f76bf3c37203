/*
 * Part of the backend stand-in (see BackendServer), which stands in for the app's backend: the storage part (rbu/...
 * chunked uploads with merge, object/upload/..., object downloads with Range). Files live under the data dir:
 * objects/<bucket>/<id> and rbu/<uploadId>/<block index>. The files the seed names by URL (think-tank "path", the
 * version's "fullFile") are made at start: a .pdf is a one-page PDF listing its file name 40 times, anything else
 * 8 KB of its URL repeated (no real video or package can be had; the app's install check refuses such a file).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.BackendServer.*;

final class Storage {
    private final BackendServer backend;
    private final Map<String, Upload> uploads = new HashMap<>();

    /** One chunked upload session. */
    private static final class Upload {
        String bucket, fileId, md5, status = "OPEN", message = "";
        int blocks;
        long opened;
        JSONObject meta;
    }

    Storage(BackendServer backend) {
        this.backend = backend;
    }

    /** "bucket/objectId" to its file, null when the key isn't one. */
    Path objectFile(String key) {
        String[] parts = key == null ? new String[0] : key.split("/");
        return parts.length == 2 && safe(parts[0]) && safe(parts[1]) ? backend.data.resolve("objects").resolve(parts[0]).resolve(parts[1]) : null;
    }

    /** Makes the files the seed names under node (see the top comment); key is the name node was found under. */
    void seedFiles(Object node, String key) throws IOException {
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                seedFiles(entry.getValue(), String.valueOf(entry.getKey()));
            }
        } else if (node instanceof List) {
            for (Object item : (List<?>) node) {
                seedFiles(item, key);
            }
        } else if (("path".equals(key) || "fullFile".equals(key)) && String.valueOf(node).startsWith(BASE + "/object/")) {
            String url = (String) node;
            Path file = objectFile(url.substring(BASE.length() + "/object/".length()));
            if (file != null) {
                Files.createDirectories(file.getParent());
                Files.write(file, url.endsWith(".pdf") ? pdf(file.getFileName().toString()) : url.repeat(8192 / url.length() + 1).getBytes(UTF_8));
            }
        }
    }

    private static byte[] pdf(String line) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 40 800 Td");
        for (int i = 0; i < 40; i++) {
            text.append(" (").append(line).append(") Tj 0 -18 Td");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(UTF_8);
    }

    Reply objectUpload(Req r, String bucket, String objectId) throws IOException {
        if (!backend.accounts.cmsTokenValid(r)) {
            return fail(401, "cms token timeout");
        }
        byte[] file = r.files.get("file");
        if (file == null) {
            return fail(1, "缺少文件");
        }
        Path target = objectFile(bucket + "/" + objectId);
        Files.createDirectories(target.getParent());
        Files.write(target, file);
        return ok(BASE + "/object/" + bucket + "/" + objectId);
    }

    Reply download(Req r, String bucket, String objectId) throws IOException {
        Path file = objectFile(bucket + "/" + objectId);
        if (!Files.isRegularFile(file)) {
            return notFound();
        }
        byte[] all = Files.readAllBytes(file);
        String range = r.header("Range");
        Reply reply = new Reply(200, "application/octet-stream", all);
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] bounds = range.substring(6).split("-", -1);
            int start = Integer.parseInt(bounds[0]);
            int end = bounds[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(bounds[1]));
            if (start >= all.length || start > end) {
                reply = new Reply(416, "application/octet-stream", new byte[0]);
                reply.headers.put("Content-Range", "bytes */" + all.length);
                return reply;
            }
            reply = new Reply(206, "application/octet-stream", Arrays.copyOfRange(all, start, end + 1));
            reply.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
        }
        reply.headers.put("Accept-Ranges", "bytes");
        return reply;
    }

    private Upload session(String bucket, String fileId, String uploadId) {
        Upload upload = uploads.get(uploadId);
        if (upload != null && upload.opened + 24 * HOUR <= now()) {
            uploads.remove(uploadId);
            upload = null;
        }
        return upload != null && upload.bucket.equals(bucket) && upload.fileId.equals(fileId) ? upload : null;
    }

    private Path blockFile(String uploadId, int index) {
        return backend.data.resolve("rbu").resolve(uploadId).resolve(String.valueOf(index));
    }

    private String blockState(String uploadId, Upload upload) {
        StringBuilder state = new StringBuilder();
        for (int i = 0; i < upload.blocks; i++) {
            state.append(Files.isRegularFile(blockFile(uploadId, i)) ? '1' : '0');
        }
        return state.toString();
    }

    /** rbu/{bucket}/{fileId}[/uploads | /profile | /merge | /merge/{uploadId}]: the chunked upload protocol of UploadTask. */
    Reply rbu(Req r, String[] p) throws Exception {
        if (!backend.accounts.cmsTokenValid(r)) {
            return fail(401, "cms token timeout");
        }
        String bucket = p[1], fileId = p[2];
        String step = r.method + " " + (p.length > 3 ? p[3] : "") + (p.length > 4 ? "/" : "");
        if (step.equals("GET uploads")) {
            Upload upload = new Upload();
            upload.bucket = bucket;
            upload.fileId = fileId;
            upload.blocks = number(r.header("X-Ycore-Blocks"), 0);
            upload.md5 = r.header("x-ycore-cms-md5");
            upload.opened = now();
            if (upload.blocks < 1) {
                return fail(1, "分片数错误");
            }
            String uploadId = newId();
            uploads.put(uploadId, upload);
            JSONObject content = new JSONObject();
            content.put("uploadId", uploadId);
            return ok(content);
        }
        String uploadId = p.length > 4 ? p[4] : r.param("uploadId");
        Upload upload = session(bucket, fileId, uploadId);
        if (upload == null) {
            // UploadTask asks for a new uploadId on 404 from profile and on 902 from merge
            return step.equals("POST merge") ? fail(902, "上传的文件uploadId丢失") : fail(404, "uploadId不存在");
        }
        switch (step) {
            case "GET profile": {
                String state = blockState(uploadId, upload);
                JSONObject content = new JSONObject(true);
                content.put("X-Ycore-Blocks-Complete", state.contains("0") ? "no" : "yes");
                content.put("BlockState", state);
                return ok(content);
            }
            case "POST ": {
                int index = number(r.param("index"), -1);
                byte[] block = r.files.get("file");
                if (index < 0 || index >= upload.blocks || block == null) {
                    return fail(1, "分片序号错误或缺少分片");
                }
                String md5 = r.header("Content-MD5");
                if (md5 != null && !md5.equalsIgnoreCase(md5Hex(block))) {
                    return fail(1, "分片MD5校验失败");
                }
                Files.createDirectories(blockFile(uploadId, index).getParent());
                Files.write(blockFile(uploadId, index), block);
                return ok(index);
            }
            case "POST merge": {
                if (blockState(uploadId, upload).contains("0")) {
                    return fail(1, "分片不完整");
                }
                Path target = objectFile(bucket + "/" + fileId);
                Files.createDirectories(target.getParent());
                MessageDigest digest = MessageDigest.getInstance("MD5");
                try (OutputStream out = Files.newOutputStream(target)) {
                    for (int i = 0; i < upload.blocks; i++) {
                        byte[] block = Files.readAllBytes(blockFile(uploadId, i));
                        digest.update(block);
                        out.write(block);
                    }
                }
                upload.meta = r.json();
                boolean intact = upload.md5 == null || upload.md5.isEmpty() || upload.md5.equalsIgnoreCase(hex(digest.digest()));
                upload.status = intact ? "MERGED" : "FAILED";
                upload.message = intact ? "" : "文件MD5校验失败";
                return ok(null);
            }
            case "GET merge/": {
                if (upload.status.equals("OPEN")) {
                    return fail(404, "没有该合并任务");
                }
                String callback = r.header("x-cms-callback");
                if (upload.status.equals("MERGED")) {
                    upload.status = callback == null || callback.isEmpty() ? "SUCCESS" : "COMMITTING";
                    if (callback != null && !callback.isEmpty()) {
                        backend.pool.execute(() -> callBack(upload, uploadId, callback));
                    }
                }
                String status = upload.status.equals("COMMITTING") ? "WAITING" : upload.status;
                return envelope(200, 0, status.equals("FAILED") ? upload.message : "success", status);
            }
            default:
                return notFound();
        }
    }

    /** Posts a merged file's metadata to the business server's callback URL; runs outside the lock. */
    private void callBack(Upload upload, String uploadId, String callback) {
        String message;
        boolean done = false;
        try {
            JSONObject body = new JSONObject(true);
            body.put("bucket", upload.bucket);
            body.put("fileId", upload.fileId);
            body.put("uploadId", uploadId);
            body.put("url", BASE + "/object/" + upload.bucket + "/" + upload.fileId);
            body.put("meta", upload.meta);
            HttpURLConnection connection = (HttpURLConnection) new URL(callback).openConnection(Proxy.NO_PROXY);
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(30_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toJSONString().getBytes(UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                JSONObject answer = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
                done = answer != null && answer.getIntValue("code") == 0;
                message = answer == null ? "业务回调无应答" : answer.getString("message");
            }
        } catch (Exception e) {
            message = "业务回调失败: " + e;
        }
        synchronized (backend) {
            upload.status = done ? "SUCCESS" : "FAILED";
            upload.message = message;
        }
    }
}
