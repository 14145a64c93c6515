/*
 * Static helpers let the Unity game read device data, check and request permissions, run repeating
 * vibration and share through KakaoLink. Later answers reach the game via
 * UnityPlayer.UnitySendMessage with the text "Good". RequestPermission stores its target in static
 * fields that onRequestPermissionsResult reads. UploadImageKakaoLink runs saveBitmap, then the
 * image upload, then BoastKakaoLinkCallInClass, which deletes the saved file before answering.
 */
package com.lanrotor.hdnative;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.storage.ImageUploadResponse;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class hdnative extends UnityPlayerActivity {

  /**
   * Region code of the configuration's locale, or an empty string when that locale has no country.
   */
  public static String GetCountry(Context c) {
    return c.getResources().getConfiguration().locale.getCountry();
  }

  /**
   * Returns an empty string while Firebase has no token yet, so the game never receives null.
   */
  public static String GetPushToken(Context c)
  {
    String token = "";
    if (FirebaseInstanceId.getInstance().getToken() != null)
      token = FirebaseInstanceId.getInstance().getToken();
    return token;
  }

  /**
   * Gives the app's enabled flag, so an installed but disabled app also gives false.
   */
  public static boolean isInstallApp(Context c, String pkgName)
  {
    boolean bExist = false;
    try
    {
      PackageManager packageManager = c.getPackageManager();
      // 패키지 정보 얻어오기 성공==깔린 앱을 찾았음
      bExist = packageManager.getPackageInfo(pkgName.trim(), PackageManager.GET_META_DATA).applicationInfo.enabled;
    }
    // 패키지 정보 얻기 실패==깔린 앱을 못찾았음
    catch (PackageManager.NameNotFoundException e)
    {
      bExist = false;
    }
    return bExist;
  }

  /**
   * Checks this process's pid and uid, so it tells whether this app holds strPerm now.
   */
  public static boolean CheckPermission(Context c, String strPerm)
  {
    int res = c.checkPermission(strPerm, android.os.Process.myPid(), android.os.Process.myUid());

    return res == PackageManager.PERMISSION_GRANTED ;
  }

  /**
   * Request code 10 is what onRequestPermissionsResult matches; a second call before the result
   * arrives replaces the stored target, so both results go to the later one.
   */
  public static void RequestPermission(Context c, ArrayList<String> strArr, String callbackclass, String callbackmethod)
  {
    String[] strPerm = new String[strArr.size()];
    for(int i = 0; i < strArr.size(); i++)
    {
      strPerm[i] = strArr.get(i);
      Log.d("HDLog", "permission : " + strPerm[i]);
    }

    permclass = callbackclass;
    permmethod = callbackmethod;
    ActivityCompat.requestPermissions(UnityPlayer.currentActivity, strPerm, 10);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    Log.d("HDLog", "permission Complete");
    // Grant results are not passed on; the game can read each outcome through CheckPermission.
    if (requestCode == 10 && UnityPlayer.currentActivity != null)
    {
      UnityPlayer.UnitySendMessage(permclass, permmethod, "Good");
    }
  }

  /**
   * Fills the template's title and comment arguments; the empty callbacks leave the game without a
   * reply.
   */
  public static void SendKakaoLink(Context c, String templateId, String title, String desc)
  {
    Map<String, String> templateArgs = new HashMap<String, String>();
    templateArgs.put("title", title);
    templateArgs.put("comment", desc);

    KakaoLinkService.getInstance().sendCustom(c, templateId, templateArgs, new ResponseCallback<KakaoLinkResponse>() {
      @Override
      public void onFailure(ErrorResult errorResult) {
      }

      @Override
      public void onSuccess(KakaoLinkResponse result) {
      }
    });
  }

  /**
   * Base64 SHA-1 of the first signing certificate, or an empty string when the package is unknown,
   * unsigned or the digest is unavailable.
   */
  public static String GetHashKey(Context c, String pkgName)
  {
    try {
      PackageManager pm = c.getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

      Signature[] signatures = packageInfo.signatures;
      if (signatures.length > 0)
      {
        Signature signature = signatures[0];

        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        // digest() resets the digest, so compute the hash only once
        String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
        Log.e("MY KEY HASH:", keyHash);
        return keyHash;
      }
    } catch (PackageManager.NameNotFoundException e) {
    } catch (NoSuchAlgorithmException e) {
    }

    return "";
  }

  /**
   * Each pattern waits its first value in ms, then vibrates 50, pauses 180, vibrates 40, and
   * repeat index 0 loops until endVibrate. Only the wait varies: id 0 cycles every 1820+270 = 2090
   * ms, and any id outside 0 to 3 every 280+270 = 550 ms.
   */
  public static void StartVibrate(int id) {
    Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(UnityPlayerActivity.VIBRATOR_SERVICE);
    switch (id)
    {
      case 0:
        vibrator.vibrate(new long[]{1820, 50, 180, 40}, 0);
        break;
      case 1:
        vibrator.vibrate(new long[]{1270, 50, 180, 40}, 0);
        break;
      case 2:
        vibrator.vibrate(new long[]{870, 50, 180, 40}, 0);
        break;
      case 3:
        vibrator.vibrate(new long[]{670, 50, 180, 40}, 0);
        break;
      default:
        vibrator.vibrate(new long[]{280, 50, 180, 40}, 0);
    }
  }

  /**
   * Stops the repeating pattern that StartVibrate left running.
   */
  public static void endVibrate() {
    Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(UnityPlayerActivity.VIBRATOR_SERVICE);
    vibrator.cancel();
  }

  /**
   * Writes the image bytes as a JPEG, uploads it to Kakao storage, and on success shares the
   * template with its URL; the game is answered after the share, or here when the upload fails.
   */
  public static void UploadImageKakaoLink(Context c, byte[] arr, String templateId, String title, String desc, final String callbackclass, final String callbackmethod) {
    Bitmap bit = BitmapFactory.decodeByteArray(arr, 0, arr.length);

    // The fixed name makes every call write cache/test.jpg over the previous one.
    File f = saveBitmap(c, bit, "test");
    final String filepath = f.getAbsolutePath();

    KakaoLinkService.getInstance().uploadImage(c, false, f, new ResponseCallback<ImageUploadResponse>() {
      @Override
      public void onFailure(ErrorResult errorResult) {
        // On this path the saved file stays in the cache.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            UnityPlayer.UnitySendMessage(callbackclass, callbackmethod, "Good");
          }
        });
      }

      @Override
      public void onSuccess(final ImageUploadResponse result) {
        // The original-size URL is kept in url and becomes the template's image argument.
        hdnative.url = result.getOriginal().getUrl();
        BoastKakaoLinkCallInClass(UnityPlayer.currentActivity, templateId, result.getOriginal().getUrl(), title, desc, filepath, callbackclass, callbackmethod);
      }
    });
  }

  /**
   * In either outcome of the share, deletes the file at path and answers cClass.cMethod with
   * "Good" on the UI thread.
   */
  static void BoastKakaoLinkCallInClass(Context c, String templateId, String url, String title, String desc, final String path, final String cClass, final String cMethod)  {
    Map<String, String> templateArgs = new HashMap<String, String>();
    templateArgs.put("image", url);
    templateArgs.put("title", title);
    templateArgs.put("comment", desc);

    KakaoLinkService.getInstance().sendCustom(c, templateId, templateArgs, new ResponseCallback<KakaoLinkResponse>() {
      @Override
      public void onFailure(ErrorResult errorResult) {
        // the image is deleted and the game answered, as when it is sent
        onSuccess(null);
      }

      @Override
      public void onSuccess(KakaoLinkResponse result) {
        try
        {
          File f = new File(path);
          f.delete();
          // Without a current activity the file is still deleted but no reply is sent.
          if (UnityPlayer.currentActivity != null)
          {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                UnityPlayer.UnitySendMessage(cClass, cMethod, "Good");
              }
            });
          }
        } catch (Exception e) {
          // If deleting or posting throws, the reply is tried again here.
          UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              UnityPlayer.UnitySendMessage(cClass, cMethod, "Good");
            }
          });
        }
      }
    });
  }

  /**
   * Shares an image already online; no file is deleted and the game gets no reply.
   */
  public static void BoastKakaoLink(Context c, String templateId, String url, String title, String desc) {
    Map<String, String> templateArgs = new HashMap<String, String>();
    templateArgs.put("image", url);
    templateArgs.put("title", title);
    templateArgs.put("comment", desc);

    KakaoLinkService.getInstance().sendCustom(c, templateId, templateArgs, new ResponseCallback<KakaoLinkResponse>() {
      @Override
      public void onFailure(ErrorResult errorResult) {
      }

      @Override
      public void onSuccess(KakaoLinkResponse result) {
      }
    });
  }

  /**
   * JPEG at quality 90 in the cache directory; write errors are only printed, so the returned file
   * may be empty.
   */
  public static File saveBitmap(Context c, Bitmap bitmap, String filename) {
    // data 경로 접근은 getFilesDir()
    File file = new File(c.getCacheDir(), filename + ".jpg");
    try {
      file.createNewFile();
      FileOutputStream fos = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
      fos.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    Log.d("HoneydewGames", file.getAbsolutePath());
    return file;
  }

  static String url = "";
  /**
   * Unity object and method that onRequestPermissionsResult answers; set by RequestPermission.
   */
  static String permclass = "";
  static String permmethod = "";
}
