// Stand-in for the Kakao SDK's Kakao Link service (not served here): logs each
// template sent under the tag "KakaoLink" (an id that is not a number is not
// found and fails), and "uploads" an image by handing back the URI of its own file.
package com.kakao.kakaolink.v2;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.storage.ImageUploadResponse;

import java.io.File;
import java.util.Map;

public class KakaoLinkService {
  private static final KakaoLinkService instance = new KakaoLinkService();

  public static KakaoLinkService getInstance() {
    return instance;
  }

  public void sendCustom(Context context, String templateId, Map<String, String> templateArgs,
      ResponseCallback<KakaoLinkResponse> callback) {
    if (!templateId.matches("\\d+")) {
      Log.w("KakaoLink", "no template " + templateId);
      callback.onFailure(new ErrorResult());
      return;
    }
    Log.i("KakaoLink", "template " + templateId + " " + templateArgs);
    callback.onSuccess(new KakaoLinkResponse());
  }

  public void uploadImage(Context context, boolean secureResource, File imageFile,
      ResponseCallback<ImageUploadResponse> callback) {
    if (imageFile.isFile()) {
      callback.onSuccess(new ImageUploadResponse(Uri.fromFile(imageFile).toString()));
    } else {
      Log.w("KakaoLink", "no image at " + imageFile);
      callback.onFailure(new ErrorResult());
    }
  }
}
