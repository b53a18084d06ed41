/*
 * Saves a pet's profile with one GET request and reads status, msg and id from the JSON reply by
 * hand. An id above 0 updates that pet; otherwise the server's new id is written back into the
 * passed PetInfo. Any exception, from building the URL to parsing the reply, gives PARSE_ERROR and
 * a response with status ResultCode.ERROR, so the result is never null.
 */
package com.fennelin.ps.lockscreen.net;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.ls.common.module.bean.CommonResponse;
import com.fennelin.ls.common.module.bean.social.pet.PetResponse;
import com.fennelin.ps.lockscreen.util.ResultCode;

import org.json.JSONObject;

public class PetApi {

	public NetworkClient client = new NetworkClient();

	public CommonResponse savePet(PetResponse.PetInfo petInfo) {
		CommonResponse response = null;
		try {
			client.lastStatus = NetStatus.OK;
			StringBuilder url = new StringBuilder();
			url.append(AppConfig.ApiUrls.setPetUrl);
			url.append(NetworkClient.getCommonParams());
			url.append(NetworkClient.getUserParams());
			if (petInfo.id > 0) {
				url.append("&id=" + petInfo.id);
			}
			url.append("&petName=" + NetworkClient.urlEncode(petInfo.petName));
			url.append("&petGender=" + petInfo.petGender);
			url.append("&petType=" + NetworkClient.urlEncode(petInfo.petType));
			url.append("&petFavoriteFood=" + NetworkClient.urlEncode(petInfo.petFavoriteFood));
			url.append("&petAge=" + NetworkClient.urlEncode(petInfo.petAge));
			url.append("&petHobby=" + NetworkClient.urlEncode(petInfo.petHobby));
			url.append(NetworkClient.getLocationParams());
			String result = client.requestText(url.toString());
			JSONObject jsonObject = new JSONObject(result);
			response = new CommonResponse();
			response.status = jsonObject.optInt("status");
			response.msg = jsonObject.optString("msg");
			if (petInfo.id <= 0) {
				// optInt yields 0 when the reply has no id, which leaves the pet still counted as
				// new.
				petInfo.id = jsonObject.optInt("id"); // 新增时使用后台返回的id
			}
		} catch (Exception e) {
			client.lastStatus = NetStatus.PARSE_ERROR;
			e.printStackTrace();
			response = new CommonResponse();
			response.status = ResultCode.ERROR.code;
		}
		return response;
	}
}
