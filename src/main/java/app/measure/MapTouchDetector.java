package app.measure;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

// Wraps the map's view: every touch goes to the listener first, then on to the map
public final class MapTouchDetector extends FrameLayout {

    public interface TouchListener {
        void onTouchEvent(MotionEvent event);
    }

    private TouchListener listener;

    public MapTouchDetector(Context context) {
        super(context);
    }

    /**
     * An overload of View's setOnDragListener that takes a TouchListener. Only one listener is
     * kept, and a later call replaces it.
     */
    public void setOnDragListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onTouchEvent(event);
        }
        // The listener can't consume a touch, so the map always gets it as well.
        return super.dispatchTouchEvent(event);
    }
}
