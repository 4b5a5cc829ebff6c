/*
 * Lets the user pick a photo from the device gallery for one of two effects, decodes it, writes it
 * as a PNG into the app's private folder and opens CropViewActivity with that folder's path and
 * the effect name. The request code sent to the gallery is what carries the chosen effect back
 * into onActivityResult.
 */
package com.dalladex.movieeffects;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The start screen: the user picks a photo for the frames effect or the GIF effect, and
 * CropViewActivity opens on it.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request codes, also mapped to the cat_name extra: GIF_REQUEST gives gif and FRAMES_REQUEST
     * gives frames.
     */
    private static final int FRAMES_REQUEST = 1;
    private static final int GIF_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.frames_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(FRAMES_REQUEST);
            }
        });
        findViewById(R.id.gif_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(GIF_REQUEST);
            }
        });
    }

    private void openGallery(int requestCode) {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, requestCode);
    }

    /**
     * Same file and folder as the other screens' saveToInternalStorage: returns the directory, and
     * the readers append "temp_img.png".
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        // Every pick overwrites the same temp_img.png; a write failure is only printed and the
        // directory path is still returned.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("3D Movie Effects", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results and unknown request codes are dropped without any
        // message.
        if (resultCode != RESULT_OK || data == null || data.getData() == null
                || (requestCode != FRAMES_REQUEST && requestCode != GIF_REQUEST)) {
            return;
        }
        Bitmap picked = null;
        try {
            InputStream imageIn = getContentResolver().openInputStream(data.getData());
            // decodeStream yields null for data it cannot decode as an image, which the check
            // below reports with a toast.
            picked = BitmapFactory.decodeStream(imageIn);
            imageIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (picked == null) {
            Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, CropViewActivity.class);
        // The image_Uri extra holds the folder path, not a content address.
        intent.putExtra("image_Uri", saveToInternalStorage(picked));
        intent.putExtra("cat_name", requestCode == GIF_REQUEST ? "gif" : "frames");
        startActivity(intent);
    }
}
