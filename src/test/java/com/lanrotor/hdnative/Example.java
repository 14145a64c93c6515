/*
 * Walks the plug-in from launch to its last call in one test run and prints a numbered line for
 * each step. It looks up the launcher activity in the package manager and builds it through
 * Robolectric, which sets UnityPlayer.currentActivity. It then hands that activity to each static
 * hdnative method in turn. Along the way it answers the permission request and signs the package,
 * so the later calls have something to read.
 */
package com.lanrotor.hdnative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;

import com.unity3d.player.UnityPlayer;

import honeydew.com.hdutil.HDUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android starts the launcher activity, then the game's scripts call each plug-in
 * method with UnityPlayer.currentActivity. Run: mvn test -Dtest=Example -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() throws Exception {
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    Intent launch = pm.getLaunchIntentForPackage(pkg);
    // setup() takes the activity through create, start and resume. Creating the launcher stores it
    // in UnityPlayer.currentActivity, so reading that field before this call would give null.
    Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
    Context c = UnityPlayer.currentActivity;
    System.out.println("1 start: " + c.getClass().getName() + ", label " + c.getApplicationInfo().loadLabel(pm));
    System.out.println("2 GetCountry: " + hdnative.GetCountry(c));
    System.out.println("3 GetPushToken: " + hdnative.GetPushToken(c));
    System.out.println("4 isInstallApp: " + hdnative.isInstallApp(c, pkg));
    System.out.println("5 CheckPermission: " + hdnative.CheckPermission(c, "android.permission.VIBRATE"));
    hdnative.RequestPermission(c, new ArrayList<>(Arrays.asList("android.permission.CAMERA")), "Game", "OnPermission");
    // Robolectric's shadow only records the request. The answer below passes back the same request
    // code, 10.
    System.out.println("6 RequestPermission: request code " + shadowOf(UnityPlayer.currentActivity).getLastRequestedPermission().requestCode);
    // the user answers
    UnityPlayer.currentActivity.onRequestPermissionsResult(10, new String[] {"android.permission.CAMERA"}, new int[] {PackageManager.PERMISSION_GRANTED});
    hdnative.SendKakaoLink(c, "1001", "Hero Protect", "Come and play");
    hdnative.BoastKakaoLink(c, "1002", "https://example.com/score.png", "Hero Protect", "My best score");
    System.out.println("7, 8 SendKakaoLink, BoastKakaoLink: sent");
    Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    shot.compress(Bitmap.CompressFormat.PNG, 100, png);
    hdnative.UploadImageKakaoLink(c, png.toByteArray(), "1003", "Hero Protect", "My screen", "Game", "OnShare");
    // hdnative.url holds the address the upload handed back. Here that is the file URI of the
    // cached copy of the PNG bytes.
    System.out.println("9 UploadImageKakaoLink: url " + hdnative.url);
    System.out.println("10 saveBitmap: " + hdnative.saveBitmap(c, shot, "shot"));
    // Robolectric installs the app unsigned: sign it, as a device would
    shadowOf(pm).getInternalMutablePackageInfo(pkg).signatures = new Signature[] {new Signature("0a1b2c3d")};
    // The key comes back ending in a newline, which trim removes before printing.
    System.out.println("11 GetHashKey: " + hdnative.GetHashKey(c, pkg).trim());
    hdnative.StartVibrate(1);
    hdnative.endVibrate();
    System.out.println("12 StartVibrate, endVibrate: done");
    // GetCode returns the same text as GetHashKey for the signature set above, newline included.
    System.out.println("13 GetCode: " + HDUtil.GetCode(c).trim());
    // execute gives the jar signer's certificate SHA-1 in lowercase hex, or an empty string for an
    // unsigned or absent jar. The relative path resolves against the working directory, so this
    // run must start from the project root.
    System.out.println("14 execute: " + HDUtil.execute("src/test/resources/signed.jar"));
  }
}
