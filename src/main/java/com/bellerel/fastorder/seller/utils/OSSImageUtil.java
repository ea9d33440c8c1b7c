/*
 * Downloads and uploads images in the "fastorder" bucket of Alibaba Cloud OSS through one client
 * owned by an eagerly created singleton. The client signs requests by posting the content to the
 * server path /oss/oss. bindImage fetches an object, optionally with a processing action, decodes
 * it on the SDK's callback thread and sets it on the UI thread. uploadImage hands the caller's
 * callback straight to the client.
 */
package com.bellerel.fastorder.seller.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bellerel.fastorder.seller.Entity.JsonResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class OSSImageUtil {

    private static final OSSImageUtil instance = new OSSImageUtil();

    private OSS oss = null;

    /**
     * Last signature received from the server. It is returned again when a later signing request
     * fails, and it is null until the first success.
     */
    private String sign = null;

    private OSSImageUtil() {
        // The signer blocks on HttpUtil.postSync until the server answers.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                Map<String, String> params = new HashMap<>();
                params.put("content", content);

                String data = HttpUtil.getInstance().postSync("/oss/oss", params);
                if(data == null) {
                    return sign;
                }
                JsonResult jsonResult = JsonResult.format(data);
                if (jsonResult.getStatus() == 200) {
                    // The data field is serialized back to JSON and then parsed as a String to get
                    // the signature text.
                    sign =JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), String.class);
                    return sign;
                } else {
                    return sign;
                }
            }
        };
        // The endpoint comes from Configure.properties (oss.endpoint) and must match the region of the bucket used below.
        oss = new OSSClient(ApplicationUtils.getContext(), HttpUtil.getInstance().getResource().getProperty("oss.endpoint"), credentialProvider);
    }

    public static OSSImageUtil getInstance() {
        return instance;
    }

    /**
     * action becomes the x-oss-process parameter only when it is non-empty; objectKey names the
     * object inside bucket fastorder.
     */
    public void bindImage(final Activity activity,final String action,String objectKey, final ImageView imageView ) {
        GetObjectRequest get = new GetObjectRequest("fastorder", objectKey);
        if(!StringUtils.isEmpty(action)) {
            get.setxOssProcess(action);
        }
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // Reading and decoding happen here, off the UI thread, so only setImageDrawable is
                // posted through runOnUiThread.
                InputStream inputStream = result.getObjectContent();
                try {
                    byte[] data = readStream(inputStream);
                    // decodeByteArray returns null for bytes that are not an image, and the
                    // drawable is then built around null.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    final Drawable drawable = new BitmapDrawable(ApplicationUtils.getContext().getResources(), bitmap);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageDrawable(drawable);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored, so the ImageView keeps whatever image it had before.
            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {

            }
        });
    }

    /**
     * The file at uploadFilePath is stored under objectKey, and the SDK reports success or failure
     * through the caller's callback.
     */
    public void uploadImage(String objectKey, String uploadFilePath, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        PutObjectRequest put = new PutObjectRequest("fastorder", objectKey, uploadFilePath);
        oss.asyncPutObject(put, callback);
    }

    /**
     * Reads until end of stream in 1 KB chunks, then closes both streams and returns the whole
     * object body.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while( (len = inputStream.read(buffer)) != -1){
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }
}
