/*
 * Runs the imagePicker module's album and camera flows against a resumed Activity. pick() asks the
 * module for its chooser, taps an item and returns the Intent started for a result; the test then
 * delivers that screen's result through the host context's onActivityResult with the recorded
 * request code. Images are written with ImageIO at chosen sizes. The checks cover the callback's
 * map, the compressed copy and its removal, the crop step after a camera shot, and the cases that
 * never call back.
 */
package com.wellatra.loanking.rn.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReadableMap;
import com.wellatra.loanking.testhost.RNHost;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.wellatra.loanking.testhost.RNHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The imagePicker module's album and camera results, crop, compressed copy and cache cleaning. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerModuleTest {

    private Application app;
    private RNHost host;
    private Activity activity;
    /**
     * One Reply per test, shared by pick and the assertions; a null method means the callback
     * never fired.
     */
    private final RNHost.Reply reply = new RNHost.Reply();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test's app has new folders, while FileProvider keeps the first app's for the JVM's life.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Resuming the host context makes this activity the one the module starts its Intents
        // from, and the one pick() inspects.
        host = RNHost.of((ReactApplication) app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.context().onHostResume(activity);
    }

    /** JS opens the picker and the user taps the item at this index; returns what was started. */
    private ShadowActivity.IntentForResult pick(boolean noCrop, int item) throws Exception {
        // The album test passes true and gets no crop; the camera tests pass false and get a crop
        // step.
        host.call("imagePicker", "showImagePicker", noCrop, reply.callback());
        // Runs pending work so the chooser exists before it is read, and after the tap so the
        // started Intent is queued.
        idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the album and item 1 the camera, as the actions asserted in the tests show.
        shadowOf(dialog).clickOnItem(item);
        idle(100);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static File photo(File file, int width, int height) throws Exception {
        // Writes a black RGB JPEG of the given size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void albumPictureComesBackCompressedWithBase64() throws Exception {
        ShadowActivity.IntentForResult album = pick(true, 0);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // 3000 by 2000 is large enough that the compressed thumb comes out smaller than the
        // source.
        File source = photo(File.createTempFile("album", ".jpg"), 3000, 2000);
        // The content resolver shadow serves this file for the picked URI.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(source));

        host.context().onActivityResult(activity, album.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        ReadableMap result = (ReadableMap) reply.await().value();
        // The compressed copy is named q.jpg, and image holds its bytes in Base64.
        assertEquals("q.jpg", result.getString("fileName"));
        File thumb = new File(result.getString("thumbFilePath"));
        assertArrayEquals(Files.readAllBytes(thumb.toPath()), Base64.decode(result.getString("image"), Base64.DEFAULT));
        assertTrue(thumb.length() > 0 && thumb.length() < source.length());
        // uri names a file that exists on disk.
        assertTrue(new File(Uri.parse(result.getString("uri")).getPath()).exists());

        // deleteLubanCache removes the compressed copy.
        host.call("imagePicker", "deleteLubanCache");
        assertFalse(thumb.exists());
    }

    @Test
    public void cameraPhotoIsCroppedBeforeItComesBack() throws Exception {
        // With CAMERA granted, the camera Intent starts without the permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult camera = pick(false, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write to this URI, and the crop request must then read from it.
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // The camera returns no data Intent; the module goes on from the target it chose.
        host.context().onActivityResult(activity, camera.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(target, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result is written where the crop Intent asked, at 600 by 600.
        photo(new File(output.getPath()), 600, 600);

        host.context().onActivityResult(activity, crop.requestCode, Activity.RESULT_OK, null);
        ReadableMap result = (ReadableMap) reply.await().value();
        assertEquals("crop.jpg", result.getString("fileName"));
        // fileSize is the cropped file's length as a string.
        assertEquals(String.valueOf(new File(output.getPath()).length()), result.getString("fileSize"));
        assertFalse("no compressed copy when cropping", result.hasKey("image"));
    }

    @Test
    public void cancelledCameraAndMissingCropNeverCallBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult camera = pick(false, 1);
        // A cancelled shot starts no crop.
        host.context().onActivityResult(activity, camera.requestCode, Activity.RESULT_CANCELED, null);
        assertNull("no crop after a cancelled photo", shadowOf(activity).getNextStartedActivityForResult());

        // After the cancel the pending photo is dropped, so even an OK for the same request code
        // starts nothing.
        host.context().onActivityResult(activity, camera.requestCode, Activity.RESULT_OK, null);
        assertNull("the cancelled photo is forgotten", shadowOf(activity).getNextStartedActivityForResult());

        // A new camera pick; the request code read from the first pick is used again for its
        // result.
        pick(false, 1);
        host.context().onActivityResult(activity, camera.requestCode, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop reports OK but nothing was written at its output, so after the wait the module
        // shows 上传失败 and never calls back.
        host.context().onActivityResult(activity, crop.requestCode, Activity.RESULT_OK, null);
        idle(11000);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertNull(reply.method);
    }

    @Test
    public void deniedCameraShowsTheTip() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        pick(false, 1);
        // The denied permission makes the module start the permission library's request screen,
        // which shows up among the app's started activities.
        Intent request = shadowOf(app).getNextStartedActivity();
        // AndPermission's screen asks Android, and the user declines.
        Robolectric.buildActivity(PermissionActivity.class, request).setup().get()
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial the module shows an AlertDialog with the camera permission tip and
        // never calls back.
        idle(1000);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为了给您更好的用户体验，请允许打开相机权限", shadowOf(tip).getMessage().toString());
        assertNull(reply.method);
    }
}
