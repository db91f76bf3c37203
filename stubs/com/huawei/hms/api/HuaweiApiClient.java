/*
 * Stand-in for the Huawei HMS API client (HMS 2.x). connect() succeeds when the HMS Core app
 * (package com.huawei.hwid) is installed, calling onConnected; otherwise onConnectionFailed with
 * ConnectionResult.SERVICE_MISSING. Callbacks run on the calling thread.
 */
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder gathers the callbacks and listeners, and connect() checks only whether the HMS Core
 * package is installed before notifying every listener of one kind; no service is bound and
 * onConnectionSuspended is never called in this stub.
 */
public class HuaweiApiClient {
    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";
    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;

    private HuaweiApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        try {
            context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            connected = true;
        } catch (PackageManager.NameNotFoundException e) {
            connected = false;
        }
        if (connected) {
            for (ConnectionCallbacks callbacks : connectionCallbacks) {
                callbacks.onConnected();
            }
        } else {
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            }
        }
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API is ignored in this stub, unlike HMS, where addApi records the API the client
         * connects to.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
