/*
 * A single Volley RequestQueue is created on the first call to with, from the application context
 * so that it holds no activity, and every loader shares it. with returns a fresh loader, and
 * newRequest returns a builder. into queues an ImageRequest with the builder's options and sets
 * the bitmap on success, while a failed request leaves the view unchanged. with must run before
 * into, because into uses the static queue.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import imageoptions.ImageOptions;

// Fetches images with Volley and sets them on their views
public final class ImageLoader {
    private static RequestQueue requestQueue;

    public static ImageLoader with(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return new ImageLoader();
    }

    public Request newRequest() {
        return new Request();
    }

    public static final class Request {
        private String url;
        /**
         * It starts from the configure defaults.
         */
        private ImageOptions options = new ImageOptions().configure();

        public Request load(String url) {
            this.url = url;
            return this;
        }

        /**
         * Replaces all the options at once; nothing is merged.
         */
        public Request apply(ImageOptions options) {
            this.options = options;
            return this;
        }

        public void into(final ImageView view) {
            requestQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    view.setImageBitmap(bitmap);
                }
            }, options.maxWidth, options.maxHeight, options.scaleType, options.decodeConfig, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }));
        }
    }
}
