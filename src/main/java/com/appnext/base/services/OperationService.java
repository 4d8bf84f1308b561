/*
 * A background intent service that handles two kinds of intents. Activity-recognition intents have
 * their probable activities re-sent as a local broadcast. Every other intent initialises
 * SdkSettings, ContextHolder and DataStore, then stops if limit-ad-tracking is on. Otherwise it
 * parses the config carried in the intent and hands it, with an action name and the extras, to
 * OperationManager, skipping interval operations that ran too recently.
 */
package com.appnext.base.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.appnext.base.data.model.ConfigData;
import com.appnext.base.data.storage.DataStore;
import com.appnext.base.operations.OperationManager;
import com.appnext.base.utils.ConfigParser;
import com.appnext.base.utils.ContextHolder;
import com.appnext.base.utils.DeviceUtils;
import com.appnext.base.utils.SdkSettings;
import com.appnext.core.SdkLog;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public class OperationService extends IntentService {

    private static final String TAG = "OperationService";

    /**
     * A constructor is required, and must call the super() constructor, passing a name for the worker thread.
     */
    public OperationService() {
        super( OperationService.class.getName() );

    }

    /**
     * An intent counts as an activity intent only when its "com.appnext.sdk.DETECTED_ACTIVITIES"
     * string extra holds that same text as its value. A null intent, missing extras or any other
     * value gives false.
     */
    private static boolean isActivityIntent( Intent intent ) {
        if ( intent == null ) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if ( bundle == null ) {
            return false;
        }
        String extra = bundle.getString( "com.appnext.sdk.DETECTED_ACTIVITIES" );
        if ( extra == null || !extra.equals( "com.appnext.sdk.DETECTED_ACTIVITIES" ) ) {
            return false;
        }

        return true;
    }

    @Override
    protected void onHandleIntent( Intent i ) {
        if ( isActivityIntent( i ) ) {
            // Activity intents never reach the initialisation and config path below, because the
            // branch always returns.
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult( i );

            if ( result != null ) {
                // The activity list is sent as a serializable extra under
                // "com.appnext.sdk.ACTIVITIES_EXTRA" to local receivers of
                // "com.appnext.sdk.ACTIVITIES_BROADCAST_ACTION".
                ArrayList<DetectedActivity> detectedActivities = (ArrayList) result.getProbableActivities();

                if ( detectedActivities != null ) {
                    Intent localIntent = new Intent( "com.appnext.sdk.ACTIVITIES_BROADCAST_ACTION" );
                    localIntent.putExtra( "com.appnext.sdk.ACTIVITIES_EXTRA", detectedActivities );
                    LocalBroadcastManager.getInstance( this ).sendBroadcast( localIntent );
                }
            }
            return;
        }

        try {
            // The three stores are initialised before the limit-ad-tracking check, so the "lat"
            // flag can be written to SdkSettings.
            SdkSettings.getInstance().init( getApplicationContext() );
            ContextHolder.init( getApplicationContext() );
            DataStore.init( getApplicationContext() );

            // When limit-ad-tracking is on, only the "lat" flag is recorded and no operation runs.
            if ( DeviceUtils.isLimitAdTrackingEnabled( getApplicationContext() ) ) {
                SdkSettings.getInstance().putBoolean( "lat", true );
                return;
            }

            ConfigData config = null;
            String action = null;
            Bundle extras = null;
            if ( i != null ) {
                // get config data
                String key = i.getStringExtra( "config_data_obj" );
                // get action
                action = i.getStringExtra( "action" );
                extras = i.getExtras();

                ConfigParser parser = ConfigParser.getInstance();
                config = parser.parseConfig( key );
            }

            // A null intent or a config string that fails to parse leaves config null, and nothing
            // runs.
            if ( config == null ) return;

            // an interval operation that is not monitoring is skipped if it ran less than 4 seconds ago
            String operation = config.getStatus();
            // The last-run time is read from SdkSettings under the config key plus "_lastupdate",
            // and defaults to 0. For example, a last update at 10000 and a current time of 12500
            // gives 2500, which is under 4000, so the operation is skipped.
            if ( operation == null || operation.equalsIgnoreCase( "monitoring" ) || !"interval"
                    .equalsIgnoreCase( config.getCycleType() ) || System.currentTimeMillis() - SdkSettings.getInstance()
                    .getLong( config.getKey() + "_lastupdate", 0 ) >= 4000 ) {
                // The operation name is the intent's "action" extra when present, otherwise the
                // config key.
                OperationManager.getInstance()
                        .runOperation(
                                ( action == null ) ? config.getKey() : action, config, extras );
            }
        } catch ( Throwable t ) {
            // Any failure, including one during initialisation, is logged and swallowed, so the
            // service never crashes on a bad intent.
            SdkLog.logError( t );
        }
    }
}
