package com.obleno.sdk.interactive.action;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obleno.sdk.logging.AdLogger;
import com.obleno.sdk.logging.LogLevel;
import com.obleno.sdk.utils.MiscUtils;
import com.obleno.sdk.vast.interactive.ActionType;

import java.util.Map;

public class CallAction extends InteractiveAction{

    private TelephonyManager telephonyManager;

    CallAction(ActionType data) {
        super(data);
    }

    private Boolean hasCallTracking(ActionType data) {
        if (data.getTrackingEvents() == null)
            return false;

        for(Map<String, String> m : data.getTrackingEvents()) {
            if (m.containsKey("started") || m.containsKey("stopped"))
                return true;
        }

        return false;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void execute(Context cxt) {
        String tel_url = "tel:";

        //get the number from data
        tel_url += (String)data.getParams().get("number");

        //this module has to work for both call and dial
        //in case of direct call, check if CALL_PHONE permission is ok
        boolean isPermissionOKDirectCall = cxt.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        boolean hasPermissionCallState = cxt.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        //check if started/stopped call tracking is requested
        boolean has_call_tracking = hasCallTracking(data);

        //check if we have to do a direct call or dial
        boolean _directCall = false;
        if (data.getParams().containsKey("directCall"))
            _directCall = Boolean.valueOf((String)data.getParams().get("directCall")).booleanValue();

        //Check device calling capability
        telephonyManager = (TelephonyManager) cxt.getSystemService(cxt.TELEPHONY_SERVICE);
        boolean isCallCapable = MiscUtils.isSimReady(telephonyManager);

        //fail-safe (both direct/dial and dial fallback method will use the same Intent)
        Intent intent = null;
        CallStateListener callStateListener = null;
        boolean activityStarted = false;

        //if the action is a direct call, use ACTION_CALL
        if (_directCall && isPermissionOKDirectCall && isCallCapable) {
            intent = new Intent(Intent.ACTION_CALL);

            if (has_call_tracking) {
                //Detect successful call status if we have tracking
                if (hasPermissionCallState) {
                    callStateListener = new CallStateListener();
                    telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                } else {
                    AdLogger.log(LogLevel.DEVELOPER_ERRORS, "InteractiveAds", "Missing permission: android.permission.READ_PHONE_STATE required by PhoneStateListener");
                    notifyEvent("error");
                }
            }
        } else {
            //When a normal call is made, use the ACTION_DIAL to open the dialler with the phone number
            intent = new Intent(Intent.ACTION_DIAL);
            //In case this is a direct call but we do not have permission, fire fallback event and rest of code continues to fire the ACTION_DIAL
            if (_directCall) {
                if (!isPermissionOKDirectCall)
                    AdLogger.log(LogLevel.DEVELOPER_ERRORS, "InteractiveAds", "Missing permission: android.permission.CALL_PHONE required by intent");

                //any direct call option which ends here is a fallback
                notifyEvent("fallback");
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(tel_url));

        //a missing permission surfaces as a SecurityException
        try {
            if (intent.resolveActivity(cxt.getPackageManager()) != null) {

                //If no tracking is involved, on this step we consider the call started
                if (!has_call_tracking && intent.getAction().equals(Intent.ACTION_CALL)) {
                    AdLogger.log(LogLevel.INFORMATIONAL, "InteractiveAds", "CALL STARTED");

                    //Received tracking event: started
                    notifyEvent("started");
                }

                //dial action
                if (intent.getAction().equals(Intent.ACTION_DIAL)) {
                    //a valid dial action has been fired
                    AdLogger.log(LogLevel.INFORMATIONAL, "InteractiveAds", "CALL DIALLED");
                    //received tracking event : dialled
                    notifyEvent("dialled");
                }

                cxt.startActivity(intent);
                activityStarted = true;
            } else {
                AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Did not find any applications that handle tel: ");
                notifyEvent("error");
            }
        } catch (SecurityException e) {
            AdLogger.log(LogLevel.DEVELOPER_ERRORS, "InteractiveAds", "Missing permission: android.permission.CALL_PHONE required by intent");
            notifyEvent("error");
        } catch (Exception e) {
            AdLogger.log(LogLevel.ERRORS, "InteractiveAds", "Error sending call");
            notifyEvent("error");
        }

        if (callStateListener != null && !activityStarted) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }

        //current action is marked as complete here when no call state listener
        //is waiting for the call; otherwise the call state listener completes it
        if (callStateListener == null) {
            notifyListener(this);
        }
    }

    //Phone Listener class
    class CallStateListener extends PhoneStateListener {
        private boolean callStarted = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (TelephonyManager.CALL_STATE_OFFHOOK == state) { // occurs when the user dialing or is connected to another party
                this.callStarted = true;

                //Info event : we really know the call started sucessfully
                AdLogger.log(LogLevel.INFORMATIONAL, "InteractiveAds", "CALL STARTED");

                //Received tracking event: started
                notifyEvent("started");
            }

            if (state == TelephonyManager.CALL_STATE_IDLE) { // occurs when the call has ended or has been rejected
                if (this.callStarted) {
                    //Info event : we really know the call stopped sucessfully
                    AdLogger.log(LogLevel.INFORMATIONAL, "InteractiveAds", "CALL STOPPED");

                    //stop listening for call state changes
                    telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);

                    //Received tracking event: stopped
                    notifyEvent("stopped");

                    //call completed
                    notifyListener(CallAction.this);
                }
            }
        }
    }
}
