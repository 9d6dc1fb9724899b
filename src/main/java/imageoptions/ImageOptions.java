package imageoptions;

import android.graphics.Bitmap;
import android.widget.ImageView;

// How a loaded image is decoded: the settings that Volley's ImageRequest takes
public class ImageOptions {
    public int maxWidth;
    public int maxHeight;
    public ImageView.ScaleType scaleType;
    public Bitmap.Config decodeConfig;

    // Sets the default decode settings: full size, centred inside, full colour
    public ImageOptions configure() {
        // Volley treats 0 as no limit, so the image keeps its full size.
        maxWidth = 0;
        maxHeight = 0;
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
        decodeConfig = Bitmap.Config.ARGB_8888;
        return this;
    }

    /**
     * Returns this unchanged. Whatever was set on the fields is what a request uses.
     */
    public ImageOptions build() {
        return this;
    }
}
