/*
 * Checks that HDUtil.GetCode hashes the installed app's signature to the same text as
 * hdnative.GetHashKey. It also checks that execute reports a jar's signer certificate SHA-1, or an
 * empty string when the jar has none.
 */
package honeydew.com.hdutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.lanrotor.hdnative.hdnative;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HDUtilTest {
  @Test
  public void getCodeHashesAppSignature() {
    Application app = RuntimeEnvironment.getApplication();
    // Building the activity sets UnityPlayer.currentActivity, which is the context GetCode is
    // given.
    Robolectric.buildActivity(hdnative.class).setup();
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
        new Signature[] {new Signature("0a1b2c3d")};
    // The expected value matches HdnativeTest's GetHashKey result for the same signature.
    assertEquals("GPujiFO5KulcG1eIQpCpZStmx7A=\n", HDUtil.GetCode(UnityPlayer.currentActivity));
  }

  @Test
  public void executeGivesSignerCertificateSha1() {
    // keytool -printcert -jarfile src/test/resources/signed.jar: SHA1 64:ED:04:F3:...:7C:9D
    assertEquals("64ed04f30a548f68f17529d6bcec90d346817c9d", HDUtil.execute("src/test/resources/signed.jar"));
  }

  @Test
  public void executeOfUnsignedOrMissingFileIsEmpty() {
    // An unsigned jar and a missing file both give "" rather than an exception.
    assertEquals("", HDUtil.execute("src/test/resources/unsigned.jar"));
    assertEquals("", HDUtil.execute("src/test/resources/absent.jar"));
  }
}
