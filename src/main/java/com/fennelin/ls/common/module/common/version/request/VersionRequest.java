/*
 * Checks for an app update by overriding getRequest to perform its own blocking HTTP GET with a
 * DefaultHttpClient. It turns the JSON reply into a Version and records newer versions through
 * VersionManager as a side effect. parseResponse then passes that Version through unchanged.
 */
package com.fennelin.ls.common.module.common.version.request;

import android.util.Log;

import com.fennelin.ls.common.AppConfig.ApiUrls;
import com.fennelin.ls.common.AppConfig.AppConstants;
import com.fennelin.ls.common.module.BaseRequest;
import com.fennelin.ls.common.module.bean.common.version.Version;
import com.fennelin.ls.common.module.common.version.VersionManager;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VersionRequest extends BaseRequest {

    public VersionRequest() {
        // type and cid are appended without encoding, and cid is added even when umengChannel is
        // empty.
        this.url = ApiUrls.versionCheckUrl + buildBaseParams() + "&type=" + AppConstants.tagId+"&cid="+umengChannel;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    @SneakyThrows
    protected Object getRequest(String url) {
        HttpClient httpclient = new DefaultHttpClient();
        Version version;
        try {
            version = new Version();
            HttpResponse response = httpclient.execute(new HttpGet(url));
            // Non-200 replies skip parsing and fall through to the final return, giving a Version
            // whose getSuccess is not set here.
            if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
                Object obj = new JSONTokener(strResult).nextValue();
                // The cast assumes the body is a JSON object; an array or scalar throws
                // ClassCastException, which the catch rethrows.
                JSONObject json = (JSONObject) obj;
                int newVersionCode = json.optInt("versionCode", 0);
                String desc = json.optString("desc");
                String fileName = json.optString("fileName");
                String downloadUrl = json.optString("downloadUrl");
                boolean forbiddenUpdate = json.optBoolean("forbiddenUpdate");

                // versionCode is the inherited installed code. For example, installed 12 and
                // server 15 fill in the fields, while server 12 leaves the Version empty apart
                // from getSuccess. newAppVersion is saved for every newer reply, but the full
                // offer is cached only when forbiddenUpdate is true.
                if(newVersionCode > versionCode) {
                    version.newer = true;
                    version.versionCode = newVersionCode;
                    version.desc = desc;
                    version.fileName = fileName;
                    version.downloadUrl = downloadUrl;
                    version.forbiddenUpdate = forbiddenUpdate;
                    VersionManager.getInstance().saveNewAppVersion(version.versionCode);
                    if(version.forbiddenUpdate){
                        VersionManager.getInstance().saveVersion(version);
                    }
                    Log.i("UPDATE", "found newer version");
                }
                version.getSuccess = true;
                return version;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Each call builds its own client, so finally shuts down its connection manager on
            // every path, including the rethrow.
            httpclient.getConnectionManager().shutdown();
        }
        return version;
    }

    @Override
    protected Object parseResponse(Object raw) {
        return raw;
    }


}
