/*
 * Runs the GIF mode of the frames editor against a local HTTP server that serves files from the
 * stubs folder and counts every request. Each test opens the editor and waits for its first GIF.
 * The tests then download from the GIF strip and show saved GIFs, check the failure and no-network
 * paths, and save an animated GIF that is handed to the share screen. Each wait has a time limit,
 * and the server and its system property are removed after each test.
 */
package com.dalladex.movieeffects;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifModeTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private MovieEffectFrames act;

    /** Serves stubs/ (the GIF server stand-in) on a free loopback port and points the app at it. */
    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back after start for the
        // property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            File file = new File("stubs", exchange.getRequestURI().getPath());
            // Any path that is not a file gets a 404; a length of -1 tells HttpServer there is no
            // body.
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // It is set in @Before, so it is in place before any test opens the editor.
        System.setProperty("movieeffects.gif.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Stopping the server and clearing the property keep one test's setup out of the next.
        System.clearProperty("movieeffects.gif.server");
        Glide.tearDown();
    }

    /** Opens the editor in GIF mode as CropViewActivity does, once its first GIF shows. */
    private void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieEffectFrames.class)
                .putExtra("image_Uri", TestSupport.saveAsTempImage(RuntimeEnvironment.getApplication(), TestSupport.photo()))
                .putExtra("cat_name", "gif");
        act = Robolectric.buildActivity(MovieEffectFrames.class, intent).setup().get();
        // Allows up to 10 s for the first GIF to show.
        TestSupport.waitFor(() -> act.gifView.getDrawable() != null, 10000);
    }

    /** The list item at the position, after the list has laid out. */
    private View item(int position) {
        RecyclerView list = act.findViewById(R.id.stickerScrollView2);
        // Scrolling and then idling lets the list bind the holder; for an item that is not bound,
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        TestSupport.idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clears the GIF view, runs the step, and waits until the GIF view shows something again. */
    private void shows(Runnable step) throws Exception {
        // Clearing first makes the wait see a new drawable, not the one already shown.
        act.gifView.setImageDrawable(null);
        step.run();
        TestSupport.waitFor(() -> act.gifView.getDrawable() != null, 10000);
    }

    @Test
    public void aListedGifDownloadsWithItsPercentageAndShowsWhenTapped() throws Exception {
        start();
        // The test pairs list item 4 with gif_5.gif under 3dgif in the app's external files
        // folder.
        File saved = new File(act.getExternalFilesDir(null), "3dgif/gif_5.gif");
        View mark = item(4).findViewById(R.id.imageView2);
        // A visible imageView2 marks a GIF that is not on disk yet; tapping it starts the
        // download.
        assertEquals(View.VISIBLE, mark.getVisibility());
        View loading = item(4).findViewById(R.id.load_layout);

        shows(() -> mark.performClick());
        TestSupport.waitFor(() -> loading.getVisibility() != View.VISIBLE, 10000);
        assertEquals("100%", ((TextView) item(4).findViewById(R.id.persentage)).getText().toString());
        // The saved file must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/movieeffect/gif_5.gif").toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(View.INVISIBLE, item(4).findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.VISIBLE, item(5).findViewById(R.id.imageView2).getVisibility());
        // Request count after the download; showing GIFs that are already on disk must add none.
        int served = requests.get();

        shows(() -> item(4).findViewById(R.id.imageView1).performClick());
        shows(() -> item(0).findViewById(R.id.imageView1).performClick());
        // Already on disk: shown through PassStringPath, not downloaded again.
        shows(() -> act.DownloadServerImages());
        assertEquals(served, requests.get());
    }

    @Test
    public void aFailedDownloadSaysSoAndKeepsTheEarlierOneAndNoNetworkLeavesTheStripUsable() throws Exception {
        start();
        File earlier = new File(act.getExternalFilesDir(null), "3dgif/gif_5.gif");
        // A first download that succeeds, so there is an earlier file to keep.
        item(4).findViewById(R.id.imageView2).performClick();
        TestSupport.waitFor(earlier::exists, 10000);
        TestSupport.waitFor(() -> item(4).findViewById(R.id.load_layout).getVisibility() != View.VISIBLE, 10000);

        // With the server stopped, the next download cannot connect.
        server.stop(0);
        item(5).findViewById(R.id.imageView2).performClick();
        TestSupport.waitFor(() -> "Download failed, Please try again".equals(ShadowToast.getTextOfLatestToast()), 10000);
        TestSupport.waitFor(() -> item(5).findViewById(R.id.load_layout).getVisibility() != View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, item(5).findViewById(R.id.imageView2).getVisibility());
        // No partial gif_6.gif may be left on disk.
        assertFalse(new File(act.getExternalFilesDir(null), "3dgif/gif_6.gif").exists());
        // The GIF downloaded before the failure stays, unmarked.
        assertTrue(earlier.exists());
        assertEquals(View.INVISIBLE, item(4).findViewById(R.id.imageView2).getVisibility());

        // With no network the tap says so, and the cover over the strip is left hidden.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        item(6).findViewById(R.id.imageView2).performClick();
        assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, act.findViewById(R.id.tempRelative).getVisibility());
    }

    @Test
    public void saveInGifModeWritesASixFrameGifAndOpensShareImage() throws Exception {
        start();
        act.findViewById(R.id.save).performClick();
        // Building the GIF can take long, so up to 60 s is allowed.
        TestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 60000);
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        // The share screen gets a content URI, which is read back through the content resolver.
        Uri uri = Uri.parse(share.getStringExtra("imageToShare-uri"));
        assertEquals("content", uri.getScheme());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = act.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        byte[] gif = bytes.toByteArray();
        // A GIF file starts with a six-byte signature.
        assertEquals("GIF89a", new String(Arrays.copyOf(gif, 6), "US-ASCII"));
        // Glide's header parser counts the frames, and the saved GIF must have six.
        assertEquals(6, new GifHeaderParser().setData(gif).parseHeader().getNumFrames());
        // Save must be clickable again once saving has finished.
        assertTrue(act.findViewById(R.id.save).isClickable());
    }
}
