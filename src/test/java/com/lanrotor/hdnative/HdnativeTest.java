/*
 * Checks each static hdnative method against effects Robolectric can observe: shadow package
 * manager and vibrator state, the last permission request, and log entries. Messages sent to Unity
 * and templates sent through KakaoLinkService appear as log lines under the tags "Unity" and
 * "KakaoLink". The log helper gathers them so that assertions can compare whole strings. Before
 * each test the setup method launches a fresh hdnative activity, so log and permission state start
 * empty.
 */
package com.lanrotor.hdnative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Vibrator;

import com.lanrotor.heroprotect.resources.R;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class HdnativeTest {
  private Application app;
  private Intent launch;
  private hdnative activity;

  @Before
  public void start() {
    app = RuntimeEnvironment.getApplication();
    launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // setup() runs onCreate, which makes this activity UnityPlayer.currentActivity; tests that
    // pass UnityPlayer.currentActivity rely on this.
    activity = Robolectric.buildActivity(hdnative.class, launch).setup().get();
  }

  /**
   * Joins every message logged under the tag, each followed by a newline, so one entry reads
   * "text\n" and no entries give "".
   */
  static String log(String tag) {
    StringBuilder all = new StringBuilder();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      all.append(item.msg).append('\n');
    }
    return all.toString();
  }

  @Test
  public void launcherIsUnityPlayerActivity() {
    assertEquals(hdnative.class.getName(), launch.getComponent().getClassName());
    assertSame(activity, UnityPlayer.currentActivity);
    assertEquals("Hero Protect", app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    assertEquals(R.drawable.app_icon, app.getApplicationInfo().icon);
  }

  @Test
  @Config(qualifiers = "ko-rKR")
  public void getCountryReadsLocale() {
    assertEquals("KR", hdnative.GetCountry(UnityPlayer.currentActivity));
  }

  @Test
  public void getPushTokenIsInstanceIdToken() {
    String token = hdnative.GetPushToken(activity);
    assertFalse(token.isEmpty());
    // A second call must give the same token, because FirebaseInstanceId hands out one instance
    // whose token is made once.
    assertEquals(token, hdnative.GetPushToken(activity));
  }

  @Test
  public void isInstallApp() {
    // The spaces around the package name must not stop the installed app from being found.
    assertTrue(hdnative.isInstallApp(activity, " " + app.getPackageName() + " "));
    assertFalse(hdnative.isInstallApp(activity, "com.example.absent"));
  }

  @Test
  public void checkPermissionOnceGranted() {
    // A permission not yet granted must read false; the grant through the shadow application then
    // turns it true.
    assertFalse(hdnative.CheckPermission(activity, Manifest.permission.CAMERA));
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    assertTrue(hdnative.CheckPermission(activity, Manifest.permission.CAMERA));
  }

  @Test
  public void requestPermissionAsksActivityAndAnswersUnity() {
    ArrayList<String> perms = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
    hdnative.RequestPermission(activity, perms, "Game", "OnPermission");
    assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertArrayEquals(perms.toArray(), shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    // Nothing reaches Unity until the activity gets the result.
    assertEquals("", log("Unity"));
    // The results are -1 (denied) for CAMERA and 0 (granted) for RECORD_AUDIO, yet the test
    // expects "Good" to be sent to Game.OnPermission.
    activity.onRequestPermissionsResult(10, perms.toArray(new String[0]), new int[] {-1, 0});
    assertEquals("Game.OnPermission(Good)\n", log("Unity"));
  }

  @Test
  public void sendKakaoLinkSendsTitleAndComment() {
    hdnative.SendKakaoLink(activity, "1234", "Title", "Desc");
    String sent = log("KakaoLink");
    // sendCustom logs "template <id> <args map>", so the map's printed form must hold title= and
    // comment= entries.
    assertTrue(sent, sent.startsWith("template 1234 ") && sent.contains("title=Title") && sent.contains("comment=Desc"));
  }

  @Test
  public void boastKakaoLinkSendsImageTitleAndComment() {
    hdnative.BoastKakaoLink(activity, "55", "http://img/a.png", "Title", "Desc");
    String sent = log("KakaoLink");
    assertTrue(sent, sent.startsWith("template 55 ") && sent.contains("image=http://img/a.png")
        && sent.contains("title=Title") && sent.contains("comment=Desc"));
  }

  @Test
  public void uploadImageKakaoLinkSendsUploadedUrlAndAnswersUnity() {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    // The bytes are saved as test.jpg in the cache dir and uploaded. The returned file URI becomes
    // hdnative.url and is sent as the image. The file is then deleted and Game.OnShare gets
    // "Good".
    hdnative.UploadImageKakaoLink(activity, png.toByteArray(), "77", "Title", "Desc", "Game", "OnShare");
    File saved = new File(activity.getCacheDir(), "test.jpg");
    assertEquals(Uri.fromFile(saved).toString(), hdnative.url);
    String sent = log("KakaoLink");
    assertTrue(sent, sent.startsWith("template 77 ") && sent.contains("image=" + hdnative.url));
    assertFalse(saved.exists());
    assertEquals("Game.OnShare(Good)\n", log("Unity"));

    // "none" is not all digits, so sendCustom fails. The test still expects the saved file gone
    // and a second "Good" sent to Unity.
    hdnative.UploadImageKakaoLink(activity, png.toByteArray(), "none", "Title", "Desc", "Game", "OnShare");
    assertFalse(saved.exists());
    assertEquals("Game.OnShare(Good)\nGame.OnShare(Good)\n", log("Unity"));
  }

  @Test
  public void saveBitmapWritesJpegInCache() throws Exception {
    File f = hdnative.saveBitmap(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "shot");
    assertEquals(new File(activity.getCacheDir(), "shot.jpg"), f);
    byte[] bytes = Files.readAllBytes(f.toPath());
    // 0xFF 0xD8 is the JPEG start-of-image marker, which shows saveBitmap writes JPEG whatever the
    // bitmap's source.
    assertEquals((byte) 0xFF, bytes[0]);
    assertEquals((byte) 0xD8, bytes[1]);
  }

  @Test
  public void getHashKey() {
    // Robolectric installs the package unsigned, so the test sets one signature for GetHashKey to
    // hash.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
        new Signature[] {new Signature("0a1b2c3d")};
    assertEquals("GPujiFO5KulcG1eIQpCpZStmx7A=\n", hdnative.GetHashKey(activity, app.getPackageName()));
    // An uninstalled package gives an empty string.
    assertEquals("", hdnative.GetHashKey(activity, "com.example.absent"));
  }

  @Test
  public void vibrateRepeatsPatternOfIdUntilEnded() {
    hdnative.StartVibrate(2);
    ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    // Id 2 gives the pattern 870, 50, 180, 40 ms. Repeat index 0 makes the vibrator loop from the
    // start until cancelled.
    assertArrayEquals(new long[] {870, 50, 180, 40}, vibrator.getPattern());
    assertEquals(0, vibrator.getRepeat());
    hdnative.endVibrate();
    // endVibrate cancels the repeating pattern started above.
    assertFalse(vibrator.isVibrating());
  }

  @Test
  public void vibrateOtherIdTakesDefaultPattern() {
    hdnative.StartVibrate(7);
    ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    // An id with no pattern of its own, such as 7, starts with 280 ms and keeps the same tail 50,
    // 180, 40.
    assertArrayEquals(new long[] {280, 50, 180, 40}, vibrator.getPattern());
  }
}
