/*
 * Shows each tip only once. A tip appears only when AppSettings has tips enabled and that tip's
 * seen flag is unset, and the flag is set as soon as the tip is shown. The show methods attach
 * listeners that call back into the package-level hide methods, which animate the tip away and
 * then set it GONE. On Lollipop and later the hide is a shrinking circular reveal; before Lollipop
 * it is a 250 ms alpha fade. The action-bar tip also paints a dark overlay with a clear circle and
 * places an anchor view beside it through a posted task.
 */
package fr.synonia.nrj.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;

/**
 * Shows one-time tip overlays and hides them with an animation on touch or click.
 */
public final class ViewReveal {

    /**
     * Shows the tip over the action bar, with a transparent circle cut out of a dark overlay.
     *
     * @param fragment      Current fragment
     * @param actionBar     The action bar whose height gives the circle radius
     * @param toReveal      The tip view shown, hidden again after a touch
     * @param viewToHide    The view getting the overlay background, hidden when the tip is not shown
     * @param anchorBehind  The view placed next to the circle
     */
    public static void revealOnActionBar(final Fragment fragment, ActionBar actionBar, View toReveal, View viewToHide, View anchorBehind) {
        // The seen flag is set before the null check, so a null toReveal still uses up the home
        // tip while changing no views.
        if (AppSettings.getInstance(fragment.getActivity()).isTips() &&
                !AppSettings.getInstance(fragment.getActivity()).isHomeTip()) {
            AppSettings.getInstance(fragment.getActivity()).setHomeTipSeen();
            if (toReveal != null) {
                // toReveal is hidden when the animation ends, and viewToHide carries the circular
                // reveal.
                toReveal.setOnTouchListener(TouchRevealListener.create(toReveal, viewToHide));
                toReveal.setVisibility(View.VISIBLE);

                DisplayMetrics displaymetrics = new DisplayMetrics();
                fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // Both bitmaps match the screen size in pixels; ARGB_8888 keeps an alpha channel
                // so the cleared circle can be transparent.
                Bitmap foreground = Bitmap.createBitmap(displaymetrics.widthPixels, displaymetrics.heightPixels, Bitmap.Config.ARGB_8888);
                foreground.eraseColor(Color.BLACK);
                Bitmap overlay = Bitmap.createBitmap(displaymetrics.widthPixels, displaymetrics.heightPixels, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(overlay);
                Paint paint = new Paint();
                // The opaque black copy is drawn before the CLEAR xfermode is set. Setting the
                // mode first would wipe the whole bitmap instead of only the circle.
                canvas.drawBitmap(foreground, 0, 0, paint);
                paint.setAntiAlias(true);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // The circle is centred on the top-right corner. With a 1080-pixel width, a 168 px
                // action bar and a 72 px status bar, KitKat and later give x=1080, y=72 and radius
                // 96. Earlier versions give y=0 and radius 168.
                float radius = (float) actionBar.getHeight();
                float x = (float) displaymetrics.widthPixels;
                float y = (float) getStatusBarHeight(fragment);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    radius = radius - getStatusBarHeight(fragment);
                } else {
                    y = y - getStatusBarHeight(fragment);
                }
                canvas.drawCircle(x, y, radius, paint);
                Runnable fragmentAnimTask = FragmentAnimTask.create(fragment, x, radius, anchorBehind, y, viewToHide, overlay);
                // Posting defers the positioning task to anchorBehind's message queue instead of
                // running it during this call.
                anchorBehind.post(fragmentAnimTask);
            }
        } else {
            // When tips are off or the home tip was already seen, only the overlay view is hidden.
            // toReveal is left as it is.
            viewToHide.setVisibility(View.GONE);
        }
    }

    /**
     * Places the anchor view on the circle edge at 135 degrees and applies the overlay bitmap.
     */
    static void positionAnchorAndOverlay(Fragment fragment, float x, float radius, View anchorBehind, float y, View viewToHide, Bitmap overlay) {
        // Skipped when the fragment has no activity or is detached, because the task may run after
        // the fragment is gone.
        if (fragment.getActivity() != null && !fragment.isDetached()) {
            // The 10 dp gap is converted to pixels, e.g. density 3 gives 30 px.
            float margin = 10.0F * fragment.getResources().getDisplayMetrics().density;
            // At 135 degrees cos is about -0.707 and sin about +0.707, so the point lies down and
            // to the left of the centre. For x=1080, y=72, radius 96 and margin 30, the offset is
            // about 89. The anchor's right edge goes to x of about 991, and its top to y of about
            // 161.
            float anchorX = (float) (x + (radius + margin) * Math.cos(Math.toRadians(135.0)) - anchorBehind.getMeasuredWidth());
            float anchorY = (float) (y + (margin + radius) * Math.sin(Math.toRadians(135.0)));
            anchorBehind.setX(anchorX);
            anchorBehind.setY(anchorY);
            viewToHide.setBackground(new BitmapDrawable(fragment.getResources(), overlay));
        }
    }

    /**
     * Reads the platform dimen "status_bar_height". getIdentifier returns 0 when the resource is
     * absent, and the height is then 0.
     */
    private static int getStatusBarHeight(final Fragment fragment) {
        int result = 0;
        int resourceId = fragment.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = fragment.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void hideWithCircularReveal(final View toHideAfterAnim, View reveal) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // CIRCULAR REVEAL ON LOLLIPOP
            Animator anim = ViewAnimationUtils.createCircularReveal(reveal, reveal.getWidth(), 0, reveal.getHeight(), 0);
            anim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only toHideAfterAnim is set GONE. The reveal view keeps its visibility.
                    toHideAfterAnim.setVisibility(View.GONE);
                }
            });
            anim.setStartDelay(0);
            anim.setDuration(250);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        } else {
            // ALPHA ANIMATION BEFORE LOLLIPOP
            toHideAfterAnim.animate().setDuration(250).setInterpolator(new AccelerateInterpolator()).alpha(0).setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toHideAfterAnim.setVisibility(View.GONE);
                        }
                    }
            );
        }
    }

    /**
     * This is the wall tip and follows the same once-only rule. If the tip is not shown, view is
     * hidden and reveal is left unchanged.
     */
    public static void hideOnTouch(Context context, View reveal, View view) {
        if (AppSettings.getInstance(context).isTips() &&
                !AppSettings.getInstance(context).isWallTip()) {
            AppSettings.getInstance(context).setWallTipSeen();
            reveal.setOnTouchListener(ViewTouchListener.create(reveal, view));
            reveal.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores the touched view and the event, and always consumes the touch.
     */
    static boolean hideCenteredOnTouch(View toHideAfterAnim, View reveal, View touched, MotionEvent event) {
        hideCenteredWithReveal(toHideAfterAnim, reveal);
        return true;
    }

    static void hideCenteredWithReveal(final View toHideAfterAnim, View reveal) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // CIRCULAR REVEAL ON LOLLIPOP
            Animator anim = ViewAnimationUtils.createCircularReveal(reveal, reveal.getWidth() / 2, reveal.getHeight() / 2, reveal.getHeight() / 2, 0);
            anim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    toHideAfterAnim.setVisibility(View.GONE);
                }
            });
            anim.setStartDelay(0);
            anim.setDuration(250);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        } else {
            // ALPHA ANIMATION BEFORE LOLLIPOP
            toHideAfterAnim.animate().setDuration(250).setInterpolator(new AccelerateInterpolator()).alpha(0).setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toHideAfterAnim.setVisibility(View.GONE);
                        }
                    }
            );
        }
    }

    /**
     * Acts only when hasWifi is false. With Wi-Fi nothing changes, so the views keep their current
     * visibility. The unused originalView is passed on to the listener.
     */
    public static void revealOnTouch(Context _context, boolean hasWifi, View reveal, View bottomBar, View originalView) {
        if (hasWifi == false) {
            if (AppSettings.getInstance(_context).isTips() &&
                    !AppSettings.getInstance(_context).isAlarmTip()) {
                AppSettings.getInstance(_context).setAlarmTipSeen();

                reveal.setOnTouchListener(FlagTouchListener.create(hasWifi, reveal, bottomBar, originalView));
                reveal.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                reveal.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    static boolean hideAfterRevealOnTouch(boolean hasWifi, View viewToHide, View reveal, View button, View touched, MotionEvent event) {
        boolean handled;
        // With Wi-Fi the touch is not consumed and nothing is animated, so it reaches the views
        // below.
        if (hasWifi) {
            handled = false;
        } else {
            hideAfterReveal(viewToHide, reveal, button);
            handled = true;
        }
        return handled;
    }

    private static void hideAfterReveal(final View viewToHide, final View reveal, View button) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // CIRCULAR REVEAL ON LOLLIPOP
            Animator anim = ViewAnimationUtils.createCircularReveal(reveal, reveal.getWidth() / 2, (int) (button.getY() + button.getMeasuredHeight() / 2), reveal.getHeight() / 2, 0);
            anim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both views are set GONE when the animation ends, unlike the other hide
                    // methods, which hide only one.
                    viewToHide.setVisibility(View.GONE);
                    reveal.setVisibility(View.GONE);
                }
            });
            anim.setStartDelay(0);
            anim.setDuration(250);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        } else {
            // ALPHA ANIMATION BEFORE LOLLIPOP
            viewToHide.animate().setDuration(250).setInterpolator(new AccelerateInterpolator()).alpha(0).setListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewToHide.setVisibility(View.GONE);
                            reveal.setVisibility(View.GONE);
                        }
                    }
            );
        }
    }

    /**
     * Unlike the other show methods there is no else branch, so after the player tip has been seen
     * both views keep their current visibility.
     */
    public static void setupClickReveal(Context _context, View controlsInflater, View controlsLayout, View clickContextualMenu) {
        if (AppSettings.getInstance(_context).isTips() &&
                !AppSettings.getInstance(_context).isPlayerTip()) {
            AppSettings.getInstance(_context).setPlayerTipSeen();
            // The click listener gets the inflater, the layout and the menu view. It is expected
            // to reach hideAfterRevealFromClick below.
            controlsInflater.setOnClickListener(ViewClickListener.create(controlsInflater, controlsLayout, clickContextualMenu));
            controlsInflater.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The clicked view is ignored. button only sets the vertical centre of the reveal circle.
     */
    static void hideAfterRevealFromClick(View viewToHide, View reveal, View button, View clicked) {
        hideAfterReveal(viewToHide, reveal, button);
    }
}
