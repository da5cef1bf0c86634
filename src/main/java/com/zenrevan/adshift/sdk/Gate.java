/*
 * Shows the ad's bitmap in a full-screen translucent dialog and closes it on tap, after a delay,
 * on request or by back-key cancel. A Handler on the main looper serializes the work. display()
 * posts the show message, which saves and toggles the orientation, builds the dialog around a
 * VueInterstitielle and schedules interstitial.dismiss() after autoHideDelay. The view's detach
 * callback and dismiss() both post the dismiss message, which restores the orientation, dismisses
 * the dialog, recycles the bitmap and reports onAdClosed. The dialog's cancel listener does the
 * same cleanup on the back-key path.
 */
package com.zenrevan.adshift.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.zenrevan.adshift.sdk.models.Ad;
import com.zenrevan.adshift.sdk.models.AdStyle;
import com.zenrevan.adshift.sdk.views.VueInterstitielle;

/**
 * Gate Class
 */
public class Gate extends Ad
{
    // Messages
    private static int showMessage = 0;
    /**
     * Every close request funnels into this one code, so repeated requests can be collapsed in the
     * handler.
     */
    private static int dismissMessage = 1;
    private static int closeMessage = 2;

    /**
     * Interstitial Entrance Animation
     */
    public enum Direction
    {
        /**
         * Only IN and DOWN are passed to the view in this class.
         */
        IN,
        OUT,
        UP,
        DOWN,
        NORMAL
    }

    /** Saved device rotation */
    private int savedOrientation;

    /** Dialog */
    private Dialog dialog;

    /**
     * Bound to the main looper, so all show and dismiss steps run in order on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == closeMessage)
                scheduleLoad();
            else if (msg.what == showMessage)
            {
                // An ad already on screen is not shown twice, which also keeps savedOrientation
                // from being overwritten with the toggled value.
                if (dialog == null || !dialog.isShowing())
                {
                    // Saved before toggleOrientation() changes it, so every close path can restore
                    // the pre-ad orientation.
                    savedOrientation = ((Activity) getContext()).getRequestedOrientation();
                    toggleOrientation();

                    ((Activity)getContext()).runOnUiThread(new Runnable()
                    {
                        // Called from the UI thread, runOnUiThread runs this at once, so the
                        // dialog is built before handleMessage returns.
                        public void run()
                        {
                            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);

                            final FrameLayout frameLayout = new FrameLayout(getContext());
                            // The entrance and exit directions are fixed here, while colour and
                            // alignment come from the ad's format.
                            final VueInterstitielle interstitial = new VueInterstitielle(getContext(), bitmap, Direction.IN, Direction.DOWN, format.color, format.verticalAlign, format.horizontalAlign);

                            interstitial.setVueInterstitielleListener(new VueInterstitielle.VueInterstitielleListener()
                            {
                                @Override
                                public void onDetached()
                                {
                                    // The view's detach is reported through the dismiss message,
                                    // which also cleans up the dialog, orientation and bitmap.
                                    handler.sendEmptyMessage(dismissMessage);
                                }

                                @Override
                                public void onTapped()
                                {
                                    onClick(Gate.this);
                                    // The click is reported first, then the gate closes through
                                    // the dismiss message instead of waiting for auto-hide.
                                    dismiss();
                                }
                            });

                            frameLayout.addView(interstitial);

                            // FILL_PARENT in both directions lets the interstitial cover the whole
                            // translucent window.
                            dialog.addContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                            {
                                public void onCancel(DialogInterface dialog)
                                {
                                    ((Activity) getContext()).setRequestedOrientation(savedOrientation);

                                    // Back key cancel: the dismiss path dismisses without
                                    // cancelling, so the close is reported here once
                                    bitmap.recycle();

                                    if (listener != null)
                                        listener.onAdClosed();
                                }
                            });

                            // A failed show restores the orientation and reports no ad; the
                            // isShowing() test below keeps the auto-hide from being scheduled for
                            // a dialog that never appeared.
                            try
                            {
                                dialog.show();
                            }

                            catch (Exception e)
                            {
                                ((Activity) getContext()).setRequestedOrientation(savedOrientation);

                                // Here the failure is reported as onNoAd, not onAdClosed, and the
                                // bitmap is left unrecycled.
                                if (listener != null)
                                    listener.onNoAd();
                            }

                            if (dialog.isShowing())
                            {
                                // A posted Runnable rather than a coded message, so
                                // removeMessages(dismissMessage) does not cancel it; after
                                // autoHideDelay milliseconds it asks the view itself to dismiss.
                                handler.postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        interstitial.dismiss();
                                    }
                                }, autoHideDelay);
                            }
                        }
                    });
                }
            }
            else if (msg.what == dismissMessage)
            {
                // Any further queued close requests are dropped: if a tap and a detach both post
                // this message, only the first one does the cleanup.
                handler.removeMessages(dismissMessage);

                // On the UI thread, dialog.dismiss() clears isShowing() at once, so a later
                // dismiss message that reaches this point does nothing.
                if (dialog != null && dialog.isShowing())
                {

                    ((Activity) getContext()).setRequestedOrientation(savedOrientation);
                    dialog.dismiss();
                    // Recycled only after the dialog is dismissed, so the bitmap is not released
                    // while the dialog still shows it.
                    bitmap.recycle();

                    if (listener != null)
                        listener.onAdClosed();
                }
            }
        }
    };

    /**
     * Constructor
     *
     * @param context Current context
     * @param ad Source ad
     */
    protected Gate(Context context, Ad ad) {
        super(context, ad);
    }

    /**
     * Constructor
     *
     * @param context Current context
     * @param attrs Attribute set
     */
    public Gate(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context Current context
     * @param attrs Attribute set
     * @param defStyle Style
     */
    public Gate(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the Entrance Gate
     */
    @Override
    protected void display()
    {
        // Check correct format
        if (format.type != AdStyle.AdType.GATE)
        {
          // Log an error
          Log.e("AdShift", "Invalid format in " + AdStyle.AdType.GATE + ": " + format.type);

          // Fire no-ad event
          if (listener != null)
              listener.onNoAd();
        }
        else
          handler.sendEmptyMessage(showMessage);
    }

    /**
     * Posting a message instead of closing directly keeps every close on the handler's single
     * cleanup path.
     */
    @Override
    protected void dismiss() { handler.sendEmptyMessage(dismissMessage); }
}
