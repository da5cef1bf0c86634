package android.support.v7.app;

import android.content.Context;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Stand-in for mediarouter-v7's MediaRouteButton (the library is not served): a view that layouts
 * inflate and that the app shows and hides. A tap offers the media router's routes by name in a
 * chooser dialog and selects the one chosen; while a route is selected, a tap unselects it.
 */
public class MediaRouteButton extends View {

    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        MediaRouter router = MediaRouter.getInstance(getContext());
        if (router.getSelectedRoute() != null) {
            router.unselect();
            return true;
        }
        List<MediaRouter.RouteInfo> routes = router.getRoutes();
        CharSequence[] names = new CharSequence[routes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = routes.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setItems(names, (dialog, which) -> router.selectRoute(routes.get(which)))
                .show();
        return true;
    }
}
