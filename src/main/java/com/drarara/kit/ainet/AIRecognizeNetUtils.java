package com.drarara.kit.ainet;

import android.app.Activity;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.belsatra.repository.type.APIType;
import com.drarara.kit.common.bean.RequestBean;
import com.drarara.kit.common.listener.BaseListener;
import com.drarara.kit.common.tool.http.HttpListener;
import com.drarara.kit.common.tool.http.HttpTool;
import com.drarara.kit.vcs.manager.HttpManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.utils.API;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends pictures taken while recording to the backend's recognition service, with the user token:
 * text OCR (POST ibis/ocr {image}, the text lines in content.words), ID-card OCR (POST
 * ibis/idcard_ocr {image, side "front"/"back"}, the card's fields in content) and the comparison
 * of a face with an ID-card photo (POST ibis/faceface {idcard, name, idCardBase64, faceBase64,
 * actionType}, content.score from 0 to 1 and content.info). Pictures travel as Base64 of the file.
 * A reply other than code 0 is a failure with the server's message; an expired token also goes
 * to the token-timeout listener, as every request of the kit does.
 */
public class AIRecognizeNetUtils {

    private static AIRecognizeNetUtils instance;

    public static synchronized AIRecognizeNetUtils getInstance() {
        if (instance == null) {
            instance = new AIRecognizeNetUtils();
        }
        return instance;
    }

    public void ocrRequest(Activity activity, String imagePath, final OCRRequestCallback callback) {
        postImage(activity, "ibis/ocr", imagePath, null, new Reply() {
            @Override
            public void onContent(JSONObject content, String body) {
                JSONArray words = content.getJSONArray("words");
                callback.onOCRRequestSuccess(words == null ? new ArrayList<String>() : words.toJavaList(String.class));
            }

            @Override
            public void onFail(String message, String body) {
                callback.onOCRRequestFail(new Exception(message));
            }
        });
    }

    /**
     * @param side "front" for the side with name and number, "back" for the side with the expiry
     */
    public void ocrIDcardRequest(Activity activity, final String imagePath, String side, final IDcardRequestCallback callback) {
        postImage(activity, "ibis/idcard_ocr", imagePath, side, new Reply() {
            @Override
            public void onContent(JSONObject content, String body) {
                callback.onOCRRequestSuccess(JSON.parseObject(content.toJSONString(), IDCardResult.class), imagePath);
            }

            @Override
            public void onFail(String message, String body) {
                callback.onOCRRequestFail(new Exception(message));
            }
        });
    }

    /**
     * @param actionType which comparison the server is asked for: "" the policyholder at the start,
     *                   "0" the agent, "1" a changed policyholder, "2" a changed insured
     */
    public void faceCompare(Activity activity, String idcard, String name, String idCardBase64, String faceBase64,
                            String actionType, final FaceRequestCallback callback) {
        JSONObject body = new JSONObject();
        body.put("idcard", idcard);
        body.put("name", name);
        body.put("idCardBase64", idCardBase64);
        body.put("faceBase64", faceBase64);
        body.put("actionType", actionType);
        post(activity, API.getInstance().getFaceRecongnizeUrl(), body, new Reply() {
            @Override
            public void onContent(JSONObject content, String body) {
                callback.onFaceRequestSuccess(content.getString("info"), content.getFloatValue("score"));
            }

            @Override
            public void onFail(String message, String body) {
                callback.onFaceRequestFail(message, body);
            }
        });
    }

    /**
     * Posts the picture at imagePath (and the side, when not null) to the API path; a picture that
     * can't be read fails at once.
     */
    private void postImage(Activity activity, String path, String imagePath, String side, Reply reply) {
        JSONObject body = new JSONObject();
        try {
            body.put("image", base64(imagePath));
        } catch (IOException e) {
            reply.onFail(String.valueOf(e), String.valueOf(e));
            return;
        }
        if (side != null) {
            body.put("side", side);
        }
        post(activity, API.getInstance().getBaseUrl() + path, body, reply);
    }

    private void post(Activity activity, String url, JSONObject body, final Reply reply) {
        // The three recognition requests share the face-compare API type's texts.
        final APIType apiType = APIType.FACE_COMPARE;
        Map<String, String> header = new HashMap<>();
        header.put("x-ycore-auth-user-token", VCSKitManager.getInstance().getUserBean().getVcsToken());
        RequestBean requestBean = new RequestBean();
        requestBean.setActivity(activity);
        requestBean.setHeader(header);
        requestBean.setUrl(url);
        requestBean.setRequestMethod(RequestMethod.POST);
        requestBean.setJsonBody(body.toJSONString());
        requestBean.setLoading(false);
        requestBean.setCallBack(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, final Response<JSONObject> response) {
                final String text = response.get() == null ? "" : response.get().toJSONString();
                boolean success = HttpManager.baseSucceedCheck(response, apiType, new BaseListener() {
                    @Override
                    public void onRequestFailed(boolean timeout, String message) {
                        reply.onFail(message, text);
                    }
                });
                if (success) {
                    JSONObject content = response.get().getJSONObject("content");
                    reply.onContent(content == null ? new JSONObject() : content, text);
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                String message = String.valueOf(response.getException());
                reply.onFail(message, message);
            }
        });
        HttpTool.request(requestBean);
    }

    private static String base64(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    /**
     * A recognition reply: the content of a code-0 answer, or why it failed; body is the whole
     * answer's text.
     */
    private interface Reply {
        void onContent(JSONObject content, String body);

        void onFail(String message, String body);
    }

    public interface OCRRequestCallback {
        void onOCRRequestSuccess(List<String> words);

        void onOCRRequestFail(Exception e);
    }

    public interface IDcardRequestCallback {
        void onOCRRequestSuccess(IDCardResult result, String imageFilePath);

        void onOCRRequestFail(Exception e);
    }

    public interface FaceRequestCallback {
        void onFaceRequestSuccess(String info, float score);

        void onFaceRequestFail(String info, String errorBody);
    }
}
