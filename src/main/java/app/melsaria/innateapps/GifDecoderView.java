/*
 * Plays an animated GIF ad banner: setBytes decodes the image bytes into a drawable, and
 * startAnimation starts its frames playing when the drawable is animated.
 */
package app.melsaria.innateapps;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.nio.ByteBuffer;

public class GifDecoderView extends ImageView {

    private final String TAG = "GifDecoderView";

    public GifDecoderView(Context context) {
        super(context);
    }

    public void setBytes(byte[] bytes) {
        try {
            setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes))));
        } catch (Exception exception) {
            Log.e(TAG, "setBytes(): " + exception.toString());
        }
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable)
            ((Animatable) drawable).start();
    }
}
