/*
 * Exercises PermissionController on a Robolectric test screen. Permissions and their explanation
 * texts are collected with addPermission, and requestNextPermission asks for them one at a time.
 * onRequestPermissionsResult takes the system's answer, and the callback receives one boolean for
 * the whole batch. Each test records the callbacks in `results` in order. The request codes are
 * fixed per permission: CAMERA 1001, RECORD_AUDIO 1002 and WRITE_EXTERNAL_STORAGE 1003.
 */
package com.renvozo.dacommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.ui.BaseTrackActivityTest;
import app.sdk.core.AppGlobals;
import app.support.context.AppContext2;

import com.renvozo.dreamavatar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionControllerTest {

    private BaseTrackActivityTest.Screen screen;
    /**
     * JUnit creates a new instance for every test, so this list starts empty in each one.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext2.application = RuntimeEnvironment.getApplication();
        AppGlobals.application = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its views exist and are
        // attached before the controller uses them.
        screen = Robolectric.buildActivity(BaseTrackActivityTest.Screen.class).setup().get();
    }

    /** Job: a screen asks for a permission with an explanation shown over it while the system asks. */
    @Test
    public void permissionRequestShowsExplanationAndAsks() {
        PermissionController controller = new PermissionController(screen)
                .addPermission(Manifest.permission.CAMERA, "camera for the avatar");
        // The callback is a Kotlin function type returning Unit, so a Java lambda must return
        // Unit.INSTANCE.
        controller.setResultCallback(granted -> { results.add(granted); return kotlin.Unit.INSTANCE; });
        controller.requestNextPermission();

        ViewGroup root = screen.findViewById(R.id.mRootView);
        // The explanation is expected to be the last child added to the screen's root view.
        TextView tips = (TextView) root.getChildAt(root.getChildCount() - 1);
        assertEquals("camera for the avatar", tips.getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals(1001, request.requestCode);

        // The answer removes the explanation.
        controller.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A null parent shows that the explanation view was detached once the answer arrived.
        assertSame(null, tips.getParent());
    }

    @Test
    public void grantedPermissionAnswersAtOnceAndDeniedForeverEndsInTheSettingsDialog() {
        // Once the permission is already held, merely setting the callback is expected to report
        // true, with no request made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        new PermissionController(screen).addPermission(Manifest.permission.RECORD_AUDIO, null)
                .setResultCallback(granted -> { results.add(granted); return kotlin.Unit.INSTANCE; });
        assertEquals(List.of(true), results);

        // Asked once before and not to be explained again: the user is sent to the settings.
        PermissionController first = new PermissionController(screen).addPermission(Manifest.permission.CAMERA, null);
        // The request is made but never answered, and the test relies on it to make the next
        // request for CAMERA take the settings path.
        first.requestNextPermission();
        PermissionController again = new PermissionController(screen).addPermission(Manifest.permission.CAMERA, null);
        again.setResultCallback(granted -> { results.add(granted); return kotlin.Unit.INSTANCE; });
        again.requestNextPermission();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The negative button is expected to report false, and only after the main looper is
        // idled.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false), results);
    }

    /** The system dialog's answers reach the screen: all granted gives true, a denial false. */
    @Test
    public void systemAnswersAreReportedToTheScreen() {
        PermissionController one = new PermissionController(screen)
                .addPermission(Manifest.permission.CAMERA, null).requestNextPermission();
        one.setResultCallback(granted -> { results.add(granted); return kotlin.Unit.INSTANCE; });
        one.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(true), results);

        PermissionController two = new PermissionController(screen)
                .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, null)
                .addPermission(Manifest.permission.RECORD_AUDIO, null).requestNextPermission();
        two.setResultCallback(granted -> { results.add(granted); return kotlin.Unit.INSTANCE; });
        // Codes differ per permission: 1003 answers WRITE_EXTERNAL_STORAGE here and 1002 answers
        // RECORD_AUDIO below.
        two.onRequestPermissionsResult(1003, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The next permission is asked for before anything is reported.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The single true still comes from controller one, because controller two has not finished
        // its batch.
        assertEquals(List.of(true), results);
        two.onRequestPermissionsResult(1002, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // One denial in the batch makes controller two report false, even though its first
        // permission was granted.
        assertEquals(List.of(true, false), results);
    }
}
