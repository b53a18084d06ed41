/*
 * Uploads a list of local image files to the image upload endpoint, one POST per file, instead of
 * the usual single server call. postRequest builds a shared parameter map (device, tag, type and
 * cached location), compresses each file to bytes and hands them to uploadImage. uploadImage
 * encodes the bytes, posts them as a form and returns a per-image status. Successful uploads go
 * into a map the caller supplies, and the returned UploadImgResponse carries the first failure.
 */
package com.fennelin.ls.common.module.common.image.request;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse;
import com.fennelin.ls.common.module.bean.common.image.UploadImgResponse.OneImgUploadResponse;
import com.fennelin.ls.common.module.common.location.LocationInfo;
import com.fennelin.ls.common.module.common.location.LocationManager;
import com.fennelin.util.image.BitmapUtil;
import com.fennelin.util.log.Logger;
import com.google.gson.Gson;

import encoding.text.BytesEncoder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ImageUploadRequest extends BaseRequest {

    /**
     * Sent as the "type" form field with every image of this request.
     */
    public int type;
    private List<String> filePaths;
    /**
     * Supplied by the caller and filled here, keyed by file path, with the response of each upload
     * whose status is 1000; failed files get no entry.
     */
    private Map<String, OneImgUploadResponse> uploadResults;
    /**
     * Read once, when the request is built; it may be null, and then no location fields are sent.
     */
    private LocationInfo location = LocationManager.getInstance().getCachedLocation(AppConfig.getContext());

    /**
     * Public and read for every file in postRequest, so it must be set before the request runs; it
     * defaults to JPEG.
     */
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public ImageUploadRequest(List<String> filePath, int type, Map<String, OneImgUploadResponse> uploadResults) {
        this.filePaths = filePath;
        this.uploadResults = uploadResults;
        this.type = type;
    }

    @Override
    protected String getUrl() {
        return AppConfig.ApiUrls.uploadImageUrl;
    }

    /**
     * Runs the whole upload in sequence and returns a summary whose status stays unset unless an
     * image fails.
     */
    @Override
    protected Object postRequest(String url) {
        UploadImgResponse result = new UploadImgResponse();
        // One map is built before the loop and reused for every file, so all images carry the same
        // udid, tagId, type and location values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("udid", udid);
        params.put("tagId", String.valueOf(tagId));
        params.put("type", String.valueOf(type));
        if (location != null) {
            params.put("city", location != null ? location.city : "");
            params.put("lat", location.latitude + "");
            params.put("lon", location.longitude + "");
        }
        // A failed file does not stop the loop: each remaining file is still uploaded, so the
        // caller can get partial success in uploadResults.
        for (String filePath : filePaths) {
            File file = new File(filePath);
            byte[] bytes = BitmapUtil.compressToBytes(AppConfig.getContext(), Uri.fromFile(file), compressFormat);
            // An empty byte array skips the file completely: no upload, no entry in uploadResults
            // and no failure in the result.
            if (bytes.length != 0) {
                OneImgUploadResponse r = uploadImage(bytes, params);
                if (r.status == 1000) {
                    uploadResults.put(filePath, r);
                }
                // The result.status == 0 check means only the first failing file sets the result's
                // status and message. For example, if files A and B fail with 1008 and 1004, the
                // message is built from A only.
                if (result.status == 0 && r.status != 1000) {
                    result.status = 1; //标记失败
                    if (TextUtils.isEmpty(r.msg) == false) {
                        result.msg = r.msg;
                    } else {
                        // Builds a user-facing "upload failed, reason, please retry" message from
                        // the status code when the server sent no message of its own.
                        result.msg = "图片上传失败," + OneImgUploadResponse.getErrorMsg(r.status) + ",请重试！";
                    }
                }
                if (AppConfig.AppConstants.debug) {
                    Logger.log("upload " + filePath + " size " + bytes.length / 1024 + " status " + r.status);
                }
            }
        }
        Logger.log("handle post  ..." + result);
        return result;
    }

    @Override
    protected Object parseResponse(Object serverData) {
        Logger.log("parseServerData  ..." + serverData);
        return serverData;
    }

    /**
     * Never throws: every outcome becomes a status code on the returned object, and a status of
     * 1000 can only come from the parsed server JSON.
     */
    private OneImgUploadResponse uploadImage(byte[] imageBytes, Map<String, String> params) {
        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
        OneImgUploadResponse response = new OneImgUploadResponse();
        DefaultHttpClient httpclient = null;
        try {
            if (imageBytes != null) {
                // The encoded image is added with no further URL encoding of its own, unlike the
                // other parameter values in the loop below.
                String image = BytesEncoder.encode(imageBytes);
                nvps.add(new BasicNameValuePair(URLEncoder.encode("image", "UTF-8"), image));
            } else {
                nvps.add(new BasicNameValuePair(URLEncoder.encode("image", "UTF-8"), ""));
            }
            for (String key : params.keySet()) {
                String value = params.get(key);
                nvps.add(new BasicNameValuePair(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(value, "UTF-8")));
            }
            HttpParams httpParameters = new BasicHttpParams();
            // Each call builds its own client on HTTP/1.0, waits at most 3 seconds to connect and
            // 30 seconds for socket data, and shuts down in the finally block.
            httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_0);
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            httpclient = new DefaultHttpClient(httpParameters);
            // Keeps a 30-second read timeout from being retried, which would double the wait for
            // one image.
            httpclient.setHttpRequestRetryHandler(new TimeoutAwareRetryHandler());
            HttpPost httpPost = new HttpPost(AppConfig.ApiUrls.uploadImageUrl);
            httpPost.setEntity(new UrlEncodedFormEntity(nvps));
            // Staged codes show how far the call got: 1003 before execute, then 1005 once a status
            // line arrives. A non-200 reply, or a 200 with an empty body, returns 1005.
            response.status = 1003;
            HttpResponse httpResponse = httpclient.execute(httpPost);
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            response.status = 1005;
            if (HttpStatus.SC_OK == responseCode) {
                String content = null;
                content = EntityUtils.toString(httpResponse.getEntity());
                if (content != null && !TextUtils.isEmpty(content)) {
                    // Replaces the whole response object, so the status and message now come only
                    // from the server JSON.
                    response = new Gson().fromJson(content, OneImgUploadResponse.class);
                }
            }
        } catch (UnsupportedEncodingException ex) {
            response.status = 1003;
        } catch (ClientProtocolException ex) {
            response.status = 1004;
        } catch (IOException ex) {
            response.status = 1008;
        } catch (Exception ex) {
            response.status = 1007;
        } finally {
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return response;
    }

}
