/*
 * Exercises the frames editor opened on the sample photo. The tests cover backgrounds from the
 * strip and the gallery, flipping the cut-out, the points counter and its dialogs, and saving
 * through MediaStore before ShareImage opens. They also cover a save the media store refuses, the
 * orientation timer's lifecycle and the exit prompt. build() returns an unstarted controller for
 * the lifecycle test, while start() gives a fully set-up activity for the rest. After a save,
 * /proc/self/fd is checked so that no file whose path holds the save name is still open.
 */
package com.dalladex.movieeffects;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovieEffectFramesTest {

    /** Opens the editor in frames mode on the sample photo, as the crop screen does. */
    private static ActivityController<MovieEffectFrames> build() throws Exception {
        // The photo is saved to a temp location and only that location travels in image_Uri, with
        // cat_name "frames".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieEffectFrames.class)
                .putExtra("image_Uri", TestSupport.saveAsTempImage(RuntimeEnvironment.getApplication(), TestSupport.photo()))
                .putExtra("cat_name", "frames");
        return Robolectric.buildActivity(MovieEffectFrames.class, intent);
    }

    private static MovieEffectFrames start() throws Exception {
        return build().setup().get();
    }

    /** The files this process holds open whose path has the given part. */
    private static List<String> openFiles(String part) throws IOException {
        List<String> open = new ArrayList<>();
        // Each /proc/self/fd entry is a symbolic link to what that descriptor holds open, so this
        // needs a host with /proc, as on Linux; a link that vanishes while the listing runs is
        // skipped.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    String target = Files.readSymbolicLink(fd).toString();
                    if (target.contains(part)) {
                        open.add(target);
                    }
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return open;
    }

    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static String points(Activity activity) {
        return ((TextView) activity.findViewById(R.id.points)).getText().toString();
    }

    @Test
    public void backgroundFromTheStripAndFromTheGallery() throws Exception {
        MovieEffectFrames frames = start();
        Bitmap img5 = BitmapFactory.decodeResource(frames.getResources(), R.drawable.img_5);
        // The starting background must differ from img_5, or the check after the tap would pass
        // with the tap doing nothing.
        assertFalse(shown(frames, R.id.background_img).sameAs(img5));
        frames.findViewById(R.id.backgrond_button).performClick();
        assertEquals(View.VISIBLE, frames.findViewById(R.id.backgrounds).getVisibility());
        View fifth = frames.findViewById(R.id.backgrond5);
        fifth.performClick();
        assertTrue(shown(frames, R.id.background_img).sameAs(img5));

        // The last button of the strip opens the gallery.
        ViewGroup strip = (ViewGroup) fifth.getParent();
        // The gallery button is taken as the strip's last child, so a button added after it breaks
        // this lookup.
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        Intent pick = shadowOf(frames).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri picked = Uri.parse("content://media/external/images/media/3");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        TestSupport.photo().compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(frames.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The picked PNG arrives through the content resolver; red at the left and blue at the
        // right show it is placed unmirrored.
        shadowOf(frames).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap bg = shown(frames, R.id.background_img);
        assertEquals(Color.RED, bg.getPixel(5, 5));
        assertEquals(Color.BLUE, bg.getPixel(bg.getWidth() - 5, 5));
    }

    @Test
    public void flipMirrorsTheCutOut() throws Exception {
        MovieEffectFrames frames = start();
        Bitmap before = shown(frames, R.id.top_image);
        assertEquals(Color.RED, before.getPixel(5, 5));
        frames.findViewById(R.id.flip).performClick();
        Bitmap after = shown(frames, R.id.top_image);
        // Flip keeps the width and swaps the ends: the red top-left turns blue and red moves to
        // the right edge.
        assertEquals(before.getWidth(), after.getWidth());
        assertEquals(Color.BLUE, after.getPixel(5, 5));
        assertEquals(Color.RED, after.getPixel(after.getWidth() - 5, 5));
    }

    @Test
    public void pointsStartAt50AreKeptAndGainPointsSaysThereIsNoAd() throws Exception {
        MovieEffectFrames frames = start();
        // 50 is the starting count; Robolectric gives each test fresh app state, so no earlier
        // test changes it.
        assertEquals("Gain Points: 50", points(frames));

        frames.findViewById(R.id.gainPoints).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonyes).performClick();
        assertEquals("Current there is no Ad, Please try later", ShadowToast.getTextOfLatestToast());

        // Unlocking sticker 36 spends 10 points; a new start shows what is stored.
        frames.findViewById(R.id.sticker).performClick();
        ViewGroup stickers = (ViewGroup) ((ViewGroup) frames.findViewById(R.id.sticker_scroll)).getChildAt(0);
        // Sticker 36 is child index 35 of the scroll view's first child; confirming its unlock
        // dialog costs 10 points.
        stickers.getChildAt(35).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.dialogButtonyes).performClick();
        assertEquals("Gain Points: 40", points(frames));
        // A second editor started in the same test also shows 40, so the count outlives the
        // activity that spent it.
        assertEquals("Gain Points: 40", points(start()));
    }

    @Test
    public void saveWritesThePngAndOpensShareImageOnIt() throws Exception {
        MovieEffectFrames frames = start();
        frames.findViewById(R.id.save).performClick();
        // One second of idle time lets the save finish before the started intents are checked.
        TestSupport.idleFor(1000);
        Intent share = shadowOf(frames).peekNextStartedActivity();
        assertNotNull(share);
        Uri saved = Uri.parse(share.getStringExtra("imageToShare-uri"));
        assertEquals("content", saved.getScheme());
        // No open descriptor may point at a file whose path contains "3D Movie Effects_" once the
        // save is done.
        assertEquals(new ArrayList<String>(), openFiles("3D Movie Effects_"));
        Bitmap png = BitmapFactory.decodeStream(frames.getContentResolver().openInputStream(saved));
        View root = frames.findViewById(R.id.rootRelative);
        // The PNG has the size of rootRelative, so the whole editor area is what gets saved.
        assertEquals(root.getWidth(), png.getWidth());
        assertEquals(root.getHeight(), png.getHeight());
        ShareImage shareImage = TestSupport.next(frames, ShareImage.class);
        assertNotNull(shareImage.bitmap);
    }

    @Test
    public void aSaveThatTheMediaStoreRefusesIsReportedAndOpensNothing() throws Exception {
        // Registered under MediaStore.AUTHORITY, this provider answers the editor's inserts for
        // the rest of the test.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        MovieEffectFrames frames = start();
        frames.findViewById(R.id.save).performClick();
        TestSupport.idleFor(1000);
        assertEquals("Image not saved, Please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(frames).peekNextStartedActivity());
    }

    /** A media store with no room left: it refuses every insert. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null Uri is the refusal; query and getType give null, and delete and update report
            // 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theOrientationTimerRunsOnlyWhileTheEditorIsResumed() throws Exception {
        // The unstarted controller lets the helper move the activity through its lifecycle itself.
        TestSupport.assertTimerRunsOnlyWhileResumed(build());
    }

    @Test
    public void backShowsTheExitPromptNoHidesItYesLeaves() throws Exception {
        MovieEffectFrames frames = start();
        View prompt = frames.findViewById(R.id.exit_layout);
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        frames.onBackPressed();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // The prompt covers the editor: a tap where "Get points" is opens no dialog.
        int[] at = new int[2];
        // The button's window position plus 5 px lands inside it; sending the touch to the decor
        // view lets whatever is on top receive it.
        frames.findViewById(R.id.gainPoints).getLocationInWindow(at);
        View window = frames.getWindow().getDecorView();
        TestSupport.touch(window, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        TestSupport.touch(window, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        TestSupport.idleFor(100);
        // No dialog appears, so the prompt took the touch instead of the button beneath it.
        assertNull(ShadowDialog.getLatestDialog());
        frames.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        // No hides the prompt without finishing; yes on a second prompt finishes the editor.
        assertFalse(frames.isFinishing());
        frames.onBackPressed();
        frames.findViewById(R.id.yes).performClick();
        assertTrue(frames.isFinishing());
    }
}
