/*
 * Reads the image path from the starting intent in onCreate, decodes it once and shows it. The
 * Save button then crops the stored bitmap, writes the result back to the same path and finishes.
 * Both failure paths go through cancel, which shows the reason as a toast before returning
 * RESULT_CANCELED.
 */
package ralrovex.autoearcallpickup.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

import ralrovex.autoearcallpickup.R;

/**
 * Shows the picture at "image-path". Save keeps the largest centred part with the ratio
 * aspectX:aspectY, writes it over that file as a JPEG and returns the path under "image-path" with
 * RESULT_OK. Discard, or a picture that cannot be read or written, returns RESULT_CANCELED.
 */
public class CropImage extends Activity {
    private String imagePath;
    private Bitmap picture;

    /**
     * Callers return right after this, so no other result can be set once the screen is cancelled.
     */
    private void cancel(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void saveCrop() {
        // A missing ratio extra defaults to 1, so with neither extra the crop is square.
        int aspectX = getIntent().getIntExtra("aspectX", 1);
        int aspectY = getIntent().getIntExtra("aspectY", 1);
        int width = picture.getWidth();
        int height = picture.getHeight();
        // Compares the picture's width:height with aspectX:aspectY by cross-multiplying, which
        // avoids fractions. With 400x300 at 3:5, 400*5=2000 is more than 300*3=900, so width
        // becomes 300*3/5=180 and height stays 300. With 300x1000, 1500 is not more than 3000, so
        // height becomes 300*5/3=500.
        if (width * aspectY > height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        // Each offset is half the leftover: 400 wide cropped to 180 starts at x=110, and y=0.
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, width, height);
        try {
            // Writes to the path the picture was read from, so the source file is replaced by the
            // crop.
            FileOutputStream out = new FileOutputStream(imagePath);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            cancel("Could not save the picture");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        imagePath = getIntent().getStringExtra("image-path");
        // decodeFile gives null for a file that is missing or cannot be decoded; that case is
        // handled just below.
        picture = BitmapFactory.decodeFile(imagePath);
        if (picture == null) {
            cancel("Could not read the picture");
            return;
        }
        ((ImageView) findViewById(R.id.image)).setImageBitmap(picture);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
