/*
 * Shows the ad's bitmap as a floating view inside a full-screen translucent dialog and hides it
 * again after a delay. All the work runs through one Handler on the main looper. display() posts
 * the show message, which saves the requested orientation, builds the dialog and arms the check
 * message. The check message closes the dialog unless the floating view reports an interaction, in
 * which case it re-arms itself. The dialog, floating view and saved orientation are shared by
 * these message branches and the listeners, and the close paths restore the orientation, recycle
 * the bitmap and report onAdClosed.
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
import android.widget.LinearLayout;

import com.zenrevan.adshift.sdk.models.Ad;
import com.zenrevan.adshift.sdk.models.AdStyle;
import com.zenrevan.adshift.sdk.views.VueFlottante;

/**
 * Drift Class
 */
public class Drift extends Ad
{
    // Messages
    private static int showMessage = 0;
    /**
     * The check message handles both the timed auto-hide and explicit dismissal, so both obey the
     * same interaction test.
     */
    private static int checkMessage = 1;
    /**
     * This code is handled only by calling scheduleLoad(), without touching the dialog.
     */
    private static int closeMessage = 2;

    /**
     * Drift Animation Mode
     */
    public enum Motion
    {
        /**
         * Gravity mode animation
         */
        GRAVITY,

        /**
         * Bounce mode animation
         */
        BOUNCE
    }

    /** Saved device rotation */
    private int savedOrientation;

    /** Dialog */
    private Dialog dialog;

    /** Floating view */
    private VueFlottante floatingView;

    /**
     * Bound to the main looper, so handleMessage and every delayed check run on the UI thread
     * whatever thread sent the message.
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
                // A second show request while the dialog is up is ignored, so savedOrientation is
                // not overwritten with the already toggled value.
                if (dialog == null || !dialog.isShowing())
                {
                    // Captured before toggleOrientation() runs, so every later restore returns the
                    // activity to its pre-ad orientation.
                    savedOrientation = ((Activity)getContext()).getRequestedOrientation();

                    ((Activity) getContext()).runOnUiThread(new Runnable()
                    {
                        // handleMessage already runs on the UI thread, and Activity.runOnUiThread
                        // runs the Runnable at once in that case, so this body finishes before
                        // handleMessage returns.
                        public void run()
                        {
                            toggleOrientation();

                            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);

                            LinearLayout linearLayout = new LinearLayout(getContext());
                            // driftAnimation is read here, so a mode set through setAnimation
                            // takes effect on the next show, not on a dialog already visible.
                            floatingView = new VueFlottante(getContext(), bitmap, driftAnimation, format.ratioX, format.ratioY);
                            floatingView.setAnimation(getAnimation());

                            floatingView.setVueFlottanteListener(new VueFlottante.VueFlottanteListener()
                            {
                                @Override
                                public void onDetached()
                                {
                                    // Detaching sends an immediate check rather than closing
                                    // directly, so the close still passes the dialog-showing and
                                    // interacting tests.
                                    handler.sendEmptyMessage(checkMessage);
                                }

                                @Override
                                public void onTapped()
                                {
                                    onClick(Drift.this);
                                }

                                @Override
                                public void onInteractionStarted()
                                {
                                    // Pending auto-hide checks are dropped while the user touches
                                    // the view, so the ad cannot close under the finger.
                                    handler.removeMessages(checkMessage);
                                }

                                @Override
                                public void onInteractionEnded()
                                {
                                    // The countdown restarts when interaction ends: with
                                    // autoHideDelay at 5000, the ad hides about 5 s after the last
                                    // release, not 5 s after it appeared.
                                    handler.sendEmptyMessageDelayed(checkMessage, autoHideDelay);
                                }
                            });

                            linearLayout.addView(floatingView);

                            // FILL_PARENT in both directions gives the floating view the whole
                            // translucent window to move in.
                            dialog.addContentView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                            {
                                public void onCancel(DialogInterface dialog)
                                {
                                    ((Activity) getContext()).setRequestedOrientation(savedOrientation);
                                    // Clears any armed check so a timer cannot act on a dialog the
                                    // user already cancelled.
                                    handler.removeMessages(checkMessage);
                                    // The recycle and onAdClosed here run only if no other path
                                    // has already recycled the bitmap.
                                    if (!bitmap.isRecycled())
                                    {
                                        bitmap.recycle();

                                        if (listener != null)
                                            listener.onAdClosed();
                                    }
                                }
                            });

                            // A failed show restores the orientation and closes the ad; the isShowing() test below then keeps
                            // the auto-hide timer from being armed for a dialog that never
                            // appeared.
                            try
                            {
                                dialog.show();
                            }

                            catch (Exception e)
                            {
                                ((Activity) getContext()).setRequestedOrientation(savedOrientation);
                                bitmap.recycle();

                                if (listener != null)
                                    listener.onAdClosed();
                            }

                            if (dialog.isShowing())
                                 handler.sendEmptyMessageDelayed(checkMessage, autoHideDelay);
                        }
                    });
                }
            }
            else if (msg.what == checkMessage)
            {
                // Guards against a dismiss() or detach arriving before the dialog exists or after
                // it has closed.
                if (dialog != null && dialog.isShowing())
                {
                    // Postpone hiding while the user interacts with the view
                    if (floatingView.interacting)
                        handler.sendEmptyMessageDelayed(checkMessage, autoHideDelay);
                    else
                    {
                        // Listeners get onAdClosed only after the bitmap is released.

                        ((Activity) getContext()).setRequestedOrientation(savedOrientation);
                        dialog.cancel();
                        bitmap.recycle();

                        if (listener != null)
                            listener.onAdClosed();
                    }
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
    protected Drift(Context context, Ad ad) {
        super(context, ad);
    }

  /**
   * Constructor
   *
   * @param context Current context
   * @param attrs Attribute set
   */
  public Drift(Context context, AttributeSet attrs)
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
  public Drift(Context context, AttributeSet attrs, int defStyle)
  {
      super(context, attrs, defStyle);
  }

  /**
   * Removes queued show and check messages so a detached view neither opens nor closes a dialog
   * later; closeMessage is left in the queue.
   */
  @Override
  protected void onDetachedFromWindow()
  {
      handler.removeMessages(checkMessage);
      handler.removeMessages(showMessage);
      super.onDetachedFromWindow();
  }

    /**
     * Shows the drift ad
     */
    @Override
    protected void display()
    {
      // Check correct format
      if (format.type != AdStyle.AdType.DRIFT)
      {
          // Log an error
          Log.e("AdShift", "Invalid format in " + AdStyle.AdType.DRIFT + ": " + format.type);

          // Fire no-ad event
          if (listener != null)
              listener.onNoAd();
      }
      else
        handler.sendEmptyMessage(showMessage);
    }

    /**
     * Hides the drift ad
     */
    @Override
    protected void dismiss()
    {
        // Routing dismissal through the check message means it is postponed while the user is
        // interacting and does nothing when no dialog is showing.
        handler.sendEmptyMessage(checkMessage);
    }

    /**
     * Setups the animation
     * @param m New animation mode
     */
    @Override
    public void setAnimation(Motion m) { driftAnimation = m; }
}
